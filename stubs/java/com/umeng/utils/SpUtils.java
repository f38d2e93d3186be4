/*
 * Stand-in for the analytics library's preference helper (not served by any registry): flags kept
 * in the app's SharedPreferences.
 */
package com.umeng.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.ox.component.AppContext;

public class SpUtils {

    private final SharedPreferences preferences;

    private SpUtils(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public static SpUtils obtain() {
        return new SpUtils(AppContext.getContext().getSharedPreferences("sp_utils", Context.MODE_PRIVATE));
    }

    public boolean get(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public void save(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
