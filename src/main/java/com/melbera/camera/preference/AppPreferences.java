/*
 * Static accessors over one private SharedPreferences file, each reading or writing a single key.
 * Every call fetches the file through AppContext, so AppContext must hold a context before the
 * first use. Getters return a fixed default while a key was never written, for example true for
 * the shutter sound and for notifications, 0 for counters and times, and null for the holiday
 * texts. Setters use apply(), so later getters in this process see the new value at once while the
 * disk write finishes in the background.
 */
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

    /**
     * The stored file's name. Renaming it, or any key string below, makes the app read defaults,
     * because values stored under the old names are no longer found.
     */
    private static final String NAME = "app_preferences";
    /**
     * Only five keys are constants and the rest are written inline, so a getter and its setter
     * must spell the same string.
     */
    private static final String KEY_PROMO_DIALOG_PENDING = "promo_dialog_pending";
    private static final String KEY_REWARDED_ITEMS = "rewarded_items";
    private static final String KEY_RATED = "rated";
    private static final String KEY_SHUTTER_SOUND = "shutter_sound";
    private static final String KEY_NOTIFICATION = "notification";

    /**
     * MODE_PRIVATE keeps the file readable only by this app. The platform hands back the same
     * instance for the same name within a process, so fetching it on every access still reads one
     * shared in-memory copy.
     */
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
        // On a fresh install this is a new empty set. Otherwise it is the set the preferences
        // hold, which callers must not change in place; addRewardedItem copies it first.
        return preferences().getStringSet(KEY_REWARDED_ITEMS, new HashSet<String>());
    }

    public static void addRewardedItem(String key) {
        // Copying hands putStringSet a new set instead of the held one, so the change is stored
        // and the shared copy stays untouched. Adding a key that is already present leaves the
        // stored set as it was.
        Set<String> items = new HashSet<>(getRewardedItems());
        items.add(key);
        preferences().edit().putStringSet(KEY_REWARDED_ITEMS, items).apply();
    }

    public static int getShareCount() {
        // Counts start at 0 and hold whatever setShareCount last wrote, so callers increment by
        // reading the count and writing it back.
        return preferences().getInt("share_count", 0);
    }

    public static void setShareCount(int count) {
        preferences().edit().putInt("share_count", count).apply();
    }

    public static boolean isShutterSoundOn() {
        // Reads as on until it is set off.
        return preferences().getBoolean(KEY_SHUTTER_SOUND, true);
    }

    public static void setShutterSoundOn(boolean on) {
        preferences().edit().putBoolean(KEY_SHUTTER_SOUND, on).apply();
    }

    /**
     * Whether the app may post its notifications (the store push and the holiday notice).
     */
    public static boolean isNotificationOn() {
        // On until set off. PushHandlerBase's scheduled job checks this first, so while it is off
        // that job neither prepares data nor shows anything.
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
        // 0 while nothing has been posted. PushHandlerBase.postNotification writes
        // System.currentTimeMillis() after each post, so the value is milliseconds since the
        // epoch.
        return preferences().getLong("last_notification_time", 0L);
    }

    public static void setLastNotificationTime(long time) {
        preferences().edit().putLong("last_notification_time", time).apply();
    }

    public static long getHolidayShowTime() {
        // 0 until set. The holiday title, content and image URL below are null until set, so
        // callers must handle null.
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
        // The start and end hours default to 19 and 21 until other values are written.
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

    public static boolean isGuideEnabled() {
        return preferences().getBoolean("guide_enabled", true);
    }

    public static boolean isAdRemoved() {
        return preferences().getBoolean("ad_removed", false);
    }

    public static boolean isGifGuideShown() {
        return preferences().getBoolean("gif_guide_shown", false);
    }

    public static void setGifGuideShown(boolean value) {
        preferences().edit().putBoolean("gif_guide_shown", value).apply();
    }

    public static boolean isCollageGuideShown() {
        return preferences().getBoolean("collage_guide_shown", false);
    }

    public static void setCollageGuideShown(boolean value) {
        preferences().edit().putBoolean("collage_guide_shown", value).apply();
    }

    public static boolean isSplashAdEnabled() {
        return preferences().getBoolean("splash_ad_enabled", true);
    }

    public static boolean isFirstRunPending() {
        // True on a fresh install, so the first run reads as pending until
        // setFirstRunPending(false) is written.
        return preferences().getBoolean("first_run_pending", true);
    }

    public static void setFirstRunPending(boolean value) {
        preferences().edit().putBoolean("first_run_pending", value).apply();
    }

    public static boolean hasSeenTutorial() {
        return preferences().getBoolean("seen_tutorial", false);
    }

    public static boolean isPermissionPromptDue() {
        return preferences().getBoolean("permission_prompt_due", false);
    }

    public static boolean isBeautyGuideShown() {
        return preferences().getBoolean("beauty_guide_shown", false);
    }

    public static boolean isFunButtonNoticed() {
        return preferences().getBoolean("fun_button_noticed", false);
    }

    public static void setGifGuidePending(boolean value) {
        preferences().edit().putBoolean("gif_guide_pending", value).apply();
    }

    public static void setFreestyleGuideShown(boolean value) {
        preferences().edit().putBoolean("freestyle_guide_shown", value).apply();
    }

    public static void setStoragePromptShown(boolean value) {
        preferences().edit().putBoolean("storage_prompt_shown", value).apply();
    }

    public static long getLastDailyDate() {
        // 0 until written. As with the other long values here, what the stored number means is
        // decided by its callers.
        return preferences().getLong("last_daily_date", 0L);
    }

    public static void setLastDailyDate(long value) {
        preferences().edit().putLong("last_daily_date", value).apply();
    }

    public static long getLastAdTime() {
        return preferences().getLong("last_ad_time", 0L);
    }

    public static long getLastPromoTime() {
        return preferences().getLong("last_promo_time", 0L);
    }

    public static void setLastPromoTime(long value) {
        preferences().edit().putLong("last_promo_time", value).apply();
    }

    public static int getDownloadCount() {
        return preferences().getInt("download_count", 0);
    }

    public static void setDownloadCount(int value) {
        preferences().edit().putInt("download_count", value).apply();
    }

    public static int getTemplateDownloadTimes() {
        return preferences().getInt("template_download_times", 0);
    }

    public static void setTemplateDownloadTimes(int value) {
        preferences().edit().putInt("template_download_times", value).apply();
    }

    public static void setLaunchCount(int value) {
        preferences().edit().putInt("launch_count", value).apply();
    }

    public static void setPromoCount(int value) {
        preferences().edit().putInt("promo_count", value).apply();
    }

    public static void setGifCount(int value) {
        preferences().edit().putInt("gif_count", value).apply();
    }

    public static void setRewardCount(int value) {
        preferences().edit().putInt("reward_count", value).apply();
    }

    /**
     * The SVIP free offer shown at startup: once, until the startup prompts are reset.
     */
    public static boolean isStartupPromoShown() {
        return preferences().getBoolean("startup_promo_shown", false);
    }

    public static void markStartupPromoShown() {
        // markStartupPromoShown and resetStartupPrompt write the same key, true and false, so the
        // offer's once-only state can be started over.
        preferences().edit().putBoolean("startup_promo_shown", true).apply();
    }

    public static void resetStartupPrompt() {
        preferences().edit().putBoolean("startup_promo_shown", false).apply();
    }

    public static void markSvipGuideShown() {
        preferences().edit().putBoolean("svip_guide_shown", true).apply();
    }

    /**
     * A new session of downloads: the session's count starts again.
     */
    public static void resetSessionCount() {
        // Only session_download_count goes back to 0; download_count and template_download_times
        // keep their values.
        preferences().edit().putInt("session_download_count", 0).apply();
    }

    /**
     * Writes the pending changes now.
     */
    public static void commit() {
        // commit() blocks the calling thread until the write ends, unlike the apply() calls of the
        // setters, and its boolean result is dropped here.
        preferences().edit().commit();
    }
}
