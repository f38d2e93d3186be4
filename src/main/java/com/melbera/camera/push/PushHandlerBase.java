/*
 * Each subclass supplies a tag and implements prepareData, canShow and showPush; the constructor
 * wires them into a repeating job and into the receiver. The job's canRun evaluates left to right
 * and stops at the first false, so prepareData runs only while notifications are on, and canShow
 * runs only after data is ready. postNotification builds the tap and dismiss broadcasts, both
 * carrying the tag, and records the post time in AppPreferences.
 */
package com.melbera.camera.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.melbera.camera.R;
import com.melbera.camera.preference.AppPreferences;
import com.ox.component.AppContext;
import com.ox.component.service.ScheduleJobService;

import java.util.Calendar;

/**
 * A scheduled local notification: every hour, while the app may post notifications, it readies
 * its data and shows the notification when it is due. Its taps and dismissals come back through
 * NotifyBroadcastReceiver under its tag, where it registers when created.
 */
public abstract class PushHandlerBase implements NotifyBroadcastReceiver.NotifyListener {

    /**
     * 60 × 60 × 1000 = 3,600,000 ms, one hour between checks.
     */
    private static final long CHECK_INTERVAL = 60 * 60 * 1000L;
    private static final String CHANNEL = "notice";

    public PushHandlerBase() {
        // getTag() is called here, during construction and before subclass fields are set, so it
        // must return a value that depends on none of them.
        NotifyBroadcastReceiver.register(getTag(), this);
        ScheduleJobService.start(AppContext.getContext());
        ScheduleJobService.addJob(new ScheduleJobService.Job() {
            @Override
            public boolean canRun() {
                return AppPreferences.isNotificationOn() && prepareData() && canShow();
            }

            @Override
            public void doJob() {
                showPush();
            }

            @Override
            public long getIntervalTime() {
                return CHECK_INTERVAL;
            }
        });
    }

    public abstract String getTag();

    public abstract boolean prepareData();

    public abstract boolean canShow();

    public abstract boolean showPush();

    /** 0 for Sunday to 6 for Saturday. */
    protected int getDayOfWeek() {
        // Calendar counts Sunday as 1 through Saturday as 7. Subtracting 1 gives 0 to 6, so
        // Saturday reads 6, the same scale as AppPreferences.getHolidayDayOfWeek.
        return Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
    }

    protected int getHourOfDay() {
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    }

    protected String decodeCodePoint(int code) {
        // Character.toChars yields two chars for a code point above 0xFFFF, so the result is one
        // or two chars long.
        return new String(Character.toChars(code));
    }

    /**
     * Posts the notification; the extras, when given, travel with its tap.
     */
    protected void postNotification(int id, String title, String content, Bitmap largeIcon, Intent extras) {
        Context context = AppContext.getContext();
        Intent click = new Intent(context, NotifyBroadcastReceiver.class).setAction(NotifyBroadcastReceiver.ACTION_CLICK)
                .putExtra(NotifyBroadcastReceiver.RECEIVER_KEY, getTag());
        if (extras != null) {
            // Extras go only on the tap intent; the dismiss intent carries just the action and the
            // tag.
            click.putExtras(extras);
        }
        Intent close = new Intent(context, NotifyBroadcastReceiver.class).setAction(NotifyBroadcastReceiver.ACTION_CLOSE)
                .putExtra(NotifyBroadcastReceiver.RECEIVER_KEY, getTag());
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist from API 26 on. Creating one that already exists leaves it in place, so
        // this can run before every post.
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, CHANNEL, NotificationManager.IMPORTANCE_DEFAULT));
        }
        // Request codes id*2 and id*2+1 keep a notification's two PendingIntents apart from each
        // other and from those of other ids: id 5 uses 10 and 11, id 6 uses 12 and 13.
        // FLAG_UPDATE_CURRENT makes a repost under the same id carry the new extras.
        manager.notify(id, new NotificationCompat.Builder(context, CHANNEL)
                .setSmallIcon(R.drawable.icon_notification_app)
                .setLargeIcon(largeIcon)
                .setContentTitle(title)
                .setContentText(content)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getBroadcast(context, id * 2, click,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                .setDeleteIntent(PendingIntent.getBroadcast(context, id * 2 + 1, close,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                .build());
        // Stamped only after notify has been called.
        AppPreferences.setLastNotificationTime(System.currentTimeMillis());
    }

    protected void cancelNotification(int id) {
        ((NotificationManager) AppContext.getContext().getSystemService(Context.NOTIFICATION_SERVICE)).cancel(id);
    }
}
