/*
 * Binds the GpsFieldAreaActivity layout to that activity. Each required view under the source view
 * is found, type-checked and written into the activity's field. Views that react to taps get a
 * debouncing listener that forwards to the activity's onViewClicked. Two clickable views,
 * ivChangeUnit and ivInfo, are wired for clicks only and never stored on the activity.
 * Listener-bearing views are also kept in this object's fields so that unbind can detach them
 * after clearing the activity's fields; construct once, then unbind once, as a second unbind
 * throws.
 */
package com.jalsavan.gpsareameasure.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.jalsavan.gpsareameasure.R;

/**
 * Single-use binder between one activity instance and its views, with target serving as the
 * bound/unbound state.
 */
public class GpsFieldAreaActivity_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and nulled by unbind, whose null check depends on it.
     */
    private GpsFieldAreaActivity target;
    /**
     * The view* fields hold exactly the views that carry a listener. This includes ivChangeUnit
     * and ivInfo, which have no activity field; display-only views such as rlTop or edtDistance do
     * not appear here.
     */
    private View viewIvDelete;
    private View viewCvSave;
    private View viewIvClearAll;
    private View viewIvBack;
    private View viewTvArea;
    private View viewCvMap;
    private View viewCvAddMarker;
    private View viewLlMapList;
    private View viewFabStartMeasure;
    private View viewCvGps;
    private View viewLlSetteliteMap;
    private View viewLlTerrainMap;
    private View viewLlNormalMap;
    private View viewIvChangeUnit;
    private View viewIvInfo;

    /**
     * Every lookup is mandatory. One missing id or mismatched widget class throws and stops
     * binding partway, with earlier fields and listeners already in place.
     */
    public GpsFieldAreaActivity_ViewBinding(GpsFieldAreaActivity target, View source) {
        this.target = target;

        View view;
        // If ivDelete is absent, this description goes into the exception message, naming both the
        // field and the handler that needed it.
        view = Utils.findRequiredView(source, R.id.ivDelete, "field 'ivDelete' and method 'onViewClicked'");
        // castView throws when the view is not an ImageView, so the layout's widget and the
        // field's declared type must agree.
        target.ivDelete = Utils.castView(view, R.id.ivDelete, "field 'ivDelete'", ImageView.class);
        // Stored for unbind, which has no other route back to this view once the activity field is
        // cleared.
        viewIvDelete = view;
        // All these listeners share Butterknife's static debounce flag. A tap on one button blocks
        // taps on every other debounced button until the re-enable posted to the main thread runs,
        // so a quick double tap on cvSave calls onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Uses the captured constructor argument rather than this.target, which is why
                // unbind must remove the listener too. The clicked view is passed in, so the
                // single handler receives which button fired.
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.cvSave, "field 'cvSave' and method 'onViewClicked'");
        target.cvSave = Utils.castView(view, R.id.cvSave, "field 'cvSave'", CardView.class);
        viewCvSave = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ivClearAll, "field 'ivClearAll' and method 'onViewClicked'");
        target.ivClearAll = Utils.castView(view, R.id.ivClearAll, "field 'ivClearAll'", ImageView.class);
        viewIvClearAll = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ivBack, "field 'ivBack' and method 'onViewClicked'");
        target.ivBack = Utils.castView(view, R.id.ivBack, "field 'ivBack'", ImageView.class);
        viewIvBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tvArea, "field 'tvArea' and method 'onViewClicked'");
        target.tvArea = Utils.castView(view, R.id.tvArea, "field 'tvArea'", TextView.class);
        viewTvArea = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // Bound with findRequiredViewAsType, which looks up and casts in one step. With no
        // listener, nothing is kept here for unbind.
        target.rlTop = Utils.findRequiredViewAsType(source, R.id.rlTop, "field 'rlTop'", RelativeLayout.class);
        target.ivMap = Utils.findRequiredViewAsType(source, R.id.ivMap, "field 'ivMap'", AppCompatImageView.class);
        view = Utils.findRequiredView(source, R.id.cvMap, "field 'cvMap' and method 'onViewClicked'");
        target.cvMap = Utils.castView(view, R.id.cvMap, "field 'cvMap'", CardView.class);
        viewCvMap = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.cvAddMarker, "field 'cvAddMarker' and method 'onViewClicked'");
        target.cvAddMarker = Utils.castView(view, R.id.cvAddMarker, "field 'cvAddMarker'", CardView.class);
        viewCvAddMarker = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // cvDuration and edtDistance are only stored on the activity; this binder attaches nothing
        // to them.
        target.cvDuration = Utils.findRequiredViewAsType(source, R.id.cvDuration, "field 'cvDuration'", CardView.class);
        target.edtDistance = Utils.findRequiredViewAsType(source, R.id.edtDistance, "field 'edtDistance'", AppCompatEditText.class);
        view = Utils.findRequiredView(source, R.id.llMapList, "field 'llMapList' and method 'onViewClicked'");
        target.llMapList = Utils.castView(view, R.id.llMapList, "field 'llMapList'", LinearLayout.class);
        viewLlMapList = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.fabStartMeasure, "field 'fabStartMeasure' and method 'onViewClicked'");
        // The layout must supply an ExtendedFloatingActionButton for this id, or the cast check
        // throws.
        target.fabStartMeasure = Utils.castView(view, R.id.fabStartMeasure, "field 'fabStartMeasure'", ExtendedFloatingActionButton.class);
        viewFabStartMeasure = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.ivGps = Utils.findRequiredViewAsType(source, R.id.ivGps, "field 'ivGps'", AppCompatImageView.class);
        view = Utils.findRequiredView(source, R.id.cvGps, "field 'cvGps' and method 'onViewClicked'");
        target.cvGps = Utils.castView(view, R.id.cvGps, "field 'cvGps'", CardView.class);
        viewCvGps = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.ivSave = Utils.findRequiredViewAsType(source, R.id.ivSave, "field 'ivSave'", AppCompatImageView.class);
        // Here the field name matches the llSetteliteMap resource id, spelled as it stands.
        view = Utils.findRequiredView(source, R.id.llSetteliteMap, "field 'llSetteliteMap' and method 'onViewClicked'");
        target.llSetteliteMap = Utils.castView(view, R.id.llSetteliteMap, "field 'llSetteliteMap'", LinearLayout.class);
        viewLlSetteliteMap = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.llTerrainMap, "field 'llTerrainMap' and method 'onViewClicked'");
        target.llTerrainMap = Utils.castView(view, R.id.llTerrainMap, "field 'llTerrainMap'", LinearLayout.class);
        viewLlTerrainMap = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.llNormalMap, "field 'llNormalMap' and method 'onViewClicked'");
        target.llNormalMap = Utils.castView(view, R.id.llNormalMap, "field 'llNormalMap'", LinearLayout.class);
        viewLlNormalMap = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.ivNormal = Utils.findRequiredViewAsType(source, R.id.ivNormal, "field 'ivNormal'", AppCompatImageView.class);
        target.ivTerrain = Utils.findRequiredViewAsType(source, R.id.ivTerrain, "field 'ivTerrain'", AppCompatImageView.class);
        target.ivSatellite = Utils.findRequiredViewAsType(source, R.id.ivSatellite, "field 'ivSatellite'", AppCompatImageView.class);
        // The description has no field part because this view is bound only for clicks. The
        // activity receives its taps but never gets a reference to it, so unbind has no activity
        // field to clear for it.
        view = Utils.findRequiredView(source, R.id.ivChangeUnit, "method 'onViewClicked'");
        viewIvChangeUnit = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // Same click-only binding as ivChangeUnit; an error for a missing view names just the
        // onViewClicked method.
        view = Utils.findRequiredView(source, R.id.ivInfo, "method 'onViewClicked'");
        viewIvInfo = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    /**
     * Reverses the constructor, clearing activity fields first and then listeners; valid only once
     * per instance.
     */
    @Override
    public void unbind() {
        GpsFieldAreaActivity target = this.target;
        // A repeated unbind is reported by exception, not ignored.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Marks the binder unbound before any clearing; the remaining steps work through the local
        // copy.
        this.target = null;

        // Only fields this binder assigned are cleared. ivChangeUnit and ivInfo have none, so they
        // appear only in the listener section below.
        target.ivDelete = null;
        target.cvSave = null;
        target.ivClearAll = null;
        target.ivBack = null;
        target.tvArea = null;
        target.rlTop = null;
        target.ivMap = null;
        target.cvMap = null;
        target.cvAddMarker = null;
        target.cvDuration = null;
        target.edtDistance = null;
        target.llMapList = null;
        target.fabStartMeasure = null;
        target.ivGps = null;
        target.cvGps = null;
        target.ivSave = null;
        target.llSetteliteMap = null;
        target.llTerrainMap = null;
        target.llNormalMap = null;
        target.ivNormal = null;
        target.ivTerrain = null;
        target.ivSatellite = null;

        // Detaching breaks the path from each view's listener back to the activity, and the
        // reference here is then dropped too.
        viewIvDelete.setOnClickListener(null);
        viewIvDelete = null;
        viewCvSave.setOnClickListener(null);
        viewCvSave = null;
        viewIvClearAll.setOnClickListener(null);
        viewIvClearAll = null;
        viewIvBack.setOnClickListener(null);
        viewIvBack = null;
        viewTvArea.setOnClickListener(null);
        viewTvArea = null;
        viewCvMap.setOnClickListener(null);
        viewCvMap = null;
        viewCvAddMarker.setOnClickListener(null);
        viewCvAddMarker = null;
        viewLlMapList.setOnClickListener(null);
        viewLlMapList = null;
        viewFabStartMeasure.setOnClickListener(null);
        viewFabStartMeasure = null;
        viewCvGps.setOnClickListener(null);
        viewCvGps = null;
        viewLlSetteliteMap.setOnClickListener(null);
        viewLlSetteliteMap = null;
        viewLlTerrainMap.setOnClickListener(null);
        viewLlTerrainMap = null;
        viewLlNormalMap.setOnClickListener(null);
        viewLlNormalMap = null;
        // The two click-only views still need their listeners removed, even though the activity
        // never held them.
        viewIvChangeUnit.setOnClickListener(null);
        viewIvChangeUnit = null;
        viewIvInfo.setOnClickListener(null);
        viewIvInfo = null;
    }
}
