/*
 * Each profile comes as an app URI and a web URL, and open picks between them. If PackageManager
 * knows the app's package, the intent carries the app URI and is pinned to that package. Otherwise
 * the web URL goes to any app that can view it.
 */
package com.melbera.camera.store.social;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * Opens a social profile in its app when that is installed, else in the browser.
 */
public class SocialProfileOpener {

    private final Context context;

    public SocialProfileOpener(Context context) {
        this.context = context;
    }

    public void openInstagram(String user) {
        open("com.instagram.android", "http://instagram.com/_u/" + user, "https://www.instagram.com/" + user);
    }

    public void openFacebook(String page) {
        open("com.facebook.katana", "fb://facewebmodal/f?href=https://www.facebook.com/" + page,
                "https://www.facebook.com/" + page);
    }

    public void openTwitter(String user) {
        open("com.twitter.android", "twitter://user?screen_name=" + user, "https://twitter.com/" + user);
    }

    private void open(String appPackage, String appUri, String webUrl) {
        // The web intent is built first so it stays the fallback whenever the package lookup
        // throws.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl));
        try {
            context.getPackageManager().getPackageInfo(appPackage, 0);
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(appUri)).setPackage(appPackage);
        } catch (PackageManager.NameNotFoundException e) {
            // Not installed: the browser opens the profile.
        }
        // NEW_TASK lets a non-activity Context start the activity; if nothing can handle the
        // intent, startActivity throws ActivityNotFoundException.
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
