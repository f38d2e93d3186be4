/*
 * Stand-in for the component library's log recorder (not served by any registry): writes to
 * logcat.
 */
package com.ox.component.log;

import android.util.Log;

public class LogRecorder {

    public static void record(String tag, String message) {
        Log.w(tag, message);
    }
}
