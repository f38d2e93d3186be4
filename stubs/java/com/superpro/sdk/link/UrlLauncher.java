/*
 * Stand-in for the SDK's link opener (not served by any registry): opens the URL in the browser.
 */
package com.superpro.sdk.link;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class UrlLauncher {

    public static void openUrl(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
