package utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.jalsavan.gpsareameasure.R;

/**
 * The dialogs of the image screens. The one shown last is kept, so dismiss can close it.
 */
public class DialogHelper {
    private static AlertDialog dialog;

    /**
     * Delete runs the listener with its button, then closes; Cancel only closes.
     */
    public static void showConfirm(Activity activity, String title, String message, View.OnClickListener listener) {
        dialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.delete, (d, which) ->
                        listener.onClick(((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE)))
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    public static void showDescriptionDialog(Activity activity, String description) {
        dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.description)
                .setMessage(description)
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    public static void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
