package com.melbera.camera.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads a URL into a file in the background. The file appears at its path only once it is
 * whole, and a file already there or on its way is not downloaded again.
 */
public class Downloader {

    private static Downloader instance;

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Set<String> pending = Collections.synchronizedSet(new HashSet<String>());

    public static synchronized Downloader getInstance() {
        if (instance == null) {
            instance = new Downloader();
        }
        return instance;
    }

    public void download(final String url, final String destPath) {
        final File dest = new File(destPath);
        if (dest.exists() || !pending.add(destPath)) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                fetch(url, dest);
                pending.remove(destPath);
            }
        });
    }

    /**
     * Downloads the URL into the file on this thread; false, with nothing left behind, when it
     * fails.
     */
    public static boolean fetch(String url, File dest) {
        File part = new File(dest.getPath() + ".part");
        dest.getParentFile().mkdirs();
        try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(part)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
        } catch (Exception e) {
            part.delete();
            return false;
        }
        return part.renameTo(dest);
    }
}
