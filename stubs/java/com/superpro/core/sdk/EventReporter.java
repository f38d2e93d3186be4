/*
 * Stand-in for the SDK's event reporter (not served by any registry): events are written as log
 * lines.
 */
package com.superpro.core.sdk;

import android.util.Log;

import java.util.Arrays;

public class EventReporter {

    public static void report(String event, String[] attrs) {
        Log.i("EventReporter", event + " " + Arrays.toString(attrs));
    }
}
