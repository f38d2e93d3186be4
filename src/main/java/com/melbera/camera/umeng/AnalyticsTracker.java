package com.melbera.camera.umeng;

import android.util.Log;

/**
 * Analytics events, written as log lines.
 */
public class AnalyticsTracker {

    private static final String TAG = "Analytics";

    public static void logEvent(String category, String action, String label) {
        Log.i(TAG, category + " " + action + " " + label);
    }

    public static void logEvent(String event) {
        Log.i(TAG, event);
    }

    public static void trackSettingClick(String item) {
        Log.i(TAG, "setting_click " + item);
    }

    public static void onEvent(String event) {
        Log.i(TAG, event);
    }

    public static void logSimpleEvent(String event) {
        Log.i(TAG, event);
    }

    public static void trackEvent(String event) {
        Log.i(TAG, event);
    }
}
