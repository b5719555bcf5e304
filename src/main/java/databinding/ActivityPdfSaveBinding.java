/*
 * Binds the PDF export screen: a map image, name, group, coordinate, area and distance texts with
 * their rows, a PDF button, and two included layouts (a banner slot and a toolbar) that get their
 * own bindings. inflate builds the layout and passes the root to bind. bind checks every id in
 * field order and throws on the first one absent. Each included layout is found as a plain view
 * and then bound, so its own ids are checked too.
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
 * Views of the PDF export screen (layout activity_pdf_save).
 */
public final class ActivityPdfSaveBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivMap;

  /**
   * Not a view: a nested binding over the included banner layout, reached through
   * layoutAd.getRoot() or layoutAd.adContainer.
   */
  @NonNull
  public final LayoutBannerBinding layoutAd;

  @NonNull
  public final LinearLayout llArea;

  @NonNull
  public final LinearLayout llDistance;

  @NonNull
  public final TextView pdfBtn;

  /**
   * Nested binding of the included header, giving access to its back button, title and right-hand
   * buttons.
   */
  @NonNull
  public final LayoutScreenToolbarBinding toolbar;

  @NonNull
  public final TextView tvArea;

  @NonNull
  public final TextView tvCoordinates;

  @NonNull
  public final TextView tvDistance;

  @NonNull
  public final TextView tvGroupName;

  @NonNull
  public final TextView tvName;

  private ActivityPdfSaveBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivMap, @NonNull LayoutBannerBinding layoutAd, @NonNull LinearLayout llArea, @NonNull LinearLayout llDistance, @NonNull TextView pdfBtn, @NonNull LayoutScreenToolbarBinding toolbar, @NonNull TextView tvArea, @NonNull TextView tvCoordinates, @NonNull TextView tvDistance, @NonNull TextView tvGroupName, @NonNull TextView tvName) {
    this.rootView = rootView;
    this.ivMap = ivMap;
    this.layoutAd = layoutAd;
    this.llArea = llArea;
    this.llDistance = llDistance;
    this.pdfBtn = pdfBtn;
    this.toolbar = toolbar;
    this.tvArea = tvArea;
    this.tvCoordinates = tvCoordinates;
    this.tvDistance = tvDistance;
    this.tvGroupName = tvGroupName;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPdfSaveBinding inflate(@NonNull LayoutInflater inflater) {
    // Nothing is attached; the caller places getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPdfSaveBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated detached. The parent is still passed so the root can take layout parameters
    // from it, and attaching is left to the addView step below.
    View root = inflater.inflate(R.layout.activity_pdf_save, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPdfSaveBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup, so a break leaves it naming the missing view; the checks
    // stop at the first absence.
    missingId: {
      id = R.id.ivMap;
      ImageView ivMap = ViewBindings.findChildViewById(rootView, id);
      if (ivMap == null) {
        break missingId;
      }

      id = R.id.layoutAd;
      // The include is fetched as a plain View because only its id is known here; its inner views
      // are resolved by LayoutBannerBinding.bind.
      View layoutAdView = ViewBindings.findChildViewById(rootView, id);
      if (layoutAdView == null) {
        break missingId;
      }
      // Nested binding happens in the middle of the sequence, so a failure inside it surfaces
      // before the later ids (llArea onward) are checked.
      LayoutBannerBinding layoutAd = LayoutBannerBinding.bind(layoutAdView);

      id = R.id.llArea;
      LinearLayout llArea = ViewBindings.findChildViewById(rootView, id);
      if (llArea == null) {
        break missingId;
      }

      id = R.id.llDistance;
      LinearLayout llDistance = ViewBindings.findChildViewById(rootView, id);
      if (llDistance == null) {
        break missingId;
      }

      id = R.id.pdfBtn;
      TextView pdfBtn = ViewBindings.findChildViewById(rootView, id);
      if (pdfBtn == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbarView = ViewBindings.findChildViewById(rootView, id);
      if (toolbarView == null) {
        break missingId;
      }
      // LayoutScreenToolbarBinding.bind can throw its own missing-id exception for backBtn,
      // rightBtn2nd, rightBtn3rd or tvTitle, separate from the one below.
      LayoutScreenToolbarBinding toolbar = LayoutScreenToolbarBinding.bind(toolbarView);

      id = R.id.tvArea;
      TextView tvArea = ViewBindings.findChildViewById(rootView, id);
      if (tvArea == null) {
        break missingId;
      }

      id = R.id.tvCoordinates;
      TextView tvCoordinates = ViewBindings.findChildViewById(rootView, id);
      if (tvCoordinates == null) {
        break missingId;
      }

      id = R.id.tvDistance;
      TextView tvDistance = ViewBindings.findChildViewById(rootView, id);
      if (tvDistance == null) {
        break missingId;
      }

      id = R.id.tvGroupName;
      TextView tvGroupName = ViewBindings.findChildViewById(rootView, id);
      if (tvGroupName == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so binding a root of another type fails with
      // ClassCastException even when every id is found.
      return new ActivityPdfSaveBinding((LinearLayout) rootView, ivMap, layoutAd, llArea, llDistance, pdfBtn, toolbar, tvArea, tvCoordinates, tvDistance, tvGroupName, tvName);
    }
    // Reached only through a break; the resource name of the last id tried is used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
