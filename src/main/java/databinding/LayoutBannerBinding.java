/*
 * Binds the banner slot, a layout whose root FrameLayout is itself the ad container. bind does no
 * id lookups, so it never reports a missing view; it only casts the root.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.jalsavan.gpsareameasure.R;

/**
 * The banner slot included by the other versions' screens: its root is the ad container.
 */
public final class LayoutBannerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Refers to the same object as rootView, so adding children here adds them straight to the
   * slot's root.
   */
  @NonNull
  public final FrameLayout adContainer;

  private LayoutBannerBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout adContainer) {
    this.rootView = rootView;
    this.adContainer = adContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutBannerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutBannerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached and attached afterwards only when asked.
    View root = inflater.inflate(R.layout.layout_banner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutBannerBinding bind(@NonNull View rootView) {
    // No lookup: the root is the container. A root that is not a FrameLayout throws
    // ClassCastException.
    FrameLayout adContainer = (FrameLayout) rootView;

    return new LayoutBannerBinding((FrameLayout) rootView, adContainer);
  }
}
