/*
 * Stand-in for the SDK's settings store (not served by any registry): values in the app's
 * SharedPreferences.
 */
package com.superpro.core.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.ox.component.AppContext;

public class SettingsStore {

    private static SettingsStore instance;

    private final SharedPreferences preferences;

    private SettingsStore(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public static synchronized SettingsStore getInstance() {
        if (instance == null) {
            instance = new SettingsStore(AppContext.getContext().getSharedPreferences("sdk_settings", Context.MODE_PRIVATE));
        }
        return instance;
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public long getLong(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }
}
