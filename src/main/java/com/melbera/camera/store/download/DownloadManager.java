/*
 * Downloads a store item's package zip on a background thread into the file where
 * PluginStateController looks for it, with at most one download of a package at a time. The
 * progress map both records the percentage and marks a package as in flight; getStatus and
 * getProgress read it, and registered callbacks whose getPkgName matches hear of progress and
 * failure. A finished download also stores the time in preferences and posts a DownloadEvent.
 */
package com.melbera.camera.store.download;

import com.melbera.camera.R;
import com.melbera.camera.controller.PluginStateController;
import com.melbera.camera.download.Downloader;
import com.melbera.camera.event.DownloadEvent;
import com.melbera.camera.preference.AppPreferences2;
import com.melbera.camera.store.module.StoreOnlineBean;
import com.ox.component.AppContext;
import com.ox.component.utils.thread.ThreadPool;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Downloads store resource packages from the store server, one at a time per package, telling
 * the callbacks of that package its progress (0 to 100) or its failure.
 */
public class DownloadManager {

    public static final int STATUS_IDLE = 1;
    public static final int STATUS_DOWNLOADING = 2;

    private static DownloadManager instance;

    /**
     * Maps package name to percent; an entry exists only from the start of a download until it
     * ends, whether it succeeds or fails.
     */
    private final Map<String, Integer> progress = new ConcurrentHashMap<>();
    private final List<DownloadCallback> callbacks = new CopyOnWriteArrayList<>();

    public static synchronized DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    /**
     * STATUS_DOWNLOADING while the package is on its way, else STATUS_IDLE.
     */
    public int getStatus(String pkgName) {
        // A null name or a name with no entry is idle; a package at 40% is downloading.
        return pkgName != null && progress.containsKey(pkgName) ? STATUS_DOWNLOADING : STATUS_IDLE;
    }

    public Integer getProgress(String pkgName) {
        Integer value = pkgName == null ? null : progress.get(pkgName);
        // Gives 0 both for a package that is not downloading and for one that has just started.
        return value == null ? 0 : value;
    }

    public void addCallback(DownloadCallback callback) {
        callbacks.add(callback);
    }

    public void removeCallback(DownloadCallback callback) {
        if (callback != null) {
            callbacks.remove(callback);
        }
    }

    /**
     * Starts the download of the item's package unless it is on its way or already in place.
     */
    public void download(StoreOnlineBean bean, int type) {
        final String pkgName = bean.getPkgName();
        final File dest = PluginStateController.getInstance().getPluginFile(pkgName);
        // putIfAbsent tests and claims the package in one atomic step, so two taps on the same
        // item start one download; a file already on disk also returns early. No callback hears of
        // these skips.
        if (pkgName == null || dest.isFile() || progress.putIfAbsent(pkgName, 0) != null) {
            return;
        }
        // Callbacks hear 0 on the calling thread before the worker starts; later progress comes
        // from the worker thread.
        notifyProgress(pkgName, 0);
        ThreadPool.execute(() -> {
            String url = AppContext.getContext().getString(R.string.server_url) + "/files/" + pkgName + ".zip";
            boolean done = Downloader.fetch(url, dest, percent -> {
                progress.put(pkgName, percent);
                notifyProgress(pkgName, percent);
            });
            // The entry is removed before success or failure is reported, so a callback that
            // checks getStatus at that point sees idle.
            progress.remove(pkgName);
            if (done) {
                AppPreferences2.getInstance().putLong("last_download_time", System.currentTimeMillis());
                // Success is reported as 100 through onProgress, failure only through onFailed.
                notifyProgress(pkgName, 100);
                EventBus.getDefault().post(new DownloadEvent(pkgName));
            } else {
                for (DownloadCallback callback : callbacks) {
                    if (pkgName.equals(callback.getPkgName())) {
                        callback.onFailed(pkgName);
                    }
                }
            }
        });
    }

    private void notifyProgress(String pkgName, int percent) {
        for (DownloadCallback callback : callbacks) {
            if (pkgName.equals(callback.getPkgName())) {
                callback.onProgress(pkgName, percent);
            }
        }
    }
}
