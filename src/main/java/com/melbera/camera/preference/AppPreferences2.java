/*
 * A lazily made singleton over its own private file, separate from AppPreferences, so a key of the
 * same name in the two files holds separate values. Callers pick the keys and defaults, and every
 * put is applied in the background.
 */
package com.melbera.camera.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.ox.component.AppContext;

/**
 * A key/value store in SharedPreferences, for counters and flags keyed by their callers.
 */
public class AppPreferences2 {

    private static AppPreferences2 instance;

    private final SharedPreferences preferences;

    private AppPreferences2(Context context) {
        preferences = context.getSharedPreferences("app_preferences2", Context.MODE_PRIVATE);
    }

    public static synchronized AppPreferences2 getInstance() {
        // Because getInstance is synchronized, two threads cannot make two instances. The first
        // call needs AppContext to already hold a context.
        if (instance == null) {
            instance = new AppPreferences2(AppContext.getContext());
        }
        return instance;
    }

    public int getInt(String key, int defaultValue) {
        // Reading a key that was stored as another type throws ClassCastException, so each key
        // must keep one type.
        return preferences.getInt(key, defaultValue);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public long getLong(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }
}
