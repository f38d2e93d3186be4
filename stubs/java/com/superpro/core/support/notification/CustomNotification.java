/*
 * Stand-in for the SDK's custom notification (not served by any registry): a notification with
 * the app's layout as its content, whose tap and dismissal send the given broadcasts.
 */
package com.superpro.core.support.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

public class CustomNotification {

    private static final String CHANNEL = "push";

    private final Builder builder;
    private final RemoteViews views;

    private CustomNotification(Builder builder) {
        this.builder = builder;
        views = new RemoteViews(builder.context.getPackageName(), builder.layout);
    }

    /**
     * Fills the layout: field 0 is the title, 1 the content, 2 the large icon and 4 the root,
     * whose tap opens the content intent.
     */
    public void bindViews(int[] fields, int[] viewIds) {
        for (int i = 0; i < fields.length; i++) {
            switch (fields[i]) {
                case 0:
                    views.setTextViewText(viewIds[i], builder.title);
                    break;
                case 1:
                    views.setTextViewText(viewIds[i], builder.content);
                    break;
                case 2:
                    views.setImageViewBitmap(viewIds[i], builder.largeIcon);
                    break;
                case 4:
                    views.setOnClickPendingIntent(viewIds[i], broadcast(builder.contentIntent, 0));
                    break;
                default:
                    break;
            }
        }
    }

    public void setText(int viewId, String text) {
        views.setTextViewText(viewId, text);
    }

    /**
     * Posts it; false when the app may not post notifications.
     */
    public boolean show() {
        NotificationManager manager = (NotificationManager) builder.context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (!manager.areNotificationsEnabled()) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, CHANNEL, NotificationManager.IMPORTANCE_DEFAULT));
        }
        manager.notify(builder.id, new NotificationCompat.Builder(builder.context, CHANNEL)
                .setSmallIcon(builder.smallIcon)
                .setLargeIcon(builder.largeIcon)
                .setContentTitle(builder.title)
                .setContentText(builder.content)
                .setCustomContentView(views)
                .setOngoing(builder.ongoing)
                .setAutoCancel(true)
                .setContentIntent(broadcast(builder.contentIntent, 0))
                .setDeleteIntent(broadcast(builder.deleteIntent, 1))
                .build());
        return true;
    }

    private PendingIntent broadcast(Intent intent, int request) {
        return intent == null ? null : PendingIntent.getBroadcast(builder.context, builder.id * 2 + request, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public static class Builder {

        private final Context context;
        private int id;
        private int layout;
        private String title;
        private String content;
        private int smallIcon;
        private Bitmap largeIcon;
        private boolean ongoing;
        private Intent contentIntent;
        private Intent deleteIntent;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setId(int id) {
            this.id = id;
            return this;
        }

        public Builder setLayout(int layout) {
            this.layout = layout;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setSmallIcon(int smallIcon) {
            this.smallIcon = smallIcon;
            return this;
        }

        public Builder setLargeIcon(Bitmap largeIcon) {
            this.largeIcon = largeIcon;
            return this;
        }

        public Builder setOngoing(boolean ongoing) {
            this.ongoing = ongoing;
            return this;
        }

        public Builder setContentIntent(Intent contentIntent) {
            this.contentIntent = contentIntent;
            return this;
        }

        public Builder setDeleteIntent(Intent deleteIntent) {
            this.deleteIntent = deleteIntent;
            return this;
        }

        public CustomNotification build() {
            return new CustomNotification(this);
        }
    }
}
