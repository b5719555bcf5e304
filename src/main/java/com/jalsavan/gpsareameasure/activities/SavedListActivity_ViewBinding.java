/*
 * Looks up each SavedListActivity view in the source hierarchy by resource ID and stores typed
 * references in the activity's fields. It attaches click listeners that all forward to the
 * activity's single onViewClicked(View), which tells the clicks apart by the view it receives. The
 * constructor needs the full layout in place, since every lookup is required and fails on a
 * missing ID. unbind undoes the work: it clears the fields, detaches every listener and may run
 * only once.
 */
package com.jalsavan.gpsareameasure.activities;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalsavan.gpsareameasure.R;

public class SavedListActivity_ViewBinding implements Unbinder {
  private SavedListActivity target;

  /**
   * Clicked views are kept here, apart from the activity fields, so unbind can detach their
   * listeners, including ivDeleteMap's, which has no activity field.
   */
  private View ivBackView;

  private View tvAllView;

  private View tvAreaView;

  private View tvDistanceView;

  private View tvPoiView;

  private View ivSelectAllView;

  private View ivEditMapView;

  private View ivDeleteMapView;

  public SavedListActivity_ViewBinding(SavedListActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the ID is absent from the source; the description string names the field and
    // method only for that error message.
    view = Utils.findRequiredView(source, R.id.ivBack, "field 'ivBack' and method 'onViewClicked'");
    // castView throws when the found view is not an AppCompatImageView, so a layout type change
    // fails at bind time rather than at first use.
    target.ivBack = Utils.castView(view, R.id.ivBack, "field 'ivBack'", AppCompatImageView.class);
    ivBackView = view;
    // The debouncing listener drops a click that arrives before the main thread has finished
    // handling the previous one, so a double tap does not run onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvAll, "field 'tvAll' and method 'onViewClicked'");
    target.tvAll = Utils.castView(view, R.id.tvAll, "field 'tvAll'", AppCompatTextView.class);
    tvAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvArea, "field 'tvArea' and method 'onViewClicked'");
    target.tvArea = Utils.castView(view, R.id.tvArea, "field 'tvArea'", AppCompatTextView.class);
    tvAreaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvDistance, "field 'tvDistance' and method 'onViewClicked'");
    target.tvDistance = Utils.castView(view, R.id.tvDistance, "field 'tvDistance'", AppCompatTextView.class);
    tvDistanceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvPoi, "field 'tvPoi' and method 'onViewClicked'");
    target.tvPoi = Utils.castView(view, R.id.tvPoi, "field 'tvPoi'", AppCompatTextView.class);
    tvPoiView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // These container views take no clicks, so they are only looked up and cast in one step.
    target.llButton = Utils.findRequiredViewAsType(source, R.id.llButton, "field 'llButton'", LinearLayout.class);
    target.rlTop = Utils.findRequiredViewAsType(source, R.id.rlTop, "field 'rlTop'", RelativeLayout.class);
    target.vpMain = Utils.findRequiredViewAsType(source, R.id.vpMain, "field 'vpMain'", ViewPager.class);
    target.rlAds = Utils.findRequiredViewAsType(source, R.id.rlAds, "field 'rlAds'", RelativeLayout.class);
    target.rlSelection = Utils.findRequiredViewAsType(source, R.id.rlSelection, "field 'rlSelection'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.ivSelectAll, "field 'ivSelectAll' and method 'onViewClicked'");
    target.ivSelectAll = Utils.castView(view, R.id.ivSelectAll, "field 'ivSelectAll'", AppCompatImageView.class);
    ivSelectAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivEditMap, "field 'ivEditMap' and method 'onViewClicked'");
    target.ivEditMap = Utils.castView(view, R.id.ivEditMap, "field 'ivEditMap'", AppCompatImageView.class);
    ivEditMapView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // ivDeleteMap is bound only for its click; the activity keeps no field for it, which is why
    // unbind clears no target field for it.
    view = Utils.findRequiredView(source, R.id.ivDeleteMap, "method 'onViewClicked'");
    ivDeleteMapView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    SavedListActivity target = this.target;
    // A second unbind finds target already null and throws rather than touching cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's fields lets the views be released while the activity object itself is
    // still referenced.
    target.ivBack = null;
    target.tvAll = null;
    target.tvArea = null;
    target.tvDistance = null;
    target.tvPoi = null;
    target.llButton = null;
    target.rlTop = null;
    target.vpMain = null;
    target.rlAds = null;
    target.rlSelection = null;
    target.ivSelectAll = null;
    target.ivEditMap = null;

    // Each listener captures target, so removing it breaks the link from the views back to the
    // activity.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    tvAllView.setOnClickListener(null);
    tvAllView = null;
    tvAreaView.setOnClickListener(null);
    tvAreaView = null;
    tvDistanceView.setOnClickListener(null);
    tvDistanceView = null;
    tvPoiView.setOnClickListener(null);
    tvPoiView = null;
    ivSelectAllView.setOnClickListener(null);
    ivSelectAllView = null;
    ivEditMapView.setOnClickListener(null);
    ivEditMapView = null;
    ivDeleteMapView.setOnClickListener(null);
    ivDeleteMapView = null;
  }
}
