/*
 * Binds the gallery toolbar by looking up its back image, title and end image once, when the
 * binding is built. Its root RelativeLayout also serves as rlToolbar.
 */
package databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.jalsavan.gpsareameasure.R;

/** View binding of res/layout/layout_gallery_toolbar.xml (the toolbar included by activity_gallery.xml). */
public final class LayoutGalleryToolbarBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;
    @NonNull
    public final RelativeLayout rlToolbar;
    @NonNull
    public final ImageView ivBack;
    @NonNull
    public final TextView tvToolbarTitle;
    @NonNull
    public final ImageView ivEnd;

    private LayoutGalleryToolbarBinding(@NonNull RelativeLayout rootView) {
        this.rootView = rootView;
        // rlToolbar and rootView are one object; rlToolbar is not found by id.
        this.rlToolbar = rootView;
        // findViewById searches the root and its descendants, with each lookup done only once
        // here.
        this.ivBack = rootView.findViewById(R.id.ivBack);
        this.tvToolbarTitle = rootView.findViewById(R.id.tvToolbarTitle);
        this.ivEnd = rootView.findViewById(R.id.ivEnd);
    }

    /**
     * Package-private and with no inflate, so only code in this package can bind an existing root.
     */
    @NonNull
    static LayoutGalleryToolbarBinding bind(@NonNull View rootView) {
        return new LayoutGalleryToolbarBinding((RelativeLayout) rootView);
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }
}
