/*
 * Gates a resource install on its version, showing a short toast when the app is too old to read
 * it.
 */
package com.melbera.camera.util;

import android.app.Activity;
import android.widget.Toast;

import com.melbera.camera.R;

/**
 * Whether this version of the app can use a resource of the given version.
 */
public class DownloadCheckUtil {

    /** The newest resource version this app reads. */
    private static final int SUPPORTED_VERSION = 1;

    /**
     * False, telling the user to update the app, for a resource newer than it reads.
     */
    public static boolean checkInstallable(Activity activity, int type, int versionCode) {
        // Versions up to 1 pass silently, e.g. 0 and 1 return true, while 2 shows the toast and
        // returns false.
        if (versionCode <= SUPPORTED_VERSION) {
            return true;
        }
        Toast.makeText(activity, R.string.update_app_for_resource, Toast.LENGTH_SHORT).show();
        return false;
    }
}
