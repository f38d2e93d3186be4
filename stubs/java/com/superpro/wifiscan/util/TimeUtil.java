/*
 * Stand-in for the wifi-scan SDK's time helper (not served by any registry): a period is a
 * calendar day.
 */
package com.superpro.wifiscan.util;

import com.superpro.core.util.DateUtils;

public class TimeUtil {

    public static boolean isSamePeriod(long first, long second) {
        return DateUtils.isSameDay(first, second);
    }
}
