package com.jalsavan.gpsareameasure.activities;

import android.os.CountDownTimer;

/**
 * The countdown reports only its end. onTick deliberately does nothing.
 */
class ImportKmlTimer extends CountDownTimer {
    final ImportKmlActivity.ImportKmlCountdown owner;

    ImportKmlTimer(ImportKmlActivity.ImportKmlCountdown importKmlCountdown, long millisInFuture, long interval) {

        super(millisInFuture, interval);
        owner = importKmlCountdown;
    }

    @Override
    public void onTick(long millisUntilFinished) {

    }

    @Override
    public void onFinish() {

        // When the countdown ends, control passes to takeSnapshot through owner.outer.
        owner.outer.takeSnapshot();
    }
}
