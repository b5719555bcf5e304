/*
 * Builds and shows the app's dialogs, each from a static method that inflates a layout, sizes its
 * window, wires buttons to caller-supplied listeners or callbacks, then shows it. All but the
 * progress dialog share one window setup: copy the current attributes, clear the window
 * background, and set the width to nine tenths of AppGlobals.displayWidth, so that field must be
 * set before they run. The unit pickers read and write comma-prefixed label lists in AppPref under
 * the keys "area" and "distance". A single progress dialog is kept in a static field so
 * showProgress and dismissProgress can be called from different places, and showProgress always
 * dismisses any earlier one first.
 */
package app.helpers;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.common.module.model.AdsOfThisCategory;
import com.common.module.storage.AppPref;
import com.jalsavan.gpsareameasure.R;
import com.pnikosis.materialishprogress.ProgressWheel;

import app.callbacks.DismissCallback;
import app.callbacks.EditTextWatcher;
import app.callbacks.StringCallback;

public class DialogHelper {
    /**
     * The one progress dialog reference. showProgress sets it and dismissProgress clears it; it is
     * null before the first showProgress and after clearing.
     */
    private static Dialog progressDialog;

    //NO InternetConnection Dialog

    public static void showNoInternet(Context context) {
        // Only the close icon dismisses this dialog; unlike most dialogs here, cancelling by
        // touching outside is left at the dialog's default.
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_internet_connection);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        // getWindow can return null; then the background and size steps are skipped.
        if (window != null) {
            // Starts from the window's current attributes so that only width and height change
            // when they are written back.
            lp.copyFrom(window.getAttributes());
            // A transparent window background leaves only the layout's own drawing visible.
            window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            // This MATCH_PARENT width is overwritten a few lines below; only the WRAP_CONTENT
            // height survives.
            lp.width = ConstraintLayout.LayoutParams.MATCH_PARENT;
            lp.height = ConstraintLayout.LayoutParams.WRAP_CONTENT;
            //To Make the Dialog to small
            lp.width = AppGlobals.displayWidth - AppGlobals.displayWidth / 10;
            window.setAttributes(lp);
        }
        // ivClose must exist in dialog_internet_connection, or setOnClickListener below throws on
        // null.
        AppCompatImageView iv_close = dialog.findViewById(R.id.ivClose);

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    public static void showMapAlert(Activity activity, View.OnClickListener listener) {
         Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.dialog_alert_map);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        if (window != null) {
            lp.copyFrom(window.getAttributes());
            window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            lp.width = ConstraintLayout.LayoutParams.MATCH_PARENT;
            lp.height = ConstraintLayout.LayoutParams.WRAP_CONTENT;
            //To Make the Dialog to small
            lp.width = AppGlobals.displayWidth - AppGlobals.displayWidth / 10;
            window.setAttributes(lp);
        }
        TextView tvOk = dialog.findViewById(R.id.btnOk);
        TextView tvCancel = dialog.findViewById(R.id.btnCancel);
        // OK runs the listener before dismissing, so the listener runs while the dialog is still
        // open; Cancel only dismisses.
        tvOk.setOnClickListener(view -> {
            listener.onClick(view);
            dialog.dismiss();
        });
        tvCancel.setOnClickListener(view -> dialog.dismiss());
        // Touch outside is disabled, but the back key can still cancel because setCancelable is
        // never called, and then the listener does not run.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Same button behaviour as showMapAlert, using the location layout instead.
     */
    public static void showLocationAlert(Activity activity, View.OnClickListener listener) {
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.dialog_location_alert);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        if (window != null) {
            lp.copyFrom(window.getAttributes());
            window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            lp.width = ConstraintLayout.LayoutParams.MATCH_PARENT;
            lp.height = ConstraintLayout.LayoutParams.WRAP_CONTENT;
            //To Make the Dialog to small
            lp.width = AppGlobals.displayWidth - AppGlobals.displayWidth / 10;
            window.setAttributes(lp);
        }
        TextView tvOk = dialog.findViewById(R.id.btnOk);
        TextView tvCancel = dialog.findViewById(R.id.btnCancel);
        tvOk.setOnClickListener(view -> {
            listener.onClick(view);
            dialog.dismiss();
        });
        tvCancel.setOnClickListener(view -> dialog.dismiss());
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    public static void showNavigatePlayStore(Activity activity, AdsOfThisCategory adsOfThisCategory, View.OnClickListener listener) {
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.dialog_navigate_playstore);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        if (window != null) {
            lp.copyFrom(window.getAttributes());
            window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            lp.width = ConstraintLayout.LayoutParams.MATCH_PARENT;
            lp.height = ConstraintLayout.LayoutParams.WRAP_CONTENT;
            //To Make the Dialog to small
            lp.width = AppGlobals.displayWidth - AppGlobals.displayWidth / 10;
            window.setAttributes(lp);
        }
        AppCompatImageView iconImage = dialog.findViewById(R.id.ivAdvAppLogo);
        AppCompatTextView tvName = dialog.findViewById(R.id.tvAdvAppName);
        TextView tvTitle = dialog.findViewById(R.id.tvAdvDescription);
        TextView tvOk = dialog.findViewById(R.id.tvYes);
        TextView tvCancel = dialog.findViewById(R.id.tvNo);
        // The ad's logo, name and the name view go to LocalFileUtils.loadImage; adsOfThisCategory
        // must not be null, since its getters are called here and on the next line.
        LocalFileUtils.loadImage(iconImage, adsOfThisCategory.getAppLogo(), adsOfThisCategory.getAppName(), tvName, activity);
        // The message is the first string, the app name and the second string joined with no
        // separator, so any spacing must be inside the string resources.
        tvTitle.setText(activity.getResources().getString(com.module.R.string.are_you_sure_you_want_to_open).concat(adsOfThisCategory.getAppName()).concat(activity.getResources().getString(com.module.R.string.in_playstore)));
        // Here the dialog is dismissed before the listener runs, the reverse of the alert dialogs
        // above.
        tvOk.setOnClickListener(view -> {
            dialog.dismiss();
            listener.onClick(view);
        });
        tvCancel.setOnClickListener(view -> dialog.dismiss());
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Each button runs its own listener and then dismisses. Neither touch outside nor back is
     * disabled here, and closing that way runs neither listener.
     */
    public static void showSaveMap(Activity activity, View.OnClickListener listenerOk, View.OnClickListener listenerCancel) {
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.dialog_save_map);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        if (window != null) {
            lp.copyFrom(window.getAttributes());
            window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            lp.width = ConstraintLayout.LayoutParams.MATCH_PARENT;
            lp.height = ConstraintLayout.LayoutParams.WRAP_CONTENT;
            //To Make the Dialog to small
            lp.width = AppGlobals.displayWidth - AppGlobals.displayWidth / 10;
            window.setAttributes(lp);
        }

        TextView tvOk = dialog.findViewById(R.id.btnOk);
        TextView tvCancel = dialog.findViewById(R.id.btnCancel);

        tvOk.setOnClickListener(view -> {
            listenerOk.onClick(view);
            dialog.dismiss();

        });
        tvCancel.setOnClickListener(view -> {
            listenerCancel.onClick(view);
            dialog.dismiss();
        });
        dialog.show();
    }

    /**
     * Like showSaveMap, except that touch outside is disabled; the back key still closes it
     * without calling either listener.
     */
    public static void showEditMap(Activity activity, View.OnClickListener listenerOk, View.OnClickListener listenerCancel) {
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.dialog_edit_map);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        if (window != null) {
            lp.copyFrom(window.getAttributes());
            window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            lp.width = ConstraintLayout.LayoutParams.MATCH_PARENT;
            lp.height = ConstraintLayout.LayoutParams.WRAP_CONTENT;
            //To Make the Dialog to small
            lp.width = AppGlobals.displayWidth - AppGlobals.displayWidth / 10;
            window.setAttributes(lp);
        }

        TextView tvOk = dialog.findViewById(R.id.btnOk);
        TextView tvCancel = dialog.findViewById(R.id.btnCancel);

        tvOk.setOnClickListener(view -> {
            listenerOk.onClick(view);
            dialog.dismiss();

        });

        tvCancel.setOnClickListener(view -> {
            listenerCancel.onClick(view);
            dialog.dismiss();
        });

        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }


    public static void showUpdateCheck(Context context) {
        Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_update_check_temp);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        if (window != null) {
            lp.copyFrom(window.getAttributes());
            window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            lp.width = ConstraintLayout.LayoutParams.MATCH_PARENT;
            lp.height = ConstraintLayout.LayoutParams.WRAP_CONTENT;
            //To Make the Dialog to small
            lp.width = AppGlobals.displayWidth - AppGlobals.displayWidth / 10;
            window.setAttributes(lp);
        }

        TextView tvUpdate = dialog.findViewById(R.id.tvUpdateNow);
        TextView tvLater = dialog.findViewById(R.id.tvLater);

        tvUpdate.setOnClickListener(view -> {
            // Opens the store listing through AppUtils, then closes; the caller is told of neither
            // choice.
            AppUtils.openStoreListing(context);
            dialog.cancel();
        });
        // Later closes with cancel; no cancel listener is set, so this acts like a dismiss.
        tvLater.setOnClickListener(view -> dialog.cancel());
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    public static void showEditName(Context context, StringCallback callback, String mapName) {
        Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_edit_name);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        if (window != null) {
            lp.copyFrom(window.getAttributes());
            window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            lp.width = ConstraintLayout.LayoutParams.MATCH_PARENT;
            lp.height = ConstraintLayout.LayoutParams.WRAP_CONTENT;
            //To Make the Dialog to small
            lp.width = AppGlobals.displayWidth - AppGlobals.displayWidth / 10;
            window.setAttributes(lp);
        }

        AppCompatEditText edtTitle = dialog.findViewById(R.id.edtTitle);
        AppCompatTextView tvError = dialog.findViewById(R.id.tvError);
        AppCompatTextView tvLabel = dialog.findViewById(R.id.tvLabel);

        TextView btnOk = dialog.findViewById(R.id.btnOk);
        TextView btnCancel = dialog.findViewById(R.id.btnCancel);

        // The watcher's three methods do nothing; any other field behaviour comes from
        // AppUtils.bindSearchField with the label and error views.
        AppUtils.bindSearchField(context, edtTitle, tvLabel, tvError, new EditTextWatcher() {
            @Override
            public void beforeTextChanged(EditText view, CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(EditText view, Editable s) {

            }

            @Override
            public void onTextChanged(EditText view, CharSequence s, int start, int before, int count) {

            }
        });
        // mapName must not be null: the next line uses its length to place the caret after the
        // prefilled name.
        edtTitle.setText(mapName);
        edtTitle.setSelection(mapName.length());

        btnOk.setOnClickListener(view -> {
            // Trimmed before the check and before the callback, so "  Farm " is delivered as
            // "Farm" and a name of only spaces counts as empty.
            String text = edtTitle.getText().toString().trim();
            // An empty name shows the error and keeps the dialog open; the callback runs only for
            // a non-empty name.
            if (TextUtils.isEmpty(text)) {
                tvError.setVisibility(View.VISIBLE);
                tvError.setText(R.string.name_must_not_empty);
                return;
            }
            callback.onResult(text);
            dialog.dismiss();
        });
        // Cancel closes without calling the callback, so the caller keeps the old name.
        btnCancel.setOnClickListener(view -> dialog.cancel());
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    public static void showGpsOptions(Context context, String message, View.OnClickListener listener, View.OnClickListener listenerManual, DismissCallback callback) {
        Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_gps_option);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        if (window != null) {
            lp.copyFrom(window.getAttributes());
            window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            lp.width = ConstraintLayout.LayoutParams.MATCH_PARENT;
            lp.height = ConstraintLayout.LayoutParams.WRAP_CONTENT;
            //To Make the Dialog to small
            lp.width = AppGlobals.displayWidth - AppGlobals.displayWidth / 10;
            window.setAttributes(lp);
        }

        TextView tvManual = dialog.findViewById(R.id.tvManual);
        TextView tvDefault = dialog.findViewById(R.id.tvDefault);
        AppCompatTextView tvTitle = dialog.findViewById(R.id.tvTitle);

        // The caller's message is shown as the title text.
        tvTitle.setText(message);

        // Both choices dismiss first and then call their listener.
        tvManual.setOnClickListener(view -> {
            dialog.dismiss();
            listenerManual.onClick(view);
        });

        tvDefault.setOnClickListener(view -> {
            dialog.dismiss();
            listener.onClick(view);
        });

        // Dismissing does not fire an OnCancelListener, so callback.onDismiss runs only when the
        // dialog is cancelled, for example by the back key, and never after one of the two
        // choices.
        dialog.setOnCancelListener(dialogInterface -> callback.onDismiss());
        dialog.show();


    }

    // UNIT PICKERS

    public static void showAreaUnitPicker(Context context, AppPref pref, View.OnClickListener listener) {
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_select_unit_area);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        if (window != null) {
            lp.copyFrom(window.getAttributes());
            window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            lp.width = ConstraintLayout.LayoutParams.MATCH_PARENT;
            lp.height = ConstraintLayout.LayoutParams.WRAP_CONTENT;
            //To Make the Dialog to small
            lp.width = AppGlobals.displayWidth - AppGlobals.displayWidth / 10;
            window.setAttributes(lp);
        }

        AppCompatCheckBox cbAreaCm = dialog.findViewById(R.id.cbAreaCm);
        AppCompatCheckBox cbAreaSquaredMeter = dialog.findViewById(R.id.cbAreaSquaredMeter);
        AppCompatCheckBox cbAreaA = dialog.findViewById(R.id.cbAreaA);
        AppCompatCheckBox cbAreaHa = dialog.findViewById(R.id.cbAreaHa);
        AppCompatCheckBox cbAreaKm = dialog.findViewById(R.id.cbAreaKm);
        AppCompatCheckBox cbAreaYard = dialog.findViewById(R.id.cbAreaYard);
        AppCompatCheckBox cbAreaFeet = dialog.findViewById(R.id.cbAreaFeet);
        // The saved value is a list of labels, each prefixed with a comma. With nothing saved, the
        // default makes only the ha box start checked.
        String areaSaved = pref.getValue("area", "," + context.getString(R.string.area_ha));

        // A box is checked when the saved list contains a comma followed by its label.
        // AreaSelectionListener saves the boxes' displayed text, so those texts must equal these
        // string resources for boxes to reopen checked.
        if (areaSaved.contains("," + context.getString(R.string.area_a)))
            cbAreaA.setChecked(true);

        if (areaSaved.contains("," + context.getString(R.string.area_cm)))
            cbAreaCm.setChecked(true);

        if (areaSaved.contains("," + context.getString(R.string.area_ha)))
            cbAreaHa.setChecked(true);

        if (areaSaved.contains("," + context.getString(R.string.area_km)))
            cbAreaKm.setChecked(true);

        if (areaSaved.contains("," + context.getString(R.string.area_squared_meter_name)))
            cbAreaSquaredMeter.setChecked(true);

        if (areaSaved.contains(context.getString(R.string.area_yard)))
            cbAreaYard.setChecked(true);

        if (areaSaved.contains("," + context.getString(R.string.area_feet)))
            cbAreaFeet.setChecked(true);

        TextView tvDone = dialog.findViewById(R.id.tvDone);
        TextView tvCancel = dialog.findViewById(R.id.tvCancel);
        TextView tvError = dialog.findViewById(R.id.tvError);

        // AreaSelectionListener handles Done: it saves the new list, calls listener and closes, or
        // shows tvError when nothing is checked.
        tvDone.setOnClickListener(new AreaSelectionListener(cbAreaA, cbAreaCm, cbAreaHa,
                cbAreaKm, cbAreaSquaredMeter, cbAreaYard, cbAreaFeet, pref, listener, dialog, tvError));

        // Cancel leaves both the saved units and the listener untouched.
        tvCancel.setOnClickListener(view -> dialog.cancel());

        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }


    public static void showDistanceUnitPicker(Context context, AppPref pref, View.OnClickListener listener) {
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_select_unit_distance);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        if (window != null) {
            lp.copyFrom(window.getAttributes());
            window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            lp.width = ConstraintLayout.LayoutParams.MATCH_PARENT;
            lp.height = ConstraintLayout.LayoutParams.WRAP_CONTENT;
            //To Make the Dialog to small
            lp.width = AppGlobals.displayWidth - AppGlobals.displayWidth / 10;
            window.setAttributes(lp);
        }

        TextView tvOk = dialog.findViewById(R.id.tvDone);
        TextView tvError = dialog.findViewById(R.id.tvError);
        TextView tvCancel = dialog.findViewById(R.id.tvCancel);
        AppCompatCheckBox cbDistCm = dialog.findViewById(R.id.cbDistanceCm);
        AppCompatCheckBox cbDistM = dialog.findViewById(R.id.cbDistanceM);
        AppCompatCheckBox cbDistKm = dialog.findViewById(R.id.cbDistanceKm);

        // The default is the metre label alone, so with nothing saved only the m box starts
        // checked.
        String initialUnits = pref.getValue("distance", "," + context.getString(R.string.distance_m));
        if (initialUnits.contains("," + context.getString(R.string.distance_cm)))
            cbDistCm.setChecked(true);
        if (initialUnits.contains("," + context.getString(R.string.distance_m)))
            cbDistM.setChecked(true);
        if (initialUnits.contains("," + context.getString(R.string.distance_km)))
            cbDistKm.setChecked(true);

        tvOk.setOnClickListener(view -> {
            // Labels are appended in the order cm, km, m. With cm and m checked the value is a
            // comma, the cm label, a comma, then the m label.
            String units = "";
            if (cbDistCm.isChecked())
                units += "," + cbDistCm.getText().toString();
            if (cbDistKm.isChecked())
                units += "," + cbDistKm.getText().toString();
            if (cbDistM.isChecked())
                units += "," + cbDistM.getText().toString();

            // With no box checked the error shows, the dialog stays open and the saved value is
            // unchanged. Otherwise the value is saved before the listener runs, so the listener
            // can read it from pref.
            if (!TextUtils.isEmpty(units)) {
                pref.setValue("distance", units);
                listener.onClick(view);
                dialog.cancel();
            } else {
                tvError.setVisibility(View.VISIBLE);
            }

        });

        tvCancel.setOnClickListener(view -> dialog.cancel());
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    public static void showBuyAdFreePending(Context context) {
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_buy_adfree_pending);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        if (window != null) {
            lp.copyFrom(window.getAttributes());
            window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            lp.width = ConstraintLayout.LayoutParams.MATCH_PARENT;
            lp.height = ConstraintLayout.LayoutParams.WRAP_CONTENT;
            //To Make the Dialog to small
            lp.width = AppGlobals.displayWidth - AppGlobals.displayWidth / 10;
            window.setAttributes(lp);
        }
        // Not cancelable: back and touch outside do nothing, so only the tvBuy button closes it.
        dialog.setCancelable(false);
        TextView tvOk = dialog.findViewById(R.id.tvBuy);
        tvOk.setOnClickListener(view -> dialog.dismiss());
        dialog.show();
    }

    public static void showDeleteAlert(Activity activity, View.OnClickListener listener) {
        final Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.dialog_delete_alert);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        if (window != null) {
            lp.copyFrom(window.getAttributes());
            window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            lp.width = ConstraintLayout.LayoutParams.MATCH_PARENT;
            lp.height = ConstraintLayout.LayoutParams.WRAP_CONTENT;
            //To Make the Dialog to small
            lp.width = AppGlobals.displayWidth - AppGlobals.displayWidth / 10;
            window.setAttributes(lp);
        }

        TextView tvOk = dialog.findViewById(R.id.btnOk);
        TextView tvCancel = dialog.findViewById(R.id.btnCancel);

        // Same order as the other alerts: the listener runs first, then the dialog is dismissed;
        // Cancel runs nothing.
        tvOk.setOnClickListener(view -> {
            listener.onClick(view);
            dialog.dismiss();
        });
        tvCancel.setOnClickListener(view -> dialog.dismiss());
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }


    public static void showClearAlert(Activity activity, View.OnClickListener listener) {
        final Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.dialog_clear_alert);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        if (window != null) {
            lp.copyFrom(window.getAttributes());
            window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            lp.width = ConstraintLayout.LayoutParams.MATCH_PARENT;
            lp.height = ConstraintLayout.LayoutParams.WRAP_CONTENT;
            //To Make the Dialog to small
            lp.width = AppGlobals.displayWidth - AppGlobals.displayWidth / 10;
            window.setAttributes(lp);
        }

        TextView tvOk = dialog.findViewById(R.id.btnOk);
        TextView tvCancel = dialog.findViewById(R.id.btnCancel);

        // Unlike showDeleteAlert, touch outside is not disabled here, and closing that way skips
        // the listener.
        tvOk.setOnClickListener(view -> {
            listener.onClick(view);
            dialog.dismiss();
        });
        tvCancel.setOnClickListener(view -> dialog.dismiss());
        dialog.show();
    }

    public static void showProgress(Context context) {
        try {
            // Clears any earlier progress dialog first, so at most one is held and repeated calls
            // do not stack dialogs.
            dismissProgress();

            progressDialog = new Dialog(context, com.module.R.style.AlertDialogCustom);
            progressDialog.setContentView(R.layout.dialog_progress);
            ProgressWheel pb = progressDialog.findViewById(R.id.progressBar);// loader
            pb.setBarColor(context.getResources().getColor(com.module.R.color.colorPrimary));
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            // Every key is consumed. Back still closes the dialog despite setCancelable(false). It
            // uses dismiss, not cancel, and leaves progressDialog set. A later dismissProgress sees
            // it is not showing and just clears it.
            progressDialog.setOnKeyListener((dialogInterface, key, event) -> {
                if (key == KeyEvent.KEYCODE_BACK) {
                    progressDialog.dismiss();
                }
                return true;
            });
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void dismissProgress() {
        try {
            // Can be called when nothing is shown: the null and isShowing checks skip dismiss, and
            // the field is cleared either way.
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
            progressDialog = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
