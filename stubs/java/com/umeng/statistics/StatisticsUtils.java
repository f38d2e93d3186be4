/*
 * Stand-in for the analytics library's event call (not served by any registry): events are
 * written as log lines. The method keeps the library's spelling.
 */
package com.umeng.statistics;

import android.util.Log;

import java.util.Arrays;

public class StatisticsUtils {

    public static void statisics(String category, String id, String[] attrs) {
        Log.i("Statistics", category + " " + id + " " + Arrays.toString(attrs));
    }
}
