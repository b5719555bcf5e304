/*
 * Binds the shared header: a back button, a title, two right-hand buttons and the RelativeLayout
 * root. inflate builds the layout and passes it to bind. bind finds each child by id in field
 * order and throws on the first one missing. Other bindings call bind on an included header view.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalsavan.gpsareameasure.R;

/**
 * The header included by the other versions' image and PDF screens.
 */
public final class LayoutScreenToolbarBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView backBtn;

  @NonNull
  public final ImageView rightBtn2nd;

  @NonNull
  public final ImageView rightBtn3rd;

  @NonNull
  public final RelativeLayout rlToolbar;

  @NonNull
  public final TextView tvTitle;

  private LayoutScreenToolbarBinding(@NonNull RelativeLayout rootView, @NonNull ImageView backBtn, @NonNull ImageView rightBtn2nd, @NonNull ImageView rightBtn3rd, @NonNull RelativeLayout rlToolbar, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.backBtn = backBtn;
    this.rightBtn2nd = rightBtn2nd;
    this.rightBtn3rd = rightBtn3rd;
    this.rlToolbar = rlToolbar;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutScreenToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    // Nothing is attached; the caller places getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutScreenToolbarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached, so addView below is the only attaching step.
    View root = inflater.inflate(R.layout.layout_screen_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutScreenToolbarBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each search so a break leaves the missing view's id for the message.
    missingId: {
      id = R.id.backBtn;
      ImageView backBtn = ViewBindings.findChildViewById(rootView, id);
      if (backBtn == null) {
        break missingId;
      }

      id = R.id.rightBtn2nd;
      ImageView rightBtn2nd = ViewBindings.findChildViewById(rootView, id);
      if (rightBtn2nd == null) {
        break missingId;
      }

      id = R.id.rightBtn3rd;
      ImageView rightBtn3rd = ViewBindings.findChildViewById(rootView, id);
      if (rightBtn3rd == null) {
        break missingId;
      }

      // rlToolbar is the root itself, so it is taken by a cast rather than a lookup, which
      // searches only the root's descendants.
      RelativeLayout rlToolbar = (RelativeLayout) rootView;

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // rootView and rlToolbar are passed as the same object.
      return new LayoutScreenToolbarBinding((RelativeLayout) rootView, backBtn, rightBtn2nd, rightBtn3rd, rlToolbar, tvTitle);
    }
    // The failing id's resource name goes into the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
