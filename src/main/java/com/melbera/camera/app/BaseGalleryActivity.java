/*
 * Base for pager pages, built on a support Fragment. onPageSelected is a hook that subclasses
 * override, and postOnUi queues main-thread work that is dropped once the view is gone.
 */
package com.melbera.camera.app;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

/**
 * The base of the app's pager pages: a support Fragment told when its page is selected, with
 * main-thread posting that stops when the page's view is gone.
 */
public class BaseGalleryActivity extends Fragment {

    private final Handler handler = new Handler(Looper.getMainLooper());

    public void onPageSelected() {
    }

    public void postOnUi(Runnable runnable) {
        postOnUi(runnable, 0);
    }

    public void postOnUi(final Runnable runnable, long delayMillis) {
        handler.postDelayed(() -> {
            // Catches a run that comes after the view is gone but before onDestroyView cleared the
            // queue; it is skipped.
            if (getView() != null) {
                runnable.run();
            }
        }, delayMillis);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes every pending post at once, so delayed work never outlives the page's view.
        handler.removeCallbacksAndMessages(null);
    }
}
