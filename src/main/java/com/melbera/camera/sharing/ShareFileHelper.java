/*
 * getFileUri copies a file into cache/share under its own name and returns a FileProvider URI for
 * the copy; cleanShareCache deletes what is there.
 */
package com.melbera.camera.sharing;

import android.net.Uri;
import android.support.v4.content.FileProvider;

import com.ox.component.AppContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Shared files: a picture is copied into the share cache and handed out by the app's file
 * provider, and the cache is emptied when the share screen comes back.
 */
public class ShareFileHelper {

    private static File shareDir() {
        return new File(AppContext.getContext().getCacheDir(), "share");
    }

    /**
     * A content URI other apps may read for the picture at the file URI; the URI itself when it
     * can't be copied.
     */
    public static Uri getFileUri(Uri fileUri) {
        File source = new File(fileUri.getPath());
        // The copy keeps the source's name, so two pictures with the same name overwrite each
        // other in the cache.
        File copy = new File(shareDir(), source.getName());
        copy.getParentFile().mkdirs();
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            return fileUri;
        }
        // The authority must match the provider declared in the manifest, and its paths must cover
        // cache/share; otherwise getUriForFile throws IllegalArgumentException.
        return FileProvider.getUriForFile(AppContext.getContext(), AppContext.getContext().getPackageName() + ".fileprovider", copy);
    }

    public static void cleanShareCache() {
        File[] files = shareDir().listFiles();
        // listFiles returns null when the folder does not exist yet, and only the folder's direct
        // files are deleted.
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }
}
