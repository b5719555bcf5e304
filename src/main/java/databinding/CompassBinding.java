/*
 * Binds the compass screen: a compass image and card, back button, degree, direction, location,
 * coordinate and altitude texts, a no-compass message, a native-ad frame and an included banner
 * slot. inflate builds the layout and passes the root to bind. bind checks twelve ids in field
 * order and throws on the first one absent. The banner include is wrapped in its own binding.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalsavan.gpsareameasure.R;

/**
 * Views of the compass screen (layout compass).
 */
public final class CompassBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Nested binding over the included banner layout rather than a view; its root is also its
   * adContainer.
   */
  @NonNull
  public final LayoutBannerBinding bannerLayout;

  @NonNull
  public final LinearLayout compassCard;

  @NonNull
  public final FrameLayout compassMainLayout;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivCompass;

  /**
   * A FrameLayout found by id like the others; any content placed in it is added from outside this
   * binding.
   */
  @NonNull
  public final FrameLayout nativeAdContainer;

  @NonNull
  public final TextView noCompassView;

  @NonNull
  public final TextView tvAltitude;

  @NonNull
  public final TextView tvCoordinates;

  @NonNull
  public final TextView tvDegree;

  @NonNull
  public final TextView tvDirection;

  @NonNull
  public final TextView tvLocation;

  private CompassBinding(@NonNull LinearLayout rootView, @NonNull LayoutBannerBinding bannerLayout, @NonNull LinearLayout compassCard, @NonNull FrameLayout compassMainLayout, @NonNull ImageView ivBack, @NonNull ImageView ivCompass, @NonNull FrameLayout nativeAdContainer, @NonNull TextView noCompassView, @NonNull TextView tvAltitude, @NonNull TextView tvCoordinates, @NonNull TextView tvDegree, @NonNull TextView tvDirection, @NonNull TextView tvLocation) {
    this.rootView = rootView;
    this.bannerLayout = bannerLayout;
    this.compassCard = compassCard;
    this.compassMainLayout = compassMainLayout;
    this.ivBack = ivBack;
    this.ivCompass = ivCompass;
    this.nativeAdContainer = nativeAdContainer;
    this.noCompassView = noCompassView;
    this.tvAltitude = tvAltitude;
    this.tvCoordinates = tvCoordinates;
    this.tvDegree = tvDegree;
    this.tvDirection = tvDirection;
    this.tvLocation = tvLocation;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CompassBinding inflate(@NonNull LayoutInflater inflater) {
    // Nothing is attached here; getRoot() must be placed by the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CompassBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so the parent only supplies layout parameters; attaching
    // happens in the next step when asked.
    View root = inflater.inflate(R.layout.compass, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CompassBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup writes its id first, so after a break id identifies exactly the view that was
    // missing.
    missingId: {
      id = R.id.bannerLayout;
      // Looked up as a plain View because it is an include whose contents LayoutBannerBinding.bind
      // resolves.
      View bannerLayoutView = ViewBindings.findChildViewById(rootView, id);
      if (bannerLayoutView == null) {
        break missingId;
      }
      // LayoutBannerBinding.bind does no lookups, so this step fails only if the include's root is
      // not a FrameLayout.
      LayoutBannerBinding bannerLayout = LayoutBannerBinding.bind(bannerLayoutView);

      id = R.id.compassCard;
      LinearLayout compassCard = ViewBindings.findChildViewById(rootView, id);
      if (compassCard == null) {
        break missingId;
      }

      id = R.id.compassMainLayout;
      FrameLayout compassMainLayout = ViewBindings.findChildViewById(rootView, id);
      if (compassMainLayout == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivCompass;
      ImageView ivCompass = ViewBindings.findChildViewById(rootView, id);
      if (ivCompass == null) {
        break missingId;
      }

      id = R.id.nativeAdContainer;
      FrameLayout nativeAdContainer = ViewBindings.findChildViewById(rootView, id);
      if (nativeAdContainer == null) {
        break missingId;
      }

      // Required like every other view here; a layout without it cannot be bound even though it is
      // a message view.
      id = R.id.noCompassView;
      TextView noCompassView = ViewBindings.findChildViewById(rootView, id);
      if (noCompassView == null) {
        break missingId;
      }

      id = R.id.tvAltitude;
      TextView tvAltitude = ViewBindings.findChildViewById(rootView, id);
      if (tvAltitude == null) {
        break missingId;
      }

      id = R.id.tvCoordinates;
      TextView tvCoordinates = ViewBindings.findChildViewById(rootView, id);
      if (tvCoordinates == null) {
        break missingId;
      }

      id = R.id.tvDegree;
      TextView tvDegree = ViewBindings.findChildViewById(rootView, id);
      if (tvDegree == null) {
        break missingId;
      }

      id = R.id.tvDirection;
      TextView tvDirection = ViewBindings.findChildViewById(rootView, id);
      if (tvDirection == null) {
        break missingId;
      }

      id = R.id.tvLocation;
      TextView tvLocation = ViewBindings.findChildViewById(rootView, id);
      if (tvLocation == null) {
        break missingId;
      }

      // All twelve views were found; the root is cast to LinearLayout, which throws
      // ClassCastException for any other root type.
      return new CompassBinding((LinearLayout) rootView, bannerLayout, compassCard, compassMainLayout, ivBack, ivCompass, nativeAdContainer, noCompassView, tvAltitude, tvCoordinates, tvDegree, tvDirection, tvLocation);
    }
    // Only reached by a break; the failing id's resource name goes into the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
