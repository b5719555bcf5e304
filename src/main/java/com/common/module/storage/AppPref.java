package com.common.module.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's key/value settings, kept in one private SharedPreferences file (the framework keeps
 * one SharedPreferences object per file, so every screen reads and writes the same values).
 */
public class AppPref {
    private static final String PREF_NAME = "app_pref";
    private final SharedPreferences preferences;

    private AppPref(Context context) {
        preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static AppPref getInstance(Context context) {
        return new AppPref(context);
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
