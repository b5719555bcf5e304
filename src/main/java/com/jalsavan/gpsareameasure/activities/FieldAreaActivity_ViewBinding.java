/*
 * Wires the views of the FieldAreaActivity layout into that activity's fields and routes their
 * clicks to its onViewClicked method, using the Butterknife runtime helpers. The constructor finds
 * each required view under the given source view, checks it against the field's widget type and
 * stores it on the target. Views that also take clicks get a debouncing listener and are kept in
 * this object's own fields. unbind reverses both steps: it clears the activity's view fields, then
 * detaches every listener this object set. The constructor must finish before unbind, and unbind
 * may run only once per instance.
 */
package com.jalsavan.gpsareameasure.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalsavan.gpsareameasure.R;

/**
 * Holds the activity and its clickable views between binding and unbinding. An instance is
 * single-use: unbind leaves target null, and a second call throws.
 */
public class FieldAreaActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind, which treats null here as its "already cleared"
     * marker.
     */
    private FieldAreaActivity target;
    /**
     * Each view* field keeps only a view that received a click listener, so that unbind can remove
     * it. Views bound without a listener are stored only on the activity and have no counterpart
     * here.
     */
    private View viewTvArea;
    private View viewIvUndo;
    private View viewIvDelete;
    private View viewCvSave;
    private View viewIvClearAll;
    private View viewIvBack;
    private View viewIvChangeUnit;
    private View viewIvSearchLocation;
    private View viewCvMap;
    private View viewCvGps;
    private View viewLlSatelliteMap;
    private View viewLlTerrainMap;
    private View viewLlNormalMap;
    private View viewLlMapList;
    private View viewIvInfo;

    /**
     * Throws as soon as a required id is missing under source or a view has the wrong type. Any
     * fields and listeners assigned before that point stay in place on target and on the views.
     */
    public FieldAreaActivity_ViewBinding(FieldAreaActivity target, View source) {
        this.target = target;

        // Scratch variable, reassigned by each block before being copied into the matching view*
        // field.
        View view;
        // findRequiredView throws an IllegalStateException that quotes this description when the
        // id is absent. A layout that loses this view therefore fails at bind time, not later with
        // a NullPointerException.
        view = Utils.findRequiredView(source, R.id.tvArea, "field 'tvArea' and method 'onViewClicked'");
        // castView checks the found view against TextView and throws with the field description if
        // it is another class. The layout widget and the activity's field type must stay
        // compatible.
        target.tvArea = Utils.castView(view, R.id.tvArea, "field 'tvArea'", TextView.class);
        // Kept so unbind can clear this view's listener.
        viewTvArea = view;
        // Butterknife's DebouncingOnClickListener shares one enabled flag across all instances.
        // After a click it drops further clicks on any debounced view until the re-enable it posts
        // to the main thread runs. Two fast taps on ivUndo and then ivDelete deliver only the
        // first.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Calls the constructor's target parameter, not this.target, so the listener still
                // reaches the activity after unbind nulls the field; that is why unbind also
                // detaches each listener. Every bound click arrives at this one handler, with the
                // clicked view as the argument.
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ivUndo, "field 'ivUndo' and method 'onViewClicked'");
        target.ivUndo = Utils.castView(view, R.id.ivUndo, "field 'ivUndo'", ImageView.class);
        viewIvUndo = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ivDelete, "field 'ivDelete' and method 'onViewClicked'");
        target.ivDelete = Utils.castView(view, R.id.ivDelete, "field 'ivDelete'", ImageView.class);
        viewIvDelete = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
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
        view = Utils.findRequiredView(source, R.id.ivChangeUnit, "field 'ivChangeUnit' and method 'onViewClicked'");
        target.ivChangeUnit = Utils.castView(view, R.id.ivChangeUnit, "field 'ivChangeUnit'", AppCompatImageView.class);
        viewIvChangeUnit = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ivSearchLocation, "field 'ivSearchLocation' and method 'onViewClicked'");
        target.ivSearchLocation = Utils.castView(view, R.id.ivSearchLocation, "field 'ivSearchLocation'", AppCompatImageView.class);
        viewIvSearchLocation = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // Views that get no listener are assigned with findRequiredViewAsType, which does the
        // lookup and the type check in one call and leaves nothing for unbind to detach.
        target.llEnd = Utils.findRequiredViewAsType(source, R.id.llEnd, "field 'llEnd'", LinearLayout.class);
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
        // The resource id is llSetteliteMap, while the field is llSatelliteMap. The description
        // uses the field name, so an error for this view reports 'llSatelliteMap' even though the
        // layout id is spelled differently.
        view = Utils.findRequiredView(source, R.id.llSetteliteMap, "field 'llSatelliteMap' and method 'onViewClicked'");
        target.llSatelliteMap = Utils.castView(view, R.id.llSetteliteMap, "field 'llSatelliteMap'", LinearLayout.class);
        viewLlSatelliteMap = view;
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
        view = Utils.findRequiredView(source, R.id.llMapList, "field 'llMapList' and method 'onViewClicked'");
        target.llMapList = Utils.castView(view, R.id.llMapList, "field 'llMapList'", LinearLayout.class);
        viewLlMapList = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ivInfo, "field 'ivInfo' and method 'onViewClicked'");
        target.ivInfo = Utils.castView(view, R.id.ivInfo, "field 'ivInfo'", AppCompatImageView.class);
        viewIvInfo = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The last three lookups bind display-only image views. If one is missing, binding still
        // aborts, after all the listeners above are already attached.
        target.ivNormal = Utils.findRequiredViewAsType(source, R.id.ivNormal, "field 'ivNormal'", AppCompatImageView.class);
        target.ivTerrain = Utils.findRequiredViewAsType(source, R.id.ivTerrain, "field 'ivTerrain'", AppCompatImageView.class);
        target.ivSatellite = Utils.findRequiredViewAsType(source, R.id.ivSatellite, "field 'ivSatellite'", AppCompatImageView.class);
    }

    /**
     * Clears the activity's fields first and the listeners second. The listener fields are only
     * non-null after the constructor has completed.
     */
    @Override
    public void unbind() {
        FieldAreaActivity target = this.target;
        // A second call finds target already null and throws, so repeated unbinding is a visible
        // error rather than a silent no-op.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The field is cleared before anything else so the binder counts as unbound; the rest of
        // the method works on the local copy.
        this.target = null;

        // After these assignments the activity holds no references to its bound views, and any
        // later use of these fields in the activity sees null.
        target.tvArea = null;
        target.ivUndo = null;
        target.ivDelete = null;
        target.cvSave = null;
        target.ivClearAll = null;
        target.ivBack = null;
        target.ivChangeUnit = null;
        target.ivSearchLocation = null;
        target.llEnd = null;
        target.rlTop = null;
        target.ivMap = null;
        target.cvMap = null;
        target.ivGps = null;
        target.cvGps = null;
        target.llSatelliteMap = null;
        target.llTerrainMap = null;
        target.llNormalMap = null;
        target.llMapList = null;
        target.ivInfo = null;
        target.ivNormal = null;
        target.ivTerrain = null;
        target.ivSatellite = null;

        // Each listener still reaches the activity through the captured constructor argument, so
        // removing it breaks that link from the view. The field is then nulled so this object lets
        // go of the view as well.
        viewTvArea.setOnClickListener(null);
        viewTvArea = null;
        viewIvUndo.setOnClickListener(null);
        viewIvUndo = null;
        viewIvDelete.setOnClickListener(null);
        viewIvDelete = null;
        viewCvSave.setOnClickListener(null);
        viewCvSave = null;
        viewIvClearAll.setOnClickListener(null);
        viewIvClearAll = null;
        viewIvBack.setOnClickListener(null);
        viewIvBack = null;
        viewIvChangeUnit.setOnClickListener(null);
        viewIvChangeUnit = null;
        viewIvSearchLocation.setOnClickListener(null);
        viewIvSearchLocation = null;
        viewCvMap.setOnClickListener(null);
        viewCvMap = null;
        viewCvGps.setOnClickListener(null);
        viewCvGps = null;
        viewLlSatelliteMap.setOnClickListener(null);
        viewLlSatelliteMap = null;
        viewLlTerrainMap.setOnClickListener(null);
        viewLlTerrainMap = null;
        viewLlNormalMap.setOnClickListener(null);
        viewLlNormalMap = null;
        viewLlMapList.setOnClickListener(null);
        viewLlMapList = null;
        viewIvInfo.setOnClickListener(null);
        viewIvInfo = null;
    }
}
