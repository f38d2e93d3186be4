/*
 * Every method writes one info line to the platform log under the tag "Analytics", and nothing is
 * sent or stored elsewhere. Most track and on methods prefix the label with their own method name,
 * so their lines can be told apart. logEvent, onEvent, logSimpleEvent and the one-argument
 * trackEvent write the event exactly as given. The multi-part forms join their parts with single
 * spaces, and a null part prints as the word null, since string concatenation does not throw on
 * it.
 */
package com.melbera.camera.umeng;

import android.util.Log;

/**
 * Analytics events, written as log lines.
 */
public class AnalyticsTracker {

    /**
     * Filter the log by this tag to see every event.
     */
    private static final String TAG = "Analytics";

    public static void logEvent(String category, String action, String label) {
        // Parts are joined with spaces, e.g. ("share", "click", "more") logs "share click more"; a
        // part that itself contains spaces cannot be told apart from the next field.
        Log.i(TAG, category + " " + action + " " + label);
    }

    public static void logEvent(String event) {
        // Writes the event unchanged with no prefix; onEvent, logSimpleEvent and the one-argument
        // trackEvent do the same, so their lines look identical in the log.
        Log.i(TAG, event);
    }

    public static void trackSettingClick(String item) {
        // Logged as "setting_click" plus the item, e.g. "setting_click feedback".
        Log.i(TAG, "setting_click " + item);
    }

    public static void trackAction(String action) {
        // The "action" prefix keeps these lines apart from the bare event lines.
        Log.i(TAG, "action " + action);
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

    public static void trackClick(String label) {
        // Like the other one-label trackers, the method name is the prefix, e.g.
        // trackClick("guide") logs "trackClick guide".
        Log.i(TAG, "trackClick " + label);
    }

    public static void trackShow(String label) {
        Log.i(TAG, "trackShow " + label);
    }

    public static void trackUse(String label) {
        Log.i(TAG, "trackUse " + label);
    }

    public static void trackComplete(String label) {
        Log.i(TAG, "trackComplete " + label);
    }

    public static void trackOpen(String label) {
        Log.i(TAG, "trackOpen " + label);
    }

    public static void trackDownload(String label) {
        Log.i(TAG, "trackDownload " + label);
    }

    public static void trackDownloadSuccess(String label) {
        Log.i(TAG, "trackDownloadSuccess " + label);
    }

    public static void trackApply(String label) {
        Log.i(TAG, "trackApply " + label);
    }

    public static void trackGifClick(String label) {
        Log.i(TAG, "trackGifClick " + label);
    }

    public static void trackPage(String label) {
        Log.i(TAG, "trackPage " + label);
    }

    public static void trackCollageFollow(String label) {
        Log.i(TAG, "trackCollageFollow " + label);
    }

    public static void trackEditFollow(String label) {
        Log.i(TAG, "trackEditFollow " + label);
    }

    public static void trackFreestyleFollow(String label) {
        Log.i(TAG, "trackFreestyleFollow " + label);
    }

    public static void trackBeautyFollow(String label) {
        Log.i(TAG, "trackBeautyFollow " + label);
    }

    public static void trackEffectFollow(String label) {
        Log.i(TAG, "trackEffectFollow " + label);
    }

    public static void trackGalleryFollow(String label) {
        Log.i(TAG, "trackGalleryFollow " + label);
    }

    public static void trackFollowUp(String label) {
        Log.i(TAG, "trackFollowUp " + label);
    }

    public static void trackExposure(String label) {
        Log.i(TAG, "trackExposure " + label);
    }

    public static void trackLaunch(String label) {
        Log.i(TAG, "trackLaunch " + label);
    }

    public static void trackStore(String label) {
        Log.i(TAG, "trackStore " + label);
    }

    public static void trackStoreCount(String label) {
        Log.i(TAG, "trackStoreCount " + label);
    }

    public static void trackStoreUser(String label) {
        Log.i(TAG, "trackStoreUser " + label);
    }

    public static void trackGif(String label) {
        Log.i(TAG, "trackGif " + label);
    }

    public static void trackHome(String label) {
        Log.i(TAG, "trackHome " + label);
    }

    public static void trackHomeCount(String label) {
        Log.i(TAG, "trackHomeCount " + label);
    }

    public static void trackHomeUser(String label) {
        Log.i(TAG, "trackHomeUser " + label);
    }

    public static void trackStoreDownload(String label) {
        Log.i(TAG, "trackStoreDownload " + label);
    }

    public static void trackResourceDownload(String label) {
        Log.i(TAG, "trackResourceDownload " + label);
    }

    public static void trackResourceApply(String label) {
        Log.i(TAG, "trackResourceApply " + label);
    }

    public static void trackResourceClick(String label) {
        Log.i(TAG, "trackResourceClick " + label);
    }

    public static void onStoreModuleShow(String label) {
        Log.i(TAG, "onStoreModuleShow " + label);
    }

    public static void onModuleShow(String label) {
        Log.i(TAG, "onModuleShow " + label);
    }

    public static void onFilterModuleShow(String label) {
        Log.i(TAG, "onFilterModuleShow " + label);
    }

    public static void onBackgroundModuleShow(String label) {
        Log.i(TAG, "onBackgroundModuleShow " + label);
    }

    public static void onTemplateModuleShow(String label) {
        Log.i(TAG, "onTemplateModuleShow " + label);
    }

    public static void trackEvent(String category, String action, String label) {
        // Overloads the one-argument trackEvent; this form joins category, action and label like
        // the three-argument logEvent.
        Log.i(TAG, category + " " + action + " " + label);
    }

    public static void trackDownload(String category, String action, String key, String value) {
        // Joins four parts, e.g. ("store", "download", "id", "42") logs "store download id 42";
        // the one-label trackDownload adds a prefix instead.
        Log.i(TAG, category + " " + action + " " + key + " " + value);
    }

    public static void trackDialog(String dialog, String action, String label) {
        // Same joining as the other three-part methods, with the dialog name first.
        Log.i(TAG, dialog + " " + action + " " + label);
    }
}
