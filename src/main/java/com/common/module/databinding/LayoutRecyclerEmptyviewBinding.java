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

import com.common.module.R_2;

import k0.a_2;

/**
 * Typed holder for the layout_recycler_emptyview views: a button, an image, a loader and two texts
 * under a LinearLayout root. All fields are non-null once built.
 */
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
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutRecyclerEmptyviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets parent supply the layout params while the returned
    // root stays the inflated view. A null parent with attachToParent true throws when addView is
    // called on it.
    View root = inflater.inflate(R_2.layout.layout_recycler_emptyview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Children are checked in field order, and the first null lookup throws a NullPointerException
   * naming that view's resource. A layout edit that drops or renames one of these ids therefore
   * fails here, at bind time.
   */
  @NonNull
  public static LayoutRecyclerEmptyviewBinding bind(@NonNull View rootView) {
    // Look up each required child; the first one missing is reported by its id.
    int id;
    missingId: {
      id = R_2.id.btnEmpty;
      AppCompatButton btnEmpty = a_2.a(rootView, id);
      if (btnEmpty == null) {
        break missingId;
      }

      id = R_2.id.ivEmptyImage;
      AppCompatImageView ivEmptyImage = a_2.a(rootView, id);
      if (ivEmptyImage == null) {
        break missingId;
      }

      // The root doubles as llEmptyViewMain, so the layout root must be a LinearLayout or this
      // cast throws.
      LinearLayout llEmptyViewMain = (LinearLayout) rootView;

      id = R_2.id.pbLoader;
      ProgressBar pbLoader = a_2.a(rootView, id);
      if (pbLoader == null) {
        break missingId;
      }

      id = R_2.id.tvEmptyDescription;
      AppCompatTextView tvEmptyDescription = a_2.a(rootView, id);
      if (tvEmptyDescription == null) {
        break missingId;
      }

      id = R_2.id.tvEmptyTitle;
      AppCompatTextView tvEmptyTitle = a_2.a(rootView, id);
      if (tvEmptyTitle == null) {
        break missingId;
      }

      return new LayoutRecyclerEmptyviewBinding((LinearLayout) rootView, btnEmpty, ivEmptyImage,
          llEmptyViewMain, pbLoader, tvEmptyDescription, tvEmptyTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
