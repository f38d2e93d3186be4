/*
 * Stand-in for the component library's thread helpers (not served by any registry): delayed work
 * on the main thread, and work on a background pool.
 */
package com.ox.component.utils.thread;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPool {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static final ExecutorService workers = Executors.newFixedThreadPool(2);
    private static Handler workHandler;

    public static void postDelayed(Runnable runnable, long delayMillis) {
        mainHandler.postDelayed(runnable, delayMillis);
    }

    public static void execute(Runnable runnable) {
        workers.execute(runnable);
    }

    /**
     * A handler on one background thread, for work that must run in order.
     */
    public static synchronized Handler getWorkHandler() {
        if (workHandler == null) {
            HandlerThread thread = new HandlerThread("work");
            thread.start();
            workHandler = new Handler(thread.getLooper());
        }
        return workHandler;
    }

    public static void cancel(Runnable runnable) {
        mainHandler.removeCallbacks(runnable);
    }

    /**
     * Runs the work on a background thread after the delay.
     */
    public static void runDelayed(final Runnable runnable, long delayMillis) {
        mainHandler.postDelayed(() -> execute(runnable), delayMillis);
    }
}
