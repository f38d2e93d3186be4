/*
 * Opens a mail composer addressed to the feedback address string, with a subject formatted from
 * the app name.
 */
package com.melbera.camera.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.melbera.camera.R;

/**
 * Feedback goes by e-mail, in the user's mail app.
 */
public class FeedbackLauncher {

    public static void launch(Activity activity) {
        // ACTION_SENDTO with a mailto URI limits the handlers to mail apps.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + activity.getString(R.string.feedback_email)));
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.feedback_subject, activity.getString(R.string.app_name)));
        activity.startActivity(intent);
    }
}
