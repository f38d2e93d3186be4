/*
 * The constructor fixes the text, falling back to the app's share string formatted with its
 * package name. show sends that text as plain text through a chooser and logs a share_app show
 * event with the source, which stays null unless setSource was called.
 */
package com.melbera.camera.share;

import android.app.Activity;
import android.content.Intent;

import com.melbera.camera.R;
import com.melbera.camera.umeng.AnalyticsTracker;

/**
 * "Share this app": the system chooser over the apps that send text, with the app's invitation.
 */
public class ShareDialog {

    private final Activity activity;
    private final String text;
    private String source;

    /**
     * A null text shares the app's own invitation.
     */
    public ShareDialog(Activity activity, String text) {
        this.activity = activity;
        this.text = text != null ? text : activity.getString(R.string.share_app_text, activity.getPackageName());
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void show() {
        // createChooser makes the system ask every time instead of going to a default app.
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(Intent.createChooser(send, activity.getString(R.string.share_app_title)));
        AnalyticsTracker.logEvent("share_app", "show", source);
    }
}
