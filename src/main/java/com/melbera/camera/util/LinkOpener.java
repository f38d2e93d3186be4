package com.melbera.camera.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class LinkOpener {

    /**
     * Opens the link in the browser.
     */
    public static void open(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
