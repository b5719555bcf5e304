/*
 * Turns incoming Firebase push messages into local notifications. onMessageReceived fills the
 * instance fields channelId, action, id and NOTIFICATION_ID from the message, then calls
 * sendOtherNotification, which reads channelId and NOTIFICATION_ID, so that order matters. A
 * notification is posted only when the message carries a notification payload and the
 * REMOVE_ADS_KEY preference is false.
 */
package com.jalsavan.gpsareameasure.notification.push.service;

import android.content.Intent;

import androidx.annotation.NonNull;

import com.common.module.storage.AppPref;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.jalsavan.gpsareameasure.activities.SplashActivity;
import com.jalsavan.gpsareameasure.application.BaseApplication;

import app.helpers.AppUtils;

import java.util.Date;
import java.util.Map;
import java.util.Random;

public class FCMIntentService extends FirebaseMessagingService {

    public int NOTIFICATION_ID = 0;
    String action = "";
    String channelId = null;

    private void sendOtherNotification(Map<String, String> data, RemoteMessage remoteMessage) {
        RemoteMessage.Notification notification = remoteMessage.getNotification();
        if (notification == null) return;

        // The notification body becomes the title and the data field "description" becomes the
        // text, which is null if absent.
        String contentTitle = remoteMessage.getNotification().getBody();
        String contentText = data.get("description");

        boolean showAds = true;
        try {
            // Reading the flag can fail if BaseApplication's static setup fails, so those errors
            // are caught and the default of true is kept.
            showAds = BaseApplication.adsEnabled;
        } catch (ExceptionInInitializerError | Exception | NoClassDefFoundError e) {
            e.printStackTrace();
        }
        Intent intent = null;
        if (showAds) {
            intent = new Intent(getApplicationContext(), SplashActivity.class);
        }
        if (intent == null) {
            // When ads are disabled, an empty Intent is passed instead of one that opens
            // SplashActivity.
            intent = new Intent();
        }

        boolean isAdFree = AppPref.getInstance(this).getValue("REMOVE_ADS_KEY", false);
        if (!isAdFree)
            AppUtils.showScheduledNotification(this, channelId, NOTIFICATION_ID, contentTitle, contentText, intent);
    }


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        if (remoteMessage == null) return;

        channelId = getPackageName().concat("PUSH");
        Map<String, String> data = remoteMessage.getData();

        try {
            action = data.get("action");
            // A missing id makes parseLong(null) throw NumberFormatException, which leaves id at
            // its previous value, while action has already been assigned.
            id = Long.parseLong(data.get("id"));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        try {
            // Uses seconds since the epoch reduced modulo Integer.MAX_VALUE, so messages arriving
            // in different seconds get distinct, non-negative ids. The fallback gives a value from
            // 10 to 9008.
            NOTIFICATION_ID = (int) (new Date().getTime() / 1000L % Integer.MAX_VALUE);
        } catch (Exception e) {
            e.printStackTrace();
            NOTIFICATION_ID = new Random().nextInt(8999) + 10;
        }
        sendOtherNotification(data, remoteMessage);
    }

    public long id;

    @Override
    public void onNewToken(@NonNull String s) {
        super.onNewToken(s);
    }
}
