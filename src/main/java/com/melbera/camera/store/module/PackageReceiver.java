package com.melbera.camera.store.module;

import android.util.Log;

import com.melbera.camera.R;
import com.melbera.camera.controller.PluginStateController;
import com.melbera.camera.download.Downloader;
import com.ox.component.AppContext;
import com.ox.component.utils.thread.ThreadPool;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Installs plugin resource packages: each is fetched from the store server by its plugin name
 * into the place PluginStateController looks at.
 */
public class PackageReceiver {

    private static final String TAG = "PackageReceiver";

    /**
     * The install, to be run off the main thread; a failed fetch leaves nothing in place.
     */
    public static Runnable createInstallTask(final String name, final int type, final int from) {
        return () -> {
            try {
                String url = AppContext.getContext().getString(R.string.server_url) + "/files/"
                        + URLEncoder.encode(name, "UTF-8").replace("+", "%20") + ".zip";
                boolean installed = Downloader.fetch(url, PluginStateController.getInstance().getPluginFile(name));
                Log.i(TAG, (installed ? "installed " : "install failed ") + name + " type " + type + " from " + from);
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        };
    }

    public static void startInstall(String name, int type, int from) {
        ThreadPool.execute(createInstallTask(name, type, from));
    }
}
