/*
 * Stand-in for the component library's console log (not served by any registry): writes to logcat.
 */
package com.ox.component.log;

import android.util.Log;

public class ConsoleLogUtil {

    public static void i(String tag, String message) {
        Log.i(tag, message);
    }
}
