/*
 * Binds the preview screen's views. inflate builds the layout and passes its root to bind. bind
 * looks up each required child in a fixed order and wraps both included layouts in their own
 * bindings. The first child it cannot find stops the lookups and throws with that view's resource
 * name, so a complete binding is returned or none at all.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalsavan.gpsareameasure.R;

/**
 * Views of the image preview screen (layout activity_image_preview).
 */
public final class ActivityImagePreviewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView descriptionBtn;

  @NonNull
  public final ImageView ivImage;

  @NonNull
  public final LayoutBannerBinding layoutAd;

  @NonNull
  public final LinearLayout llDescription;

  @NonNull
  public final LayoutScreenToolbarBinding toolbar;

  @NonNull
  public final TextView tvDescription;

  private ActivityImagePreviewBinding(@NonNull LinearLayout rootView, @NonNull ImageView descriptionBtn, @NonNull ImageView ivImage, @NonNull LayoutBannerBinding layoutAd, @NonNull LinearLayout llDescription, @NonNull LayoutScreenToolbarBinding toolbar, @NonNull TextView tvDescription) {
    this.rootView = rootView;
    this.descriptionBtn = descriptionBtn;
    this.ivImage = ivImage;
    this.layoutAd = layoutAd;
    this.llDescription = llDescription;
    this.toolbar = toolbar;
    this.tvDescription = tvDescription;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityImagePreviewBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with a null parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityImagePreviewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, then adds the root by hand only when asked. If attachToParent is
    // true while parent is null, addView throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_image_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityImagePreviewBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the id currently being looked up, so when any check breaks out of this block
    // the code after it reports exactly that view.
    missingId: {
      id = R.id.descriptionBtn;
      ImageView descriptionBtn = ViewBindings.findChildViewById(rootView, id);
      if (descriptionBtn == null) {
        break missingId;
      }

      id = R.id.ivImage;
      ImageView ivImage = ViewBindings.findChildViewById(rootView, id);
      if (ivImage == null) {
        break missingId;
      }

      id = R.id.layoutAd;
      View layoutAdView = ViewBindings.findChildViewById(rootView, id);
      if (layoutAdView == null) {
        break missingId;
      }
      // The banner include gets its own binding over layoutAdView, so its views are reached
      // through layoutAd.
      LayoutBannerBinding layoutAd = LayoutBannerBinding.bind(layoutAdView);

      id = R.id.llDescription;
      LinearLayout llDescription = ViewBindings.findChildViewById(rootView, id);
      if (llDescription == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbarView = ViewBindings.findChildViewById(rootView, id);
      if (toolbarView == null) {
        break missingId;
      }
      // Likewise, the toolbar include is wrapped in LayoutScreenToolbarBinding.
      LayoutScreenToolbarBinding toolbar = LayoutScreenToolbarBinding.bind(toolbarView);

      id = R.id.tvDescription;
      TextView tvDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvDescription == null) {
        break missingId;
      }

      // Reached only when all six lookups succeed. The cast requires the layout's root element to
      // be a LinearLayout.
      return new ActivityImagePreviewBinding((LinearLayout) rootView, descriptionBtn, ivImage, layoutAd, llDescription, toolbar, tvDescription);
    }
    // getResourceName gives the name in package:type/entry form, so the message names the missing
    // view's id rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
