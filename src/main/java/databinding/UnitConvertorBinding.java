/*
 * Binds the unit converter screen: back and clear images, a drop-down icon, the input field, the
 * selected-unit text and its selector row, the conversion list and an included ad slot. inflate
 * builds the layout with no parent. The constructor then finds every view once by id and wraps the
 * include in its own binding.
 */
package databinding;

import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.jalsavan.gpsareameasure.R;

/** View binding of res/layout/unit_convertor.xml (UnitConvertorScreen). */
public final class UnitConvertorBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final LayoutUnitAdBinding includeAd;
    @NonNull
    public final ImageView ivBack;
    @NonNull
    public final ImageView ivClear;
    @NonNull
    public final AppCompatImageView ivDropDownIcon;
    @NonNull
    public final EditText etInput;
    @NonNull
    public final AppCompatTextView tvSelectedUnit;
    @NonNull
    public final LinearLayout unitSelectorLayout;
    @NonNull
    public final RecyclerView rvConversions;

    private UnitConvertorBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        // The include is found by its own id here, then bound so that its adContainer can be
        // reached.
        this.includeAd = LayoutUnitAdBinding.bind(rootView.findViewById(R.id.includeAd));
        this.ivBack = rootView.findViewById(R.id.ivBack);
        this.ivClear = rootView.findViewById(R.id.ivClear);
        this.ivDropDownIcon = rootView.findViewById(R.id.ivDropDownIcon);
        this.etInput = rootView.findViewById(R.id.etInput);
        this.tvSelectedUnit = rootView.findViewById(R.id.tvSelectedUnit);
        this.unitSelectorLayout = rootView.findViewById(R.id.unitSelectorLayout);
        this.rvConversions = rootView.findViewById(R.id.rvConversions);
    }

    @NonNull
    public static UnitConvertorBinding inflate(@NonNull LayoutInflater inflater) {
        // The layout has no parent and is never attached, and its root is cast to LinearLayout,
        // which throws ClassCastException for any other root type.
        return new UnitConvertorBinding((LinearLayout) inflater.inflate(R.layout.unit_convertor, null, false));
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
}
