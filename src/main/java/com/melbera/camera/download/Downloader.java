/*
 * Runs downloads one at a time on a single background thread, tracking the destination paths in
 * flight so the same file is never fetched twice at once. Each fetch streams into a ".part" file
 * beside the destination and renames it only after the whole body arrives, so a file at the path
 * is always complete. fetch can also be called directly on the caller's thread, with an optional
 * progress listener.
 */
package com.melbera.camera.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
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
    /**
     * Synchronized set of destination paths queued or running; add returning false marks a
     * duplicate.
     */
    private final Set<String> pending = Collections.synchronizedSet(new HashSet<String>());

    public static synchronized Downloader getInstance() {
        if (instance == null) {
            instance = new Downloader();
        }
        return instance;
    }

    public void download(final String url, final String destPath) {
        final File dest = new File(destPath);
        // A request for a path that exists or is already queued returns without work, so callers
        // may ask again freely.
        if (dest.exists() || !pending.add(destPath)) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                fetch(url, dest);
                // Removed whether the fetch succeeded or not, so a failed file can be requested
                // again.
                pending.remove(destPath);
            }
        });
    }

    /**
     * Tells how far a download is, in percent, while its length is known.
     */
    public interface ProgressListener {
        void onProgress(int percent);
    }

    /**
     * Downloads the URL into the file on this thread; false, with nothing left behind, when it
     * fails.
     */
    public static boolean fetch(String url, File dest) {
        return fetch(url, dest, null);
    }

    public static boolean fetch(String url, File dest, ProgressListener listener) {
        File part = new File(dest.getPath() + ".part");
        // Parent folders are created first so the ".part" file can be opened.
        dest.getParentFile().mkdirs();
        try {
            URLConnection connection = new URL(url).openConnection();
            // -1 when the server sends no length, which turns progress reporting off.
            long total = connection.getContentLengthLong();
            long done = 0;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                    done += read;
                    // Progress is reported only below the total, so 100 is never sent from here.
                    // For 500 of 2000 bytes it gives 25, computed in long before the cast so large
                    // files don't overflow.
                    if (listener != null && total > 0 && done < total) {
                        listener.onProgress((int) (done * 100 / total));
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, network or disk, removes the partial file.
            part.delete();
            return false;
        }
        // The rename is what makes the file appear at dest. If it fails, the part is deleted and
        // false comes back.
        if (!part.renameTo(dest)) {
            part.delete();
            return false;
        }
        return true;
    }
}
