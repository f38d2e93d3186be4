/*
 * Checks a runtime permission against the application context, and asks for permissions through a
 * support fragment, whose onRequestPermissionsResult receives the answer under the given request
 * code.
 */
package com.melbera.camera.util;

import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import com.ox.component.AppContext;

public class PermissionUtil {

    public static boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(AppContext.getContext(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestPermission(Fragment fragment, int requestCode, String... permissions) {
        fragment.requestPermissions(permissions, requestCode);
    }
}
