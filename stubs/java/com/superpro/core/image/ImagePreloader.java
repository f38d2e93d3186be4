/*
 * Stand-in for the SDK's image preloader (not served by any registry): reads and decodes each URL
 * in the background and hands the pictures, by URL, to the callback on the main thread.
 */
package com.superpro.core.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.ox.component.utils.thread.ThreadPool;

import java.util.HashMap;
import java.util.Map;

import me.xiaopan.sketch.SketchImageView;

public class ImagePreloader {

    public static void load(final Context context, boolean cache, final Callback callback, final String... urls) {
        ThreadPool.execute(() -> {
            final Map<String, Object> bitmaps = new HashMap<>();
            for (String url : urls) {
                Bitmap bitmap = SketchImageView.decode(context, url);
                if (bitmap != null) {
                    bitmaps.put(url, bitmap);
                }
            }
            new Handler(Looper.getMainLooper()).post(() -> callback.onLoaded(bitmaps));
        });
    }

    public interface Callback {

        void onLoaded(Map<String, Object> bitmaps);
    }
}
