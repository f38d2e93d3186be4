/*
 * Stand-in for the SDK's notification error report (not served by any registry): a log line.
 */
package com.superpro.core.support.notification;

import android.util.Log;

public class NotificationErrorHandler {

    public static void handle() {
        Log.w("Notification", "notification could not be shown");
    }
}
