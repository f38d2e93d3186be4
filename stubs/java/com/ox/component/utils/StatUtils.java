/*
 * Stand-in for the component library's statistics switch (not served by any registry): statistics
 * are on.
 */
package com.ox.component.utils;

import android.content.Context;

public class StatUtils {

    public static boolean isStatEnabled(Context context) {
        return true;
    }
}
