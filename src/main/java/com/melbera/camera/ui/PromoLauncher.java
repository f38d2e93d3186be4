/*
 * launch shows an AlertDialog unless AppPreferences says the app was rated. The positive button
 * records the rating before opening the store page, so later calls return false. RateEffectHandler
 * keeps the cancelable choice so a screen can show the same prompt later, with no callback.
 */
package com.melbera.camera.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.melbera.camera.R;
import com.melbera.camera.preference.AppPreferences;

/**
 * The rate prompt: asks the user to rate the app on the store until they have done so once.
 */
public class PromoLauncher {

    /**
     * Shows the prompt unless the app was rated; false when nothing is shown. Rating opens the
     * store page and completes the callback, "later" cancels it.
     */
    public static boolean launch(final Activity activity, boolean cancelable, final Callback callback) {
        // Checked before any dialog work; a true return means a dialog is now up, not that the
        // user rated.
        if (AppPreferences.isRated()) {
            return false;
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.rate_title)
                .setMessage(R.string.rate_message)
                .setCancelable(cancelable)
                .setPositiveButton(R.string.rate_now, (dialog, which) -> {
                    // Set before startActivity, so the prompt stays off even if opening the link
                    // fails.
                    AppPreferences.setRated(true);
                    activity.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + activity.getPackageName())));
                    if (callback != null) {
                        callback.onComplete();
                    }
                })
                .setNegativeButton(R.string.rate_later, (dialog, which) -> {
                    // "Later" leaves the rated flag unset, so the prompt can return; a back press
                    // or outside tap on a cancelable dialog calls neither callback.
                    if (callback != null) {
                        callback.onCancel();
                    }
                })
                .show();
        return true;
    }

    /**
     * The rate prompt that an edit asks for on the share screen; null when it asked for none.
     */
    public static RateEffectHandler createHandler(Bundle rateEffect, boolean cancelable) {
        // Any non-null Bundle gives a handler, which keeps only the cancelable flag.
        return rateEffect == null ? null : new RateEffectHandler(cancelable);
    }

    public static class RateEffectHandler {

        private final boolean cancelable;

        RateEffectHandler(boolean cancelable) {
            this.cancelable = cancelable;
        }

        public void handle(Activity activity) {
            // No callback is passed, so the outcome isn't reported back; launch's rated check
            // still applies.
            launch(activity, cancelable, null);
        }
    }

    public interface Callback {

        void onComplete();

        void onCancel();
    }
}
