package com.jalsavan.gpsareameasure.activities;

import android.os.Bundle;

import com.jalsavan.gpsareameasure.R;

import app.callbacks.CompleteCallback;

/**
 * Asks before leaving the app from the home screen: Yes closes every screen of the app, No (or
 * Back) returns to the home screen.
 */
public class ExitActivity extends BaseAdActivity {

    @Override
    protected Integer getLayoutResId() {
        return R.layout.activity_exit;
    }

    @Override
    protected CompleteCallback getConsentCallback() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.btnExitYes).setOnClickListener(v -> finishAffinity());
        findViewById(R.id.btnExitNo).setOnClickListener(v -> finish());
    }
}
