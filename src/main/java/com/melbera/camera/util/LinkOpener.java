/*
 * Opens URLs in an external viewer and reports whether any network is connected.
 */
package com.melbera.camera.util;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

public class LinkOpener {

    /**
     * Opens the link in the browser.
     */
    public static void open(Context context, String url) {
        // Any app that handles ACTION_VIEW for the URI may take it; no new-task flag is added, so
        // the context should be an activity.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // A null result means there is no active network, and it counts as offline just like a
        // network that exists but is not connected.
        return network != null && network.isConnected();
    }
}
