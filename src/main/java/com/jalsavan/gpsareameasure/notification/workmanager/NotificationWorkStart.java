/*
 * Worker that, when run, registers NotificationWorkManager as unique periodic work every 12 hours,
 * allowed to run only while a network connection is available.
 */
package com.jalsavan.gpsareameasure.notification.workmanager;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.util.concurrent.TimeUnit;

public class NotificationWorkStart extends Worker {
    private PeriodicWorkRequest mPeriodicWorkRequest;

    public NotificationWorkStart(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {

        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        // The tag and the unique work name are both the worker's class name, so the schedule can
        // be looked up or cancelled by that name.
        mPeriodicWorkRequest =
                new PeriodicWorkRequest.Builder(NotificationWorkManager.class, 12, TimeUnit.HOURS)
                        .addTag(NotificationWorkManager.class.getName())
                        .setConstraints(constraints)
                        .build();
        // KEEP leaves an already enqueued schedule untouched, so running this worker again does
        // not reset its 12-hour timing.
        WorkManager
                .getInstance(getApplicationContext())
                .enqueueUniquePeriodicWork(NotificationWorkManager.class.getName(), ExistingPeriodicWorkPolicy.KEEP, mPeriodicWorkRequest);
        return Result.success();
    }
}
