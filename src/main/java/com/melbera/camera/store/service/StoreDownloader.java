/*
 * Singleton that starts downloads through DownloadManager. The three-argument download calls
 * onReadyToOpen at once for an installed item. Otherwise it registers a one-shot listener bound to
 * the bean's package and then starts the download. On completion or failure the listener removes
 * itself and reports on the activity's UI thread.
 */
package com.melbera.camera.store.service;

import android.app.Activity;

import com.melbera.camera.store.download.DownloadManager;
import com.melbera.camera.store.module.StoreOnlineBean;
import com.melbera.camera.store.module.StoreStateHelper;

/**
 * Downloads a store item for a screen that opens it once it is in place.
 */
public class StoreDownloader {

    private static StoreDownloader instance;

    public static synchronized StoreDownloader getInstance() {
        if (instance == null) {
            instance = new StoreDownloader();
        }
        return instance;
    }

    public void download(StoreOnlineBean bean, int type) {
        DownloadManager.getInstance().download(bean, type);
    }

    /**
     * Opens at once an item already in place; else downloads it and opens it when it arrives.
     */
    public void download(final Activity activity, final StoreOnlineBean bean, final DownloadCallback callback) {
        if (StoreStateHelper.isReady(bean)) {
            callback.onReadyToOpen();
            return;
        }
        // Registered before the download starts so no early report is missed; getPkgName ties the
        // listener to this bean's package.
        DownloadManager.getInstance().addCallback(new com.melbera.camera.store.download.DownloadCallback() {
            @Override
            public String getPkgName() {
                return bean.getPkgName();
            }

            @Override
            public void onProgress(String pkgName, int progress) {
                // Only the 100 report acts, so the caller hears one result and then onReadyToOpen;
                // lower percents pass unseen.
                if (progress >= 100) {
                    // Removed before reporting so this listener serves a single download.
                    DownloadManager.getInstance().removeCallback(this);
                    activity.runOnUiThread(() -> {
                        callback.onDownloadResult(true, true);
                        callback.onReadyToOpen();
                    });
                }
            }

            @Override
            public void onFailed(String pkgName) {
                DownloadManager.getInstance().removeCallback(this);
                activity.runOnUiThread(() -> callback.onDownloadResult(true, false));
            }
        });
        // Type 0 is always passed here, whereas the two-argument form lets the caller choose.
        DownloadManager.getInstance().download(bean, 0);
    }

    public abstract static class DownloadCallback {

        public abstract void onReadyToOpen();

        /**
         * Empty by default so subclasses need only onReadyToOpen; this class always passes handled
         * as true.
         */
        public void onDownloadResult(boolean handled, boolean success) {
        }
    }
}
