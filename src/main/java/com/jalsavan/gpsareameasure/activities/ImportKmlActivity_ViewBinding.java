/*
 * Binds ImportKmlActivity's views and click handlers from an inflated view tree, then releases
 * them in unbind. btnImport and icBack both route clicks to onViewClicked, which tells them apart
 * by view id.
 */
package com.jalsavan.gpsareameasure.activities;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.common.module.view.CustomRecyclerView;
import com.jalsavan.gpsareameasure.R;

public class ImportKmlActivity_ViewBinding implements Unbinder {
    private ImportKmlActivity target;

    private View btnImportView;
    private View icBackView;

    public ImportKmlActivity_ViewBinding(ImportKmlActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when the id is missing or the view has another type,
        // naming the field from the description string.
        target.rvKmlFiles = Utils.findRequiredViewAsType(source, R.id.rvKmlFiles, "field 'rvKmlFiles'", CustomRecyclerView.class);
        target.tvEmptyTitle = Utils.findRequiredViewAsType(source, R.id.tvEmptyTitle, "field 'tvEmptyTitle'", AppCompatTextView.class);
        target.llEmptyViewMain = Utils.findRequiredViewAsType(source, R.id.llEmptyViewMain, "field 'llEmptyViewMain'", LinearLayout.class);
        target.cbSelectAll = Utils.findRequiredViewAsType(source, R.id.cbSelectAll, "field 'cbSelectAll'", AppCompatCheckBox.class);
        View view;
        view = Utils.findRequiredView(source, R.id.btnImport, "field 'btnImport' and method 'onViewClicked'");
        target.btnImport = Utils.castView(view, R.id.btnImport, "field 'btnImport'", AppCompatButton.class);
        btnImportView = view;
        // Clicks pass through Butter Knife's DebouncingOnClickListener before they reach
        // onViewClicked.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        // icBack has no field, so only its click listener is kept, through icBackView, for unbind
        // to remove.
        view = Utils.findRequiredView(source, R.id.icBack, "method 'onViewClicked'");
        icBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
    }

    @Override
    public void unbind() {
        ImportKmlActivity target = this.target;
        // A second unbind throws, because target is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields means the activity no longer holds the views; ImportKmlActivity's
        // onPostExecute checks rvKmlFiles for null for this reason.
        target.rvKmlFiles = null;
        target.tvEmptyTitle = null;
        target.llEmptyViewMain = null;
        target.cbSelectAll = null;
        target.btnImport = null;

        btnImportView.setOnClickListener(null);
        btnImportView = null;
        icBackView.setOnClickListener(null);
        icBackView = null;
    }
}
