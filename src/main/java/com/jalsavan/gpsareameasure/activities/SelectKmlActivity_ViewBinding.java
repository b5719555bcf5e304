/*
 * Binds SelectKmlActivity's list, empty-state views and ad container from the source hierarchy,
 * and routes clicks on icBack to the activity's no-argument onViewClicked. unbind clears those
 * fields and the listener and throws if called a second time.
 */
package com.jalsavan.gpsareameasure.activities;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.common.module.view.CustomRecyclerView;
import com.jalsavan.gpsareameasure.R;

public class SelectKmlActivity_ViewBinding implements Unbinder {
  private SelectKmlActivity target;

  private View icBackView;

  public SelectKmlActivity_ViewBinding(SelectKmlActivity target, View source) {
    this.target = target;

    View view;
    target.rvKmlFiles = Utils.findRequiredViewAsType(source, R.id.rvKmlFiles, "field 'rvKmlFiles'", CustomRecyclerView.class);
    target.tvEmptyTitle = Utils.findRequiredViewAsType(source, R.id.tvEmptyTitle, "field 'tvEmptyTitle'", AppCompatTextView.class);
    target.llEmptyViewMain = Utils.findRequiredViewAsType(source, R.id.llEmptyViewMain, "field 'llEmptyViewMain'", LinearLayout.class);
    target.rlAds = Utils.findRequiredViewAsType(source, R.id.rlAds, "field 'rlAds'", RelativeLayout.class);
    // icBack has no activity field; only its view is kept here so unbind can remove its listener.
    view = Utils.findRequiredView(source, R.id.icBack, "method 'onViewClicked'");
    icBackView = view;
    // Debouncing ignores a repeat tap arriving before the first is handled, so back is not
    // triggered twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    SelectKmlActivity target = this.target;
    // target is nulled before the cleanup, so any later call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvKmlFiles = null;
    target.tvEmptyTitle = null;
    target.llEmptyViewMain = null;
    target.rlAds = null;

    icBackView.setOnClickListener(null);
    icBackView = null;
  }
}
