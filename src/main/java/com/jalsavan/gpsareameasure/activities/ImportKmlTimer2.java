package com.jalsavan.gpsareameasure.activities;

import android.os.CountDownTimer;

/**
 * Does nothing per tick; its only effect is calling takeSnapshot on the activity once the
 * countdown ends.
 */
class ImportKmlTimer2 extends CountDownTimer
{

    final ImportKmlActivity activity;

    ImportKmlTimer2(ImportKmlActivity activity, long millisInFuture, long countDownInterval)
    {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished)
    {

    }

    @Override
    public void onFinish()
    {
        activity.takeSnapshot();
    }
}
