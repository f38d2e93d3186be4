/*
 * Posts at most one notification per calendar day, and only inside a weekly window of one day and
 * an hour range. The window, title, text and image URL are read from AppPreferences when the
 * object is built. onStoreUpdated replaces them on a worker thread with values from RemoteConfig,
 * optionally saving them back. canShow tests the window and the last show time, and showPush
 * either posts straight away or waits for onImageLoaded to deliver a Bitmap before calling
 * showNotification. A click opens ViewDetailActivity and cancels the notification by the same id
 * it was posted with.
 */
package com.melbera.camera.push;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;

import com.ox.component.AppContext;
import com.ox.component.utils.thread.ThreadPool;
import com.melbera.camera.R;
import com.melbera.camera.config.RemoteConfig;
import com.melbera.camera.imageloader.ImageLoader;
import com.melbera.camera.preference.AppPreferences;
import com.melbera.camera.service.ViewDetailActivity;
import com.melbera.camera.store.module.StoreStateHelper;
import com.melbera.camera.umeng.AnalyticsTracker;
import com.superpro.core.util.DateUtils;

/**
 * 节假日通知
 */
public class HolidayNotifier extends PushHandlerBase implements ImageLoader.LoadListener,StoreStateHelper.StoreCallback {
    private static final String TAG = HolidayNotifier.class.getSimpleName();
    /**
     * Millisecond time of the last post, kept in AppPreferences; canShow compares it by calendar
     * day, not by elapsed hours.
     */
    private long lastShowTime;

    /**
     * The constructor overwrites these initial values from AppPreferences straight away, so the
     * window in use comes from stored or remote values.
     */
    private int dayOfWeek = 6;
    private int startHour = 19;
    private int endHour = 21;

    private String title;
    private String content;
    private String imageUrl;

    /**
     * Set only by onImageLoaded and cleared by showNotification after posting, so a later post
     * without a loaded image falls back to the bundled drawable.
     */
    private Bitmap cachedBitmap;

    private RemoteConfig mRemoteConfig = RemoteConfig.getInstance();

    public HolidayNotifier() {
        super();
        mRemoteConfig.addListener(this);
        lastShowTime = AppPreferences.getHolidayShowTime();
        // refreshConfig saves text that is already decoded, so decoding it again here leaves it
        // unchanged unless it contains a "^"-separated piece starting with "0x".
        title = decodeHexEscapes(AppPreferences.getHolidayTitle());
        content = decodeHexEscapes(AppPreferences.getHolidayContent());
        dayOfWeek = AppPreferences.getHolidayDayOfWeek();
        startHour = AppPreferences.getHolidayStartHour();
        endHour = AppPreferences.getHolidayEndHour();
        imageUrl = AppPreferences.getHolidayImageUrl();
    }

    private void refreshConfig(final boolean saveToLocal) {
        // Every read below only overrides a field when the remote value is non-empty, except
        // imageUrl. Any parse failure jumps to the catch, which leaves the later fields at their
        // old values and saves nothing.
        ThreadPool.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                try{
                    String value = mRemoteConfig.getString("121");
                    if (!TextUtils.isEmpty(value)) {
                        dayOfWeek = Integer.parseInt(value);
                    }

                    value = mRemoteConfig.getString("122");
                    if (!TextUtils.isEmpty(value)) {
                        // For "19~21" this gives startHour 19 and endHour 21. "19" or "19~20~21"
                        // splits into a count other than 2, so both hours stay unchanged.
                        String[] hours = value.split("~");
                        if (hours.length == 2) {
                            startHour = Integer.parseInt(hours[0]);
                            endHour = Integer.parseInt(hours[1]);
                        }
                    }

                    String titleText = mRemoteConfig.getString("119");
                    String contentText = mRemoteConfig.getString("120");
                    if(!TextUtils.isEmpty(titleText)){
                        title = decodeHexEscapes(titleText);
                    }
                    if(!TextUtils.isEmpty(contentText)){
                        content = decodeHexEscapes(contentText);
                    }

                    // Assigned even when empty, so an empty remote value clears the image and
                    // showPush then posts with the bundled drawable.
                    imageUrl = mRemoteConfig.getString("123");

                    // The flag comes from onStoreUpdated's force argument. Without it, the new
                    // values live only in memory, and a newly built notifier reads the previously
                    // stored ones.
                    if (saveToLocal) {
                        AppPreferences.setHolidayDayOfWeek(dayOfWeek);
                        AppPreferences.setHolidayStartHour(startHour);
                        AppPreferences.setHolidayEndHour(endHour);

                        AppPreferences.setHolidayTitle(title);
                        AppPreferences.setHolidayContent(content);
                        AppPreferences.setHolidayImageUrl(imageUrl);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // 以 "^" 分隔，"0x" 开头的片段按码点转成字符
    private String decodeHexEscapes(String text) {
        // The text is split on "^", pieces without "0x" are appended verbatim, and the separators
        // are dropped. For "Hi^0x21", Integer.decode turns "0x21" into 33, which decodeCodePoint
        // converts. A piece that fails to decode is skipped. Null or empty text is returned as it
        // is.
        if(!TextUtils.isEmpty(text)){
            String[] arr = text.split("\\^");
            StringBuilder builder = new StringBuilder();
            for(String str : arr) {
                if(str.startsWith("0x")){
                    try{
                        int code = Integer.decode(str);
                        builder.append(decodeCodePoint(code));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    builder.append(str);
                }
            }
            text = builder.toString();
        }

        return text;
    }


    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    public boolean prepareData(){
        // Returns true without waiting; the fetched values only reach the fields later, through
        // onStoreUpdated and refreshConfig.
        mRemoteConfig.fetch();
        return true;
    }

    @Override
    public boolean canShow() {
        int dow = getDayOfWeek();
        int hour = getHourOfDay();
        // Both hour bounds are inclusive, so with startHour 19 and endHour 21 the hour values 19,
        // 20 and 21 all pass on the configured day.
        return !DateUtils.isSameDay(System.currentTimeMillis(),lastShowTime)
                && (dow == dayOfWeek && hour >= startHour && hour <=endHour);
    }

    @Override
    public boolean showPush() {
        if(!TextUtils.isEmpty(imageUrl)){
            // On this path true is returned before anything is posted. If the loader never hands
            // back a Bitmap, lastShowTime is not updated and canShow can pass again.
            ThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    ImageLoader.load(AppContext.getContext(), imageUrl, HolidayNotifier.this);
                }
            });
        } else {
            showNotification();
        }
        return true;
    }

    private void showNotification() {
        Bitmap bitmap = cachedBitmap ;
        Context context = AppContext.getContext();

        if(bitmap == null){
            bitmap = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.notification_remind_saturday)).getBitmap();
        }

        // The same id is cancelled in onNotificationClick.
        int messageId = 8008;
        postNotification(messageId, title, content, bitmap, null);

        cachedBitmap = null;
        lastShowTime = System.currentTimeMillis();
        AppPreferences.setHolidayShowTime(lastShowTime);

        AnalyticsTracker.onEvent("notif_holiday_show");
    }

    @Override
    public void onNotificationClick(Intent intent) {

        Intent switchIntent = new Intent(AppContext.getContext(), ViewDetailActivity.class);
        // bean_from 5 tells this launch apart from PushManager's, which passes 1.
        switchIntent.putExtra("bean_from", 5);
        switchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        switchIntent.setAction("com.android.view.app");

        try{
            AppContext.getContext().startActivity(switchIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }

        cancelNotification(8008);

        AnalyticsTracker.onEvent("notif_holiday_click");
    }

    @Override
    public void onNotificationClose(Intent intent) {
        // do nothing
    }

    @Override
    public void onStoreUpdated(boolean force) {
        refreshConfig(force);
    }

    @Override
    public void onImageLoaded(Object source) {
        // Results that are not Bitmaps are dropped, and then no notification is posted for this
        // attempt.
        if (source != null && (source instanceof Bitmap)) {
            cachedBitmap = (Bitmap) source;
            showNotification();
        }
    }
}
