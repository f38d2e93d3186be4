/*
 * Stand-in for the component library's package info helper (not served by any registry).
 */
package com.ox.component.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppInfo {

    /**
     * The installed package's version name; "" when it is not installed.
     */
    public static String getVersionName(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
