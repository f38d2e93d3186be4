package com.melbera.camera.store.module;

import android.util.Log;

import com.melbera.camera.R;
import com.melbera.camera.controller.PluginStateController;
import com.ox.component.AppContext;
import com.ox.component.utils.thread.ThreadPool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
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
            File dest = PluginStateController.getInstance().getPluginFile(name);
            File part = new File(dest.getPath() + ".part");
            try {
                dest.getParentFile().mkdirs();
                String url = AppContext.getContext().getString(R.string.server_url) + "/files/"
                        + URLEncoder.encode(name, "UTF-8").replace("+", "%20") + ".zip";
                try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(part)) {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) > 0) {
                        out.write(buffer, 0, read);
                    }
                }
                part.renameTo(dest);
                Log.i(TAG, "installed " + name + " type " + type + " from " + from);
            } catch (Exception e) {
                part.delete();
                Log.w(TAG, "install failed " + name, e);
            }
        };
    }

    public static void startInstall(String name, int type, int from) {
        ThreadPool.execute(createInstallTask(name, type, from));
    }
}
