/*
 * Builds the drawing board's dialogs with AlertDialog and hands each choice back through the
 * Kotlin callbacks or listeners passed in; nothing is kept between calls. Cancel buttons pass a
 * null listener, so they only close the dialog. The colour picker keeps its colour in one HSV
 * array, which the hue bar, the touch square and the OK button all share.
 */
package utils;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;

import com.jalsavan.gpsareameasure.R;
import com.jalsavan.gpsareameasure.activities.BaseActivity;
import com.privitra.autoscreenbrightness.view.ColorPickerView;

import app.helpers.DialogHelper;
import interfaces.TextInputListener;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * The dialogs of the drawing board.
 */
public class AdDialogs {
    /** A locked item: watch a rewarded ad for it, or remove ads. */
    public static void showRewardDialog(Activity activity, Function0<Unit> onSubscribe, Function0<Unit> onWatch) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.dlg_locked_title)
                .setMessage(R.string.dlg_locked_message)
                .setPositiveButton(R.string.dlg_watch_ad, (dialog, which) -> onWatch.invoke())
                .setNeutralButton(R.string.dlg_remove_ads, (dialog, which) -> onSubscribe.invoke())
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /** The PDF export: without watermark after a rewarded ad, with watermark at once, or remove ads. */
    public static void showExportDialog(Activity activity, Function0<Unit> onSubscribe, Function0<Unit> onWatch,
                                        Function0<Unit> onWatermark) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.dlg_export_title)
                .setItems(R.array.export_options, (dialog, which) -> {
                    // Choices go by position in R.array.export_options: 0 means watch, 1 means
                    // watermark, and any other position falls through to remove ads. The order of
                    // that array must match.
                    if (which == 0) {
                        onWatch.invoke();
                    } else if (which == 1) {
                        onWatermark.invoke();
                    } else {
                        onSubscribe.invoke();
                    }
                })
                .show();
    }

    public static void showConfirmDialog(Activity activity, String title, String message, Function0<Unit> onConfirm) {
        // Reuses showExitDialog, with the system OK label as the confirm button.
        showExitDialog(activity, title, message, activity.getString(android.R.string.ok), onConfirm);
    }

    public static void showExitDialog(Activity activity, String title, String message, String button,
                                      Function0<Unit> onConfirm) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(button, (dialog, which) -> onConfirm.invoke())
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * A colour chooser starting at color: the bar sets the hue, a touch on the square the saturation (across) and
     * the brightness (down); OK hands the colour on. The other version's first-pick flag changes nothing here.
     */
    public static void showColorPickerDialog(Activity activity, boolean firstPick, int color,
                                             Function1<Integer, Unit> onPicked) {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_color_picker, null);
        ColorPickerView picker = view.findViewById(R.id.colorPicker);
        SeekBar hueBar = view.findViewById(R.id.seekHue);
        View preview = view.findViewById(R.id.viewColorPreview);
        // The array holds hue, saturation and value, and the lambdas below write to it in place.
        // The colour OK takes is whatever the last bar move or touch left here.
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        Runnable show = () -> {
            picker.setHue(hsv[0]);
            preview.setBackgroundColor(Color.HSVToColor(hsv));
        };
        // The progress is the hue truncated, so 210.7 becomes 210. The listener is attached after
        // this call, so the fractional hue is kept until the bar is moved.
        hueBar.setProgress((int) hsv[0]);
        hueBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                hsv[0] = progress;
                show.run();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        picker.setOnTouchListener((v, event) -> {
            // The touch position maps to saturation from left to right and to value from top to
            // bottom, each clamped to 0..1. On a 300×200 square, a touch at (150, 50) gives
            // saturation 0.5 and value 1 − 0.25 = 0.75; a drag past an edge stays at the limit.
            hsv[1] = Math.max(0f, Math.min(1f, event.getX() / v.getWidth()));
            hsv[2] = 1f - Math.max(0f, Math.min(1f, event.getY() / v.getHeight()));
            show.run();
            // Returning true consumes the touch, so move events keep arriving while the finger
            // drags.
            return true;
        });
        // Paints the square and the preview for the starting colour before the dialog opens.
        show.run();
        // Color.HSVToColor returns an opaque colour, so any alpha of the starting colour is
        // dropped.
        new AlertDialog.Builder(activity)
                .setView(view)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> onPicked.invoke(Color.HSVToColor(hsv)))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /** Asks for the text of a text sticker; an empty text adds none. */
    public static void showTextInputDialog(Activity activity, TextInputListener listener) {
        EditText editText = new EditText(activity);
        editText.setHint(R.string.dlg_text_hint);
        new AlertDialog.Builder(activity)
                .setTitle(R.string.dlg_text_title)
                .setView(editText)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    // The text is trimmed, so text of only spaces counts as empty and no callback
                    // is made.
                    String text = editText.getText().toString().trim();
                    if (!text.isEmpty()) {
                        listener.onTextEntered(text);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    public static void showNoNetworkConnectionDialog(Activity activity) {
        DialogHelper.showNoInternet(activity);
    }

    /**
     * Removing ads: the purchase, the privacy policy and the store's subscriptions page; the plans whose price is
     * known are listed.
     */
    public static void showSubscriptionDialog(Activity activity, Function0<Unit> onSubscribe, BaseActivity listener,
                                              String monthlyPrice, String yearlyPrice, String lifetimePrice,
                                              String monthlySku, String yearlySku, String lifetimeSku,
                                              String currencyCode) {
        // Each plan adds a line "sku: price" after the base message. A plan whose price is null is
        // left out: with no yearly price, only the monthly and lifetime lines appear.
        StringBuilder message = new StringBuilder(activity.getString(R.string.dlg_remove_ads_message));
        String[][] plans = {{monthlySku, monthlyPrice}, {yearlySku, yearlyPrice}, {lifetimeSku, lifetimePrice}};
        for (String[] plan : plans) {
            if (plan[1] != null) {
                message.append('\n').append(plan[0]).append(": ").append(plan[1]);
            }
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.dlg_remove_ads)
                .setMessage(message)
                .setPositiveButton(R.string.dlg_buy, (dialog, which) -> onSubscribe.invoke())
                .setNeutralButton(R.string.privacy_policy, (dialog, which) -> listener.onPrivacyPolicyClick())
                .setNegativeButton(R.string.dlg_manage_subscriptions, (dialog, which) -> listener.onManageSubscription())
                .show();
    }

    /** Shows a progress dialog the user cannot close, and returns it. */
    public static Dialog createLoadingDialog(Activity activity) {
        Dialog dialog = new Dialog(activity, R.style.AlertDialogCustom);
        dialog.setContentView(R.layout.dialog_progress);
        // Not cancelable, so Back and taps outside leave it open. The caller must keep the
        // returned dialog and dismiss it.
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }
}
