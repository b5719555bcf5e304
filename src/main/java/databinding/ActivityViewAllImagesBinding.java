/*
 * Binds a map's image grid: an image list, a no-data container, an included banner slot and an
 * included toolbar, under a LinearLayout root. inflate builds the layout and passes the root to
 * bind. bind looks up each id in field order, wraps the two includes in their own bindings, and
 * throws on the first id not found.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalsavan.gpsareameasure.R;

/**
 * Views of a map's image grid (layout activity_view_all_images).
 */
public final class ActivityViewAllImagesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LayoutBannerBinding layoutAd;

  @NonNull
  public final LinearLayout llNoData;

  @NonNull
  public final RecyclerView rvImages;

  @NonNull
  public final LayoutScreenToolbarBinding toolbar;

  private ActivityViewAllImagesBinding(@NonNull LinearLayout rootView, @NonNull LayoutBannerBinding layoutAd, @NonNull LinearLayout llNoData, @NonNull RecyclerView rvImages, @NonNull LayoutScreenToolbarBinding toolbar) {
    this.rootView = rootView;
    this.layoutAd = layoutAd;
    this.llNoData = llNoData;
    this.rvImages = rvImages;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityViewAllImagesBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching; the caller places getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityViewAllImagesBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached first and attached only afterwards when asked, so bind always gets the
    // inflated root.
    View root = inflater.inflate(R.layout.activity_view_all_images, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityViewAllImagesBinding bind(@NonNull View rootView) {
    int id;
    // Setting id before every lookup means a break leaves the missing view's id in place for the
    // message.
    missingId: {
      id = R.id.layoutAd;
      // Checked first, so a layout lacking the banner include is reported before any other missing
      // view.
      View layoutAdView = ViewBindings.findChildViewById(rootView, id);
      if (layoutAdView == null) {
        break missingId;
      }
      LayoutBannerBinding layoutAd = LayoutBannerBinding.bind(layoutAdView);

      id = R.id.llNoData;
      LinearLayout llNoData = ViewBindings.findChildViewById(rootView, id);
      if (llNoData == null) {
        break missingId;
      }

      id = R.id.rvImages;
      RecyclerView rvImages = ViewBindings.findChildViewById(rootView, id);
      if (rvImages == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbarView = ViewBindings.findChildViewById(rootView, id);
      if (toolbarView == null) {
        break missingId;
      }
      // The toolbar's own bind runs last and may throw for ids inside the header layout.
      LayoutScreenToolbarBinding toolbar = LayoutScreenToolbarBinding.bind(toolbarView);

      // The cast requires the root to be a LinearLayout; any other root type throws
      // ClassCastException here.
      return new ActivityViewAllImagesBinding((LinearLayout) rootView, layoutAd, llNoData, rvImages, toolbar);
    }
    // The message carries the resource name of whichever id failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
