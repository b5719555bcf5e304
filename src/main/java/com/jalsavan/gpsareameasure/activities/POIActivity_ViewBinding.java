/*
 * Connects a POIActivity to the views of its inflated layout: the constructor looks up each
 * required view by id, stores ten of them in the activity's fields, and attaches a debouncing
 * click listener to ten views. Every listener forwards to the activity's single
 * onViewClicked(View) handler and passes the clicked view, so the handler has to tell the buttons
 * apart by that view. Four views (ivSearchLocation, ivSave, cvMap, llMapList) are both stored and
 * clickable, six are stored only, and six are clickable only. unbind() may run once, and it clears
 * the activity's fields and every listener.
 */
package com.jalsavan.gpsareameasure.activities;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalsavan.gpsareameasure.R;

public class POIActivity_ViewBinding implements Unbinder {
    /**
     * Held until unbind() so the activity's fields can be nulled there; unbind() sets it to null,
     * which is how a second call is detected.
     */
    private POIActivity target;

    /**
     * Each of these fields keeps one clickable view so unbind() can detach its listener. The views
     * that also fill activity fields are kept here too, because unbind() nulls those activity
     * fields before it removes the listeners.
     */
    private View viewSearchLocation;

    private View viewSave;

    private View viewMap;

    private View viewMapList;

    private View viewBack;

    private View viewClearAll;

    private View viewGps;

    private View viewSatelliteMap;

    private View viewTerrainMap;

    private View viewNormalMap;

    public POIActivity_ViewBinding(final POIActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws, naming the field and method, when the layout has no view with
        // this id, so a renamed or removed view fails at bind time rather than as a null later.
        // castView then checks that the view is an AppCompatImageView.
        view = Utils.findRequiredView(source, R.id.ivSearchLocation, "field 'ivSearchLocation' and method 'onViewClicked'");
        target.ivSearchLocation = Utils.castView(view, R.id.ivSearchLocation, "field 'ivSearchLocation'", AppCompatImageView.class);
        viewSearchLocation = view;
        // The debouncing listener ignores further clicks until the main thread has handled the
        // accepted one, so a quick double tap on search or save runs the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ivSave, "field 'ivSave' and method 'onViewClicked'");
        target.ivSave = Utils.castView(view, R.id.ivSave, "field 'ivSave'", AppCompatImageView.class);
        viewSave = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // These six views are only read or changed by the activity, so they get a typed lookup and
        // no listener.
        target.llEnd = Utils.findRequiredViewAsType(source, R.id.llEnd, "field 'llEnd'", LinearLayout.class);
        target.rlTop = Utils.findRequiredViewAsType(source, R.id.rlTop, "field 'rlTop'", RelativeLayout.class);
        target.tvLatitude = Utils.findRequiredViewAsType(source, R.id.tvLatitude, "field 'tvLatitude'", AppCompatTextView.class);
        target.tvLongitude = Utils.findRequiredViewAsType(source, R.id.tvLongitude, "field 'tvLongitude'", AppCompatTextView.class);
        target.llLatLon = Utils.findRequiredViewAsType(source, R.id.llLatLon, "field 'llLatLon'", LinearLayout.class);
        target.ivMap = Utils.findRequiredViewAsType(source, R.id.ivMap, "field 'ivMap'", AppCompatImageView.class);
        view = Utils.findRequiredView(source, R.id.cvMap, "field 'cvMap' and method 'onViewClicked'");
        target.cvMap = Utils.castView(view, R.id.cvMap, "field 'cvMap'", CardView.class);
        viewMap = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.llMapList, "field 'llMapList' and method 'onViewClicked'");
        target.llMapList = Utils.castView(view, R.id.llMapList, "field 'llMapList'", LinearLayout.class);
        viewMapList = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // From here on the views are click targets only. No activity field receives them, so the
        // local field is the only reference unbind() has for removing the listener.
        view = Utils.findRequiredView(source, R.id.ivBack, "method 'onViewClicked'");
        viewBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ivClearAll, "method 'onViewClicked'");
        viewClearAll = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.cvGps, "method 'onViewClicked'");
        viewGps = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.llSetteliteMap, "method 'onViewClicked'");
        viewSatelliteMap = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.llTerrainMap, "method 'onViewClicked'");
        viewTerrainMap = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.llNormalMap, "method 'onViewClicked'");
        viewNormalMap = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        POIActivity target = this.target;
        // The target is read and then cleared, so a second call fails here instead of working on
        // fields that are already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Dropping the activity's view references lets the view tree be released even if the
        // activity object outlives it.
        target.ivSearchLocation = null;
        target.ivSave = null;
        target.llEnd = null;
        target.rlTop = null;
        target.tvLatitude = null;
        target.tvLongitude = null;
        target.llLatLon = null;
        target.ivMap = null;
        target.cvMap = null;
        target.llMapList = null;

        // Detaching each listener removes the anonymous listener's hold on the activity from views
        // that may still be alive.
        viewSearchLocation.setOnClickListener(null);
        viewSearchLocation = null;
        viewSave.setOnClickListener(null);
        viewSave = null;
        viewMap.setOnClickListener(null);
        viewMap = null;
        viewMapList.setOnClickListener(null);
        viewMapList = null;
        viewBack.setOnClickListener(null);
        viewBack = null;
        viewClearAll.setOnClickListener(null);
        viewClearAll = null;
        viewGps.setOnClickListener(null);
        viewGps = null;
        viewSatelliteMap.setOnClickListener(null);
        viewSatelliteMap = null;
        viewTerrainMap.setOnClickListener(null);
        viewTerrainMap = null;
        viewNormalMap.setOnClickListener(null);
        viewNormalMap = null;
    }
}
