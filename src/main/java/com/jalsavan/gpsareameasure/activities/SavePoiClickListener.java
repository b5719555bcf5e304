/*
 * Captures the POI save dialog, its file name and its three views when the dialog is built. On
 * each tap on Done it forwards them, together with the tapped view, to the activity. The fields
 * are final, so every tap forwards the same objects. This class reads no field and never dismisses
 * the dialog itself.
 */
package com.jalsavan.gpsareameasure.activities;

import android.app.Dialog;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * The Done button of the POI save dialog. It hands the dialog and its fields to
 * POIActivity.onDialogSaveClicked.
 */
class SavePoiClickListener implements View.OnClickListener {
    final POIActivity activity;
    final Dialog dialog;
    final String fileName;
    final AppCompatEditText edtTitle;
    final AppCompatEditText edtDesc;
    final AppCompatTextView tvError;

    SavePoiClickListener(POIActivity activity, Dialog dialog, String fileName, AppCompatEditText edtTitle,
                         AppCompatEditText edtDesc, AppCompatTextView tvError) {
        this.activity = activity;
        this.dialog = dialog;
        this.fileName = fileName;
        this.edtTitle = edtTitle;
        this.edtDesc = edtDesc;
        this.tvError = tvError;
    }

    @Override
    public void onClick(View view) {
        activity.onDialogSaveClicked(dialog, fileName, edtTitle, edtDesc, tvError, view);
    }
}
