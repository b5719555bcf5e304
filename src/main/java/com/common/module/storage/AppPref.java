package com.common.module.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's key/value settings, kept in one private SharedPreferences file. Every screen gets the
 * same instance through getInstance.
 */
public class AppPref {
    private static final String PREF_NAME = "app_pref";
    private static AppPref instance;
    private final SharedPreferences preferences;

    private AppPref(Context context) {
        preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Holds the application context only, so no activity is kept alive by the singleton.
     */
    public static synchronized AppPref getInstance(Context context) {
        if (instance == null) {
            instance = new AppPref(context.getApplicationContext());
        }
        return instance;
    }

    public String getValue(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public boolean getValue(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public int getValue(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public void setValue(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void setValue(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public void setValue(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }
}
