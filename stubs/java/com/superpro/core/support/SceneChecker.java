/*
 * Stand-in for the SDK's scene check (not served by any registry): a scene is allowed unless the
 * screen is in landscape.
 */
package com.superpro.core.support;

import android.content.res.Configuration;

import com.ox.component.AppContext;

public class SceneChecker {

    public static boolean isAllowed(String scene, int flags) {
        return AppContext.getContext().getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }
}
