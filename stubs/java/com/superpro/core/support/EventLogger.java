/*
 * Stand-in for the SDK's event log (not served by any registry): events are written as log lines.
 */
package com.superpro.core.support;

import android.util.Log;

import java.util.Arrays;

public class EventLogger {

    public static void log(String event) {
        Log.i("EventLogger", event);
    }

    public static void log(String event, String[] values) {
        Log.i("EventLogger", event + " " + Arrays.toString(values));
    }
}
