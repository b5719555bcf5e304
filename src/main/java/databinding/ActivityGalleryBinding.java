/*
 * Wraps the gallery screen's views after inflation. The included toolbar gets its own binding, and
 * the list and button are looked up by id under the root.
 */
package databinding;

import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.jalsavan.gpsareameasure.R;

/** View binding of res/layout/activity_gallery.xml (GalleryActivity). */
public final class ActivityGalleryBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final LayoutGalleryToolbarBinding includeToolbar;
    @NonNull
    public final RecyclerView rvGallery;
    @NonNull
    public final TextView btnUseSelected;

    private ActivityGalleryBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        // The include's root view is handed to LayoutGalleryToolbarBinding.bind, so the toolbar's
        // inner views are read through includeToolbar.
        this.includeToolbar = LayoutGalleryToolbarBinding.bind(rootView.findViewById(R.id.includeToolbar));
        this.rvGallery = rootView.findViewById(R.id.rvGallery);
        this.btnUseSelected = rootView.findViewById(R.id.btnUseSelected);
    }

    @NonNull
    public static ActivityGalleryBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent and no attachment, the caller shows getRoot() itself. The cast needs
        // a LinearLayout as the root element.
        return new ActivityGalleryBinding((LinearLayout) inflater.inflate(R.layout.activity_gallery, null, false));
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
}
