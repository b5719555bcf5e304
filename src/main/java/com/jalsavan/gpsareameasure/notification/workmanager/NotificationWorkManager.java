/*
 * Worker that posts one notification per run, with the app name as title, a fixed description
 * string as text, and a tap intent built by AppUtils.createSplashIntent. NotificationWorkStart
 * enqueues it as periodic work, and each run returns success.
 */
package com.jalsavan.gpsareameasure.notification.workmanager;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.jalsavan.gpsareameasure.R;
import com.jalsavan.gpsareameasure.application.BaseApplication;

import app.helpers.AppUtils;

public class NotificationWorkManager extends Worker {
    String channelId=null;
    Context context;
    public NotificationWorkManager(@NonNull final Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }
    @NonNull
    @Override
    public Result doWork() {
        // The channel id is the package name plus "ANDROID", which is distinct from the push
        // service's "PUSH" channel.
        channelId = getApplicationContext().getPackageName().concat("ANDROID");
        context = getApplicationContext();
        Resources resources = context.getResources();
        Intent intent = AppUtils.createSplashIntent(context);
        String contentTitle = resources.getString(R.string.app_name);
        String contentText = resources.getString(R.string.notification_description);
        // The cast requires the application class to be BaseApplication, and its generateId
        // supplies the notification id for this run.
        int notificationId = ((BaseApplication) getApplicationContext()).generateId();
        AppUtils.showScheduledNotification(context, channelId, notificationId, contentTitle, contentText, intent);
        return Result.success();
    }

}
