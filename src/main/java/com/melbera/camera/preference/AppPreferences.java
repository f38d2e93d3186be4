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

    /**
     * When the app last posted a notification of its own.
     */
    public static long getLastNotificationTime() {
        return preferences().getLong("last_notification_time", 0L);
    }

    public static void setLastNotificationTime(long time) {
        preferences().edit().putLong("last_notification_time", time).apply();
    }

    public static long getHolidayShowTime() {
        return preferences().getLong("holiday_show_time", 0L);
    }

    public static void setHolidayShowTime(long time) {
        preferences().edit().putLong("holiday_show_time", time).apply();
    }

    public static String getHolidayTitle() {
        return preferences().getString("holiday_title", null);
    }

    public static void setHolidayTitle(String title) {
        preferences().edit().putString("holiday_title", title).apply();
    }

    public static String getHolidayContent() {
        return preferences().getString("holiday_content", null);
    }

    public static void setHolidayContent(String content) {
        preferences().edit().putString("holiday_content", content).apply();
    }

    /** 0 for Sunday to 6 for Saturday; Saturday unless the remote config says otherwise. */
    public static int getHolidayDayOfWeek() {
        return preferences().getInt("holiday_day_of_week", 6);
    }

    public static void setHolidayDayOfWeek(int day) {
        preferences().edit().putInt("holiday_day_of_week", day).apply();
    }

    public static int getHolidayStartHour() {
        return preferences().getInt("holiday_start_hour", 19);
    }

    public static void setHolidayStartHour(int hour) {
        preferences().edit().putInt("holiday_start_hour", hour).apply();
    }

    public static int getHolidayEndHour() {
        return preferences().getInt("holiday_end_hour", 21);
    }

    public static void setHolidayEndHour(int hour) {
        preferences().edit().putInt("holiday_end_hour", hour).apply();
    }

    public static String getHolidayImageUrl() {
        return preferences().getString("holiday_image_url", null);
    }

    public static void setHolidayImageUrl(String url) {
        preferences().edit().putString("holiday_image_url", url).apply();
    }
}
