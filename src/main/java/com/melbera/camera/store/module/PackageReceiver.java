/*
 * Helpers for store resources: a background task that fetches a plugin zip from the store server
 * by name into PluginStateController's file for it and logs the result, a check of whether an app
 * package is installed, and a preferences note of a resource's type. startInstall runs that task
 * on the shared thread pool.
 */
package com.melbera.camera.store.module;

import android.content.Context;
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
                // The name is URL-encoded as UTF-8 and each + that URLEncoder writes for a space
                // becomes %20, so "cute cats" is fetched as cute%20cats.zip.
                String url = AppContext.getContext().getString(R.string.server_url) + "/files/"
                        + URLEncoder.encode(name, "UTF-8").replace("+", "%20") + ".zip";
                boolean installed = Downloader.fetch(url, PluginStateController.getInstance().getPluginFile(name));
                Log.i(TAG, (installed ? "installed " : "install failed ") + name + " type " + type + " from " + from);
            } catch (UnsupportedEncodingException e) {
                // UTF-8 is a charset every Java platform must support, so this branch is not
                // expected to run.
                throw new IllegalStateException(e);
            }
        };
    }

    /**
     * Whether the app with this package, as Google Play delivers some resources, is installed.
     */
    public static boolean isInstalled(String pkgName) {
        try {
            // getPackageInfo throws NameNotFoundException for a missing package, and any exception
            // here counts as not installed.
            AppContext.getContext().getPackageManager().getPackageInfo(pkgName, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Notes that a resource delivered by Google Play was fetched, with its type and source.
     */
    public static void markResource(String pkgName, int type, int from) {
        // Keyed by package name, so marking the same package again overwrites its type; from is
        // only logged.
        AppContext.getContext().getSharedPreferences("gp_resources", Context.MODE_PRIVATE).edit()
                .putInt(pkgName, type).apply();
        Log.i(TAG, "resource " + pkgName + " type " + type + " from " + from);
    }

    public static void startInstall(String name, int type, int from) {
        ThreadPool.execute(createInstallTask(name, type, from));
    }
}
