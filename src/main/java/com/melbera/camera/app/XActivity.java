/*
 * An AppCompat activity with one main-thread handler that subclasses use to post delayed work and
 * cancel it by the same Runnable.
 */
package com.melbera.camera.app;

import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;

public class XActivity extends AppCompatActivity {

    private final Handler handler = new Handler(Looper.getMainLooper());

    public void postDelayed(Runnable runnable, long delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }

    public void removeCallbacks(Runnable runnable) {
        // Only posts of this same Runnable instance are removed.
        handler.removeCallbacks(runnable);
    }
}
