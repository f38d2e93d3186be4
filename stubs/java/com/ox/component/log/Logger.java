/*
 * Stand-in for the component library's logger (not served by any registry): writes to logcat.
 */
package com.ox.component.log;

import android.util.Log;

public class Logger {

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
