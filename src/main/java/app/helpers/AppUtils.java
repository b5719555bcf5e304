package app.helpers;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.jalsavan.gpsareameasure.R;
import com.jalsavan.gpsareameasure.activities.SplashActivity;

import app.callbacks.EditTextWatcher;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;

/**
 * Static helpers shared by the screens: connectivity and GPS state, system settings, store and
 * share intents, notifications, text fields and bitmaps.
 */
public class AppUtils {
    /**
     * Local hour of the daily reminder (8 PM).
     */
    private static final int REMINDER_HOUR = 20;

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isOnline(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isGpsEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager != null && manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Opens the system location settings; the caller's onActivityResult gets requestCode back.
     */
    public static void checkGpsSettings(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), requestCode);
    }

    /**
     * Opens this app's details screen, where the user can grant permissions; the caller's
     * onActivityResult gets requestCode back.
     */
    public static void openAppSettings(Activity activity, int requestCode) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Opens the app's page in the store app, or in the browser when no store app is installed.
     */
    public static void openStoreListing(Context context) {
        String packageName = context.getPackageName();
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    public static void shareText(Activity activity, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(Intent.createChooser(intent, null));
    }

    /**
     * Shares the image at path (a file under the app's files directory) with the text. The image
     * goes out through the FileProvider "<package>.provider". An empty path, as the caller passes
     * when its copy failed, shares the text alone.
     */
    public static void shareImage(Activity activity, String path, String text) {
        if (TextUtils.isEmpty(path)) {
            shareText(activity, text);
            return;
        }
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", new File(path));
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, null));
    }

    public static boolean isInstalledFromStore(Context context) {
        String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        return "com.android.vending".equals(installer);
    }

    /**
     * Minutes from now until the next daily reminder at REMINDER_HOUR:00 local time: today's if it
     * is still ahead, else tomorrow's. At 18:30 this gives 90.
     */
    public static long getMinutesUntilReminder() {
        Calendar now = Calendar.getInstance();
        Calendar reminder = (Calendar) now.clone();
        reminder.set(Calendar.HOUR_OF_DAY, REMINDER_HOUR);
        reminder.set(Calendar.MINUTE, 0);
        reminder.set(Calendar.SECOND, 0);
        reminder.set(Calendar.MILLISECOND, 0);
        if (!reminder.after(now)) {
            reminder.add(Calendar.DAY_OF_MONTH, 1);
        }
        return (reminder.getTimeInMillis() - now.getTimeInMillis()) / 60000L;
    }

    /**
     * Fills llDots with one dot per page; the dot of the current position is drawn in the primary
     * colour.
     */
    public static void showDots(Activity activity, int position, int count, LinearLayout llDots) {
        llDots.removeAllViews();
        for (int i = 0; i < count; i++) {
            TextView dot = new TextView(activity);
            dot.setText("\u2022");
            dot.setTextSize(TypedValue.COMPLEX_UNIT_SP, 35);
            dot.setTextColor(ContextCompat.getColor(activity,
                    i == position ? R.color.colorPrimary : R.color.black_transparent));
            llDots.addView(dot);
        }
    }

    /**
     * Posts a notification that opens intent when tapped. The channel is created first where the
     * platform has channels (API 26+).
     */
    public static void showScheduledNotification(Context context, String channelId, int id, String title,
                                                 String text, Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(channelId,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(title)
                .setContentText(text)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        NotificationManagerCompat.from(context).notify(id, builder.build());
    }

    /**
     * The intent a reminder opens: the splash screen in a new task, marked as launched from a
     * notification.
     */
    public static Intent createSplashIntent(Context context) {
        Intent intent = new Intent(context, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(AppGlobals.launchedFromNotifKey, true);
        return intent;
    }

    /**
     * Passes every text change of editText on to watcher. While typing, the error view is hidden;
     * the label shows above the field only while it holds text (the empty field shows its hint).
     */
    public static void bindSearchField(Context context, AppCompatEditText editText, AppCompatTextView tvLabel,
                                       AppCompatTextView tvError, EditTextWatcher watcher) {
        tvLabel.setVisibility(TextUtils.isEmpty(editText.getText()) ? View.INVISIBLE : View.VISIBLE);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                watcher.beforeTextChanged(editText, s, start, count, after);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                tvError.setVisibility(View.GONE);
                tvLabel.setVisibility(s.length() == 0 ? View.INVISIBLE : View.VISIBLE);
                watcher.onTextChanged(editText, s, start, before, count);
            }

            @Override
            public void afterTextChanged(Editable s) {
                watcher.afterTextChanged(editText, s);
            }
        });
    }

    /**
     * Focuses editText and asks for the soft keyboard when the window is shown.
     */
    public static void showKeyboard(Activity activity, AppCompatEditText editText) {
        editText.requestFocus();
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    /**
     * Hides the soft keyboard shown for the window of view.
     */
    public static void hideKeyboard(Activity activity, View view) {
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Writes bitmap as a PNG under a new unique name in the app's files directory and returns its
     * absolute path, or "" when writing fails. Every caller passes false for the flag, and none
     * tells what true would mean; it has no effect.
     */
    public static String saveBitmap(Context context, Bitmap bitmap, boolean flag) {
        try {
            File file = File.createTempFile("map_", ".png", context.getFilesDir());
            FileOutputStream outputStream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            outputStream.flush();
            outputStream.close();
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Draws view, at its laid-out size, into a new bitmap.
     */
    public static Bitmap captureView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * A copy of map with overlay drawn over it, centred at the bottom edge.
     */
    public static Bitmap mergeBitmaps(Bitmap map, Bitmap overlay) {
        Bitmap result = Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(map, 0, 0, null);
        canvas.drawBitmap(overlay, (map.getWidth() - overlay.getWidth()) / 2f,
                map.getHeight() - overlay.getHeight(), null);
        return result;
    }
}
