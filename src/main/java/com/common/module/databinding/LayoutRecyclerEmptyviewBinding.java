/*
 * Holds typed references to the views of an empty-state layout whose root is a LinearLayout: a
 * button, an image, a progress bar and two texts. A caller gets an instance from inflate, which
 * creates the layout and optionally attaches it, or from bind on an existing root. bind resolves
 * every child by id before constructing, so an instance exists only when all six views are
 * present, and a missing one raises an exception naming its id.
 */
package com.common.module.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.common.module.R;

import androidx.viewbinding.ViewBindings;

public final class LayoutRecyclerEmptyviewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton btnEmpty;

  @NonNull
  public final AppCompatImageView ivEmptyImage;

  @NonNull
  public final LinearLayout llEmptyViewMain;

  @NonNull
  public final ProgressBar pbLoader;

  @NonNull
  public final AppCompatTextView tvEmptyDescription;

  @NonNull
  public final AppCompatTextView tvEmptyTitle;

  private LayoutRecyclerEmptyviewBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton btnEmpty, @NonNull AppCompatImageView ivEmptyImage,
      @NonNull LinearLayout llEmptyViewMain, @NonNull ProgressBar pbLoader,
      @NonNull AppCompatTextView tvEmptyDescription, @NonNull AppCompatTextView tvEmptyTitle) {
    this.rootView = rootView;
    this.btnEmpty = btnEmpty;
    this.ivEmptyImage = ivEmptyImage;
    this.llEmptyViewMain = llEmptyViewMain;
    this.pbLoader = pbLoader;
    this.tvEmptyDescription = tvEmptyDescription;
    this.tvEmptyTitle = tvEmptyTitle;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutRecyclerEmptyviewBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the layout params of the root are not generated from a parent, and the
    // view is returned unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutRecyclerEmptyviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches directly; attaching happens afterwards through addView so that bind
    // always gets this layout's root, and attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_recycler_emptyview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutRecyclerEmptyviewBinding bind(@NonNull View rootView) {
    // Look up each required child; the first one missing is reported by its id.
    int id;
    missingId: {
      // Children are checked in this fixed order, and id always holds the one being checked, so
      // after a break it names the first missing view.
      id = R.id.btnEmpty;
      AppCompatButton btnEmpty = ViewBindings.findChildViewById(rootView, id);
      if (btnEmpty == null) {
        break missingId;
      }

      id = R.id.ivEmptyImage;
      AppCompatImageView ivEmptyImage = ViewBindings.findChildViewById(rootView, id);
      if (ivEmptyImage == null) {
        break missingId;
      }

      // llEmptyViewMain is the root view, not a child, so it and getRoot refer to one object; a
      // root of another type throws ClassCastException here.
      LinearLayout llEmptyViewMain = (LinearLayout) rootView;

      id = R.id.pbLoader;
      ProgressBar pbLoader = ViewBindings.findChildViewById(rootView, id);
      if (pbLoader == null) {
        break missingId;
      }

      id = R.id.tvEmptyDescription;
      AppCompatTextView tvEmptyDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyDescription == null) {
        break missingId;
      }

      id = R.id.tvEmptyTitle;
      AppCompatTextView tvEmptyTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyTitle == null) {
        break missingId;
      }

      return new LayoutRecyclerEmptyviewBinding((LinearLayout) rootView, btnEmpty, ivEmptyImage,
          llEmptyViewMain, pbLoader, tvEmptyDescription, tvEmptyTitle);
    }
    // Reached only through a break above, with id still set to the view that could not be found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
