/*
 * Checks, requests and explains Android runtime permissions. hasPermissions and
 * shouldShowRationale scan a permission array in order. The request methods pass the array to the
 * platform, so results arrive in the activity's or fragment's onRequestPermissionsResult.
 * showPermissionDialog shows an explanation dialog. That dialog is held in one static field shared
 * with dismissPermissionDialog, so only the latest one can be dismissed from outside.
 */
package app.helpers;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.jalsavan.gpsareameasure.R;

public class PermissionUtils {
    /**
     * Holds the most recently built explanation dialog. Each showPermissionDialog call replaces
     * it, and dismissPermissionDialog sets it back to null.
     */
    private static Dialog permissionDialog;

    public static boolean shouldShowRationale(Activity activity, final String[] permissions) {
        // Before Android M, permissions are granted at install time and there is no rationale to
        // show, so the answer is false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            final String permission = getFirstDeniedPermission(activity, permissions);
            // Only the first denied permission decides the result. For {CAMERA, LOCATION} with
            // CAMERA granted, LOCATION's rationale flag is returned, and when all are granted the
            // empty string gives false.
            return !TextUtils.isEmpty(permission) && activity.shouldShowRequestPermissionRationale(permission);
        }
        return false;
    }

    private static String getFirstDeniedPermission(Context context, final String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return permission;
            }
        }
        // The empty string, not null, marks that every permission is granted, and
        // shouldShowRationale relies on this through TextUtils.isEmpty.
        return "";
    }

    /**
     * Returns true only if every entry is granted, so an empty array yields true.
     */
    public static boolean hasPermissions(Context context, final String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void dismissPermissionDialog() {
        try {
            if (permissionDialog != null) {
                if (permissionDialog.isShowing()) {
                    permissionDialog.dismiss();
                }
            }
            // The event is logged even when no dialog was showing. The field is cleared
            // afterwards, so a later call only logs.
            TrackLogger.EventLogger.logEvent("hideDialogWhenDeniedPermission", "dismiss");
            permissionDialog = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void requestPermissions(final Activity activity, final String[] permsToRequest, final int requestCode) {
        // Results for this request code come back to the activity's onRequestPermissionsResult.
        ActivityCompat.requestPermissions(activity, permsToRequest, requestCode);
    }

    public static void requestPermissionsFromFragment(final Fragment fragment, final String[] permsToRequest, final int requestCode) {
        // Uses the fragment's own request, so the result is delivered to the fragment's
        // onRequestPermissionsResult.
        fragment.requestPermissions(permsToRequest, requestCode);
    }

    public static void showPermissionDialog (
            Activity activity,
            String permission,
            String permissionDescription,
            View.OnClickListener onPositiveClickListener,
            View.OnClickListener onNegativeClickListener
    ) {
        AppCompatTextView btnOk;
        AppCompatTextView btnCancel;

        // The dialog is assigned to the static field first so that dismissPermissionDialog can
        // close it, and any dialog held there before is replaced.
        permissionDialog = new Dialog(activity);
        permissionDialog.setContentView(R.layout.dialog_permission);

        WindowManager.LayoutParams wlp = new WindowManager.LayoutParams();
        Window window = permissionDialog.getWindow();
        if (window != null) {
            wlp.copyFrom(window.getAttributes());
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
            wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // Overrides the MATCH_PARENT width so the dialog takes nine tenths of
            // AppGlobals.displayWidth, for example 1080 - 108 = 972 px.
            wlp.width = AppGlobals.displayWidth - (AppGlobals.displayWidth / 10);
            window.setAttributes(wlp);
        }

        btnOk = permissionDialog.findViewById(R.id.btnOk);
        btnCancel = permissionDialog.findViewById(R.id.btnCancel);
        // This view's id comes from com.module.R while the others come from the app's R, and every
        // one of these ids must exist in dialog_permission.
        AppCompatTextView tvDesc = permissionDialog.findViewById(com.module.R.id.tvDesc);
        AppCompatTextView tvDesc2 = permissionDialog.findViewById(R.id.tvDesc2);

        tvDesc.setText(permission);
        tvDesc2.setText(permissionDescription);

        // The dialog is not cancelable, so back presses and outside touches are ignored and only
        // the two buttons close it.
        permissionDialog.setCancelable(false);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each button dismisses the dialog before calling its listener. Both listeners
                // must be non-null because they are invoked directly.
                permissionDialog.dismiss();
                onPositiveClickListener.onClick(view);
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                permissionDialog.dismiss();
                onNegativeClickListener.onClick(view);
            }
        });

        permissionDialog.show();
    }
}
