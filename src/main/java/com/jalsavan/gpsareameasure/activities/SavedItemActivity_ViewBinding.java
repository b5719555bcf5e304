/*
 * Attaches a SavedItemActivity to its layout. The constructor finds fifteen required views by id
 * and assigns them, type-checked, to the activity's fields, then wires the done button to
 * onViewClicked() through a debouncing listener. unbind() may be called once: it clears those
 * fields and the listener, and a second call throws.
 */
package com.jalsavan.gpsareameasure.activities;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalsavan.gpsareameasure.R;

public class SavedItemActivity_ViewBinding implements Unbinder {
    /**
     * Non-null only between construction and unbind(); the null check in unbind() relies on this.
     */
    private SavedItemActivity target;

    /**
     * The done button has no activity field, so this is the only reference through which unbind()
     * can remove its listener.
     */
    private View viewDone;

    public SavedItemActivity_ViewBinding(final SavedItemActivity target, View source) {
        this.target = target;

        View view;
        // Each lookup throws if the layout has no view with this id or the view is not of the
        // stated class. The quoted text names the field in that error.
        target.edtTitle = Utils.findRequiredViewAsType(source, R.id.edtTitle, "field 'edtTitle'", AppCompatEditText.class);
        target.rlEdit = Utils.findRequiredViewAsType(source, R.id.rlEdit, "field 'rlEdit'", RelativeLayout.class);
        target.tvError = Utils.findRequiredViewAsType(source, R.id.tvError, "field 'tvError'", AppCompatTextView.class);
        target.tvLabel = Utils.findRequiredViewAsType(source, R.id.tvLabel, "field 'tvLabel'", AppCompatTextView.class);
        target.tvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tvToolbarTitle, "field 'tvToolbarTitle'", AppCompatTextView.class);
        target.tbMain = Utils.findRequiredViewAsType(source, R.id.tbMain, "field 'tbMain'", Toolbar.class);
        target.ivAppCenter = Utils.findRequiredViewAsType(source, R.id.ivAppCenter, "field 'ivAppCenter'", AppCompatImageView.class);
        target.ivInApp = Utils.findRequiredViewAsType(source, R.id.ivInApp, "field 'ivInApp'", AppCompatImageView.class);
        target.ivEnd = Utils.findRequiredViewAsType(source, R.id.ivEnd, "field 'ivEnd'", AppCompatImageView.class);
        target.edtDesc = Utils.findRequiredViewAsType(source, R.id.edtDesc, "field 'edtDesc'", AppCompatEditText.class);
        target.rlEdit1 = Utils.findRequiredViewAsType(source, R.id.rlEdit1, "field 'rlEdit1'", RelativeLayout.class);
        target.tvErrordesc = Utils.findRequiredViewAsType(source, R.id.tvErrordesc, "field 'tvErrordesc'", AppCompatTextView.class);
        target.tvLabelDesc = Utils.findRequiredViewAsType(source,
            R.id.tvLabelDesc, "field 'tvLabelDesc'", AppCompatTextView.class);
        target.ivIcon = Utils.findRequiredViewAsType(source, R.id.ivIcon, "field 'ivIcon'", ImageView.class);
        target.flNativeAd = Utils.findRequiredViewAsType(source, R.id.flNativeAd, "field 'flNativeAd'", FrameLayout.class);
        view = Utils.findRequiredView(source, R.id.tvDone, "method 'onViewClicked'");
        viewDone = view;
        // Taps that arrive before the first one is handled are dropped, so a quick double tap does
        // not run validateAndSave twice and insert two rows.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked();
            }
        });
    }

    @Override
    public void unbind() {
        SavedItemActivity target = this.target;
        // target is cleared right after the check, so a second call fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.edtTitle = null;
        target.rlEdit = null;
        target.tvError = null;
        target.tvLabel = null;
        target.tvToolbarTitle = null;
        target.tbMain = null;
        target.ivAppCenter = null;
        target.ivInApp = null;
        target.ivEnd = null;
        target.edtDesc = null;
        target.rlEdit1 = null;
        target.tvErrordesc = null;
        target.tvLabelDesc = null;
        target.ivIcon = null;
        target.flNativeAd = null;

        // Removing the listener drops its hold on the activity.
        viewDone.setOnClickListener(null);
        viewDone = null;
    }
}
