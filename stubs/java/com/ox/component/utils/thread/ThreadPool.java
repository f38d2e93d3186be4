/*
 * Stand-in for the component library's thread helpers (not served by any registry): delayed work
 * on the main thread.
 */
package com.ox.component.utils.thread;

import android.os.Handler;
import android.os.Looper;

public class ThreadPool {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void postDelayed(Runnable runnable, long delayMillis) {
        mainHandler.postDelayed(runnable, delayMillis);
    }
}
