/*
 * Handles the Done button of the area unit picker. It joins the labels of the checked boxes into
 * one comma-prefixed string, stores it in AppPref under "area", notifies the caller's listener and
 * closes the dialog. DialogHelper.showAreaUnitPicker creates it with the picker's checkboxes,
 * dialog and error view. That method later reads the same key back to pre-check the boxes.
 */
package app.helpers;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.common.module.storage.AppPref;

public final class AreaSelectionListener implements View.OnClickListener{
    public final AppCompatCheckBox areaABox;
    public final AppCompatCheckBox areaCmBox;
    public final AppCompatCheckBox areaHaBox;
    public final AppCompatCheckBox areaKmBox;

    public final AppCompatCheckBox areaSquaredMeterBox;

    public final AppCompatCheckBox areaYardBox;

    public final AppCompatCheckBox areaFeetBox;
    public final AppPref pref;
    public final View.OnClickListener listener;

    public final Dialog dialog;
    public final TextView errorView;

    /**
     * Takes the views from the already inflated dialog. The parameter order (A, cm, ha, km, square
     * metre, yard, feet) must match the fields: all boxes share one type, so the compiler would
     * not catch a swap.
     */
    public AreaSelectionListener(AppCompatCheckBox areaABox, AppCompatCheckBox areaCmBox, AppCompatCheckBox areaHaBox,
                                 AppCompatCheckBox areaKmBox, AppCompatCheckBox areaSquaredMeterBox, AppCompatCheckBox cbAreaYard, AppCompatCheckBox cbAreaFeet, AppPref pref,
                                 View.OnClickListener listener, Dialog dialog, TextView tvError) {
        this.areaABox = areaABox;
        this.areaCmBox = areaCmBox;
        this.areaHaBox = areaHaBox;
        this.areaKmBox = areaKmBox;
        this.areaSquaredMeterBox = areaSquaredMeterBox;
        this.areaYardBox = cbAreaYard;
        this.areaFeetBox = cbAreaFeet;
        this.pref = pref;
        this.listener = listener;
        this.dialog = dialog;
        this.errorView = tvError;
    }

    @Override
    public final void  onClick(View view) {
        // Built in the fixed order A, cm, ha, km, square metre, yard, feet, whatever order the
        // user ticked. With ha and km checked it becomes a comma, the ha box text, a comma, then
        // the km box text.
        String units = "";

        if (areaABox.isChecked())
            units += "," + areaABox.getText().toString();
        if (areaCmBox.isChecked())
            units += "," + areaCmBox.getText().toString();
        if (areaHaBox.isChecked())
            units += "," + areaHaBox.getText().toString();
        if (areaKmBox.isChecked())
            units += "," + areaKmBox.getText().toString();
        if (areaSquaredMeterBox.isChecked())
            units += "," + areaSquaredMeterBox.getText().toString();
        if (areaYardBox.isChecked())
            units += "," + areaYardBox.getText().toString();
        if (areaFeetBox.isChecked())
            units += "," + areaFeetBox.getText().toString();

        // Empty only when no box is checked, since each append adds at least a comma. In that case
        // the error shows, the dialog stays open and the saved value is unchanged.
        if (!TextUtils.isEmpty(units)) {
            // Saved before the listener runs, so the listener can read the new units from pref.
            pref.setValue("area", units);
            listener.onClick(view);
            dialog.cancel();
        } else {
            errorView.setVisibility(View.VISIBLE);
        }
    }
}
