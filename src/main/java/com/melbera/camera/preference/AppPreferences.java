package com.melbera.camera.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.ox.component.AppContext;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * The app's own flags, kept in SharedPreferences.
 */
public class AppPreferences {

    private static final String NAME = "app_preferences";
    private static final String KEY_PROMO_DIALOG_PENDING = "promo_dialog_pending";
    private static final String KEY_REWARDED_ITEMS = "rewarded_items";
    private static final String KEY_RATED = "rated";
    private static final String KEY_SHUTTER_SOUND = "shutter_sound";
    private static final String KEY_NOTIFICATION = "notification";

    private static SharedPreferences preferences() {
        return AppContext.getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static boolean isPromoDialogPending() {
        return preferences().getBoolean(KEY_PROMO_DIALOG_PENDING, false);
    }

    public static void setPromoDialogPending(boolean pending) {
        preferences().edit().putBoolean(KEY_PROMO_DIALOG_PENDING, pending).apply();
    }

    /**
     * The keys of the store items unlocked by a reward.
     */
    public static Collection<String> getRewardedItems() {
        return preferences().getStringSet(KEY_REWARDED_ITEMS, new HashSet<String>());
    }

    public static void addRewardedItem(String key) {
        Set<String> items = new HashSet<>(getRewardedItems());
        items.add(key);
        preferences().edit().putStringSet(KEY_REWARDED_ITEMS, items).apply();
    }

    public static boolean isShutterSoundOn() {
        return preferences().getBoolean(KEY_SHUTTER_SOUND, true);
    }

    public static void setShutterSoundOn(boolean on) {
        preferences().edit().putBoolean(KEY_SHUTTER_SOUND, on).apply();
    }

    /**
     * Whether the app may post its notifications (the store push and the holiday notice).
     */
    public static boolean isNotificationOn() {
        return preferences().getBoolean(KEY_NOTIFICATION, true);
    }

    public static void setNotificationOn(boolean on) {
        preferences().edit().putBoolean(KEY_NOTIFICATION, on).apply();
    }

    public static boolean isRated() {
        return preferences().getBoolean(KEY_RATED, false);
    }

    public static void setRated(boolean rated) {
        preferences().edit().putBoolean(KEY_RATED, rated).apply();
    }
}
