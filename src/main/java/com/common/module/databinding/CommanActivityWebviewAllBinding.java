/*
 * Holds typed references to the views of a web-view screen whose root is a RelativeLayout. Callers
 * either inflate the layout with one of the two inflate overloads or pass an already inflated root
 * to bind. Both inflate overloads end in bind, which looks up each child by id and throws for the
 * first one that is missing, so a binding either has every view or is never created.
 */
package com.common.module.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import com.common.module.R;

import androidx.viewbinding.ViewBindings;

public final class CommanActivityWebviewAllBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatImageView ivEnd;

  @NonNull
  public final RelativeLayout rlMain;

  @NonNull
  public final Toolbar tbMain;

  @NonNull
  public final AppCompatTextView tvToolbarTitle;

  @NonNull
  public final WebView wvAll;

  private CommanActivityWebviewAllBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatImageView ivEnd, @NonNull RelativeLayout rlMain, @NonNull Toolbar tbMain,
      @NonNull AppCompatTextView tvToolbarTitle, @NonNull WebView wvAll) {
    this.rootView = rootView;
    this.ivEnd = ivEnd;
    this.rlMain = rlMain;
    this.tbMain = tbMain;
    this.tvToolbarTitle = tvToolbarTitle;
    this.wvAll = wvAll;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommanActivityWebviewAllBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root comes back detached and the caller must attach it, for
    // example through setContentView.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommanActivityWebviewAllBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is always inflated with attachToParent false and added here by addView instead, so
    // bind receives the layout's own root rather than the parent; passing true with a null parent
    // makes addView throw.
    View root = inflater.inflate(R.layout.comman_activity_webview_all, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommanActivityWebviewAllBinding bind(@NonNull View rootView) {
    // Look up each required child; the first one missing is reported by its id.
    int id;
    missingId: {
      id = R.id.ivEnd;
      AppCompatImageView ivEnd = ViewBindings.findChildViewById(rootView, id);
      if (ivEnd == null) {
        break missingId;
      }

      // No lookup is needed because rlMain is the root itself, so rlMain and getRoot return the
      // same view; a root that is not a RelativeLayout fails this cast with ClassCastException.
      RelativeLayout rlMain = (RelativeLayout) rootView;

      id = R.id.tbMain;
      Toolbar tbMain = ViewBindings.findChildViewById(rootView, id);
      if (tbMain == null) {
        break missingId;
      }

      id = R.id.tvToolbarTitle;
      AppCompatTextView tvToolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvToolbarTitle == null) {
        break missingId;
      }

      id = R.id.wvAll;
      WebView wvAll = ViewBindings.findChildViewById(rootView, id);
      if (wvAll == null) {
        break missingId;
      }

      return new CommanActivityWebviewAllBinding((RelativeLayout) rootView, ivEnd, rlMain, tbMain,
          tvToolbarTitle, wvAll);
    }
    // getResourceName turns the numeric id into its package:type/entry name, so the exception
    // names the view that the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
