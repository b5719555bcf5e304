/*
 * Connects MainActivity to its inflated layout. The constructor looks up each required view by id,
 * stores seven of them in the activity's fields, and wires six clickable views to onViewClicked
 * through ButterKnife's debouncing listener. Those six views are kept here so that unbind can
 * detach their listeners and clear the activity's fields. unbind may run only once.
 */
package com.jalsavan.gpsareameasure.activities;

import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.navigation.NavigationView;
import com.jalsavan.gpsareameasure.R;

public class MainActivity_ViewBinding implements Unbinder {
    /**
     * Cleared in unbind; a null value marks the binding as already released.
     */
    private MainActivity target;

    /**
     * Clickable views are held only so unbind can remove their listeners.
     */
    private View viewEnd;

    private View viewInApp;

    private View viewAreaMeasure;

    private View viewAppCenter;

    private View viewDistanceMeasure;

    private View viewPoi;

    /**
     * findRequiredView throws when an id is missing from source, and the description string names
     * the field or method in that error. ivInApp and ivEnd are both fields and click targets;
     * ivAppCenter and the three cards are click targets only.
     */
    public MainActivity_ViewBinding(MainActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.ivInApp, "field 'ivInApp' and method 'onViewClicked'");
        target.ivInApp = Utils.castView(view, R.id.ivInApp, "field 'ivInApp'", AppCompatImageView.class);
        viewInApp = view;
        // The debouncing listener drops a click that arrives before its reset is posted to the
        // main thread, so a fast double tap runs onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.tvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tvToolbarTitle, "field 'tvToolbarTitle'", AppCompatTextView.class);
        view = Utils.findRequiredView(source, R.id.ivEnd, "field 'ivEnd' and method 'onViewClicked'");
        target.ivEnd = Utils.castView(view, R.id.ivEnd, "field 'ivEnd'", AppCompatImageView.class);
        viewEnd = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.tbMain = Utils.findRequiredViewAsType(source, R.id.tbMain, "field 'tbMain'", Toolbar.class);
        target.navigationView = Utils.findRequiredViewAsType(source, R.id.navigationView, "field 'navigationView'", NavigationView.class);
        target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawerLayout, "field 'drawerLayout'", DrawerLayout.class);
        target.flNativeAd = Utils.findRequiredViewAsType(source, R.id.flNativeAd, "field 'flNativeAd'", FrameLayout.class);
        view = Utils.findRequiredView(source, R.id.ivAppCenter, "method 'onViewClicked'");
        viewAppCenter = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.cvAreaMeasure, "method 'onViewClicked'");
        viewAreaMeasure = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.cvDistanceMeasure, "method 'onViewClicked'");
        viewDistanceMeasure = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.cvPoi, "method 'onViewClicked'");
        viewPoi = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        MainActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivInApp = null;
        target.tvToolbarTitle = null;
        target.ivEnd = null;
        target.tbMain = null;
        target.navigationView = null;
        target.drawerLayout = null;
        target.flNativeAd = null;

        viewInApp.setOnClickListener(null);
        viewInApp = null;
        viewEnd.setOnClickListener(null);
        viewEnd = null;
        viewAppCenter.setOnClickListener(null);
        viewAppCenter = null;
        viewAreaMeasure.setOnClickListener(null);
        viewAreaMeasure = null;
        viewDistanceMeasure.setOnClickListener(null);
        viewDistanceMeasure = null;
        viewPoi.setOnClickListener(null);
        viewPoi = null;
    }
}
