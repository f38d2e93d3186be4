/*
 * Reads one bitmap from the app's bundled assets; try-with-resources closes the stream whether
 * decoding succeeds or not.
 */
package com.melbera.camera.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public class AssetBitmapLoader {

    /**
     * The picture at the path in the app's assets; null when it is not there.
     */
    public static Bitmap load(Resources resources, String path) {
        try (InputStream in = resources.getAssets().open(path)) {
            // Also null when the bytes are not a decodable image, since decodeStream reports that
            // by returning null.
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            // A missing asset gives null instead of an exception, so callers must check the
            // result.
            return null;
        }
    }
}
