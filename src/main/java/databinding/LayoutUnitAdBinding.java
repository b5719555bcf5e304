/*
 * Binds the unit converter's banner include, finding its ad container by id once, when the binding
 * is built.
 */
package databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.jalsavan.gpsareameasure.R;

/** View binding of res/layout/layout_unit_ad.xml (the banner slot included by unit_convertor.xml). */
public final class LayoutUnitAdBinding implements ViewBinding {
    @NonNull
    private final View rootView;
    @NonNull
    public final FrameLayout adContainer;

    private LayoutUnitAdBinding(@NonNull View rootView) {
        this.rootView = rootView;
        // findViewById also matches the root itself, so this works whether adContainer is the root
        // or a child of it.
        this.adContainer = rootView.findViewById(R.id.adContainer);
    }

    @NonNull
    static LayoutUnitAdBinding bind(@NonNull View rootView) {
        return new LayoutUnitAdBinding(rootView);
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }
}
