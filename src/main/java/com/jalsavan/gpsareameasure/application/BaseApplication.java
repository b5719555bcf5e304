package com.jalsavan.gpsareameasure.application;

import android.app.Application;
import android.util.DisplayMetrics;

import com.common.module.utils.CommonUtils;

import app.helpers.AppGlobals;
import utils.AdState;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * The manifest's application class.
 */
public class BaseApplication extends Application {
    /**
     * Kept up to date by BaseAdActivity: true once no activity of the app is started.
     */
    public static boolean isAppInBackground;
    /**
     * Read by FCMIntentService: while true, a push notification opens SplashActivity.
     */
    public static boolean adsEnabled = true;
    private final AtomicInteger lastNotificationId = new AtomicInteger();

    @Override
    public void onCreate() {
        super.onCreate();
        // Every dialog sizes itself from these, so they are set before any screen opens.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        AppGlobals.displayWidth = metrics.widthPixels;
        AppGlobals.displayHeight = metrics.heightPixels;
        CommonUtils.SCREEN_WIDTH = metrics.widthPixels;
        // The folders the other versions' screens write to: the app's external files dir (the FileProvider shares it).
        AdState.APP_FOLDER_PATH = String.valueOf(getExternalFilesDir(null));
        AdState.PDF_FOLDER_PATH = AdState.APP_FOLDER_PATH + "/PDF";
    }

    /**
     * A new id on each call while the process lives (1, 2, 3, ...), so reminder notifications do
     * not replace one another.
     */
    public int generateId() {
        return lastNotificationId.incrementAndGet();
    }
}
