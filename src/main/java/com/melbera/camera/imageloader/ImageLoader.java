/*
 * Decodes pictures through SketchImageView.decode and shows them. display sets a placeholder,
 * decodes on a two-thread pool and hands the bitmap to the view on the main thread, while load and
 * preload decode on the caller's thread. A small in-memory cache, filled only by preload, lets
 * display show a preloaded picture at once.
 */
package com.melbera.camera.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import me.xiaopan.sketch.SketchImageView;

/**
 * Shows a picture from a URL, a file or an asset in an ImageView: the placeholder at once, the
 * picture once it is read and decoded in the background.
 */
public class ImageLoader {

    private static final ExecutorService executor = Executors.newFixedThreadPool(2);
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * LruCache counts entries by default, so at most 16 bitmaps are kept, and the least recently
     * used is dropped first.
     */
    private static final LruCache<String, Bitmap> cache = new LruCache<>(16);

    /**
     * Reads and decodes the picture on the calling thread, a background one, and hands it to the
     * listener; nothing is handed on when it can't be had.
     */
    public static void load(Context context, String url, LoadListener listener) {
        // Runs on the caller's thread, so calling it from the main thread blocks it.
        Bitmap bitmap = SketchImageView.decode(context, url);
        if (bitmap != null) {
            listener.onImageLoaded(bitmap);
        }
    }

    public interface LoadListener {

        void onImageLoaded(Object source);
    }

    /**
     * Reads the picture ahead, so that its display comes at once.
     */
    public static void preload(final Context context, final String url) {
        Bitmap bitmap = SketchImageView.decode(context, url);
        if (bitmap != null) {
            cache.put(url, bitmap);
        }
    }

    /**
     * The URI of a drawable of the app, for the places that take a picture's URL.
     */
    public static String load(Context context, int drawableRes) {
        return "android.resource://" + context.getPackageName() + "/" + drawableRes;
    }

    public static void display(Context context, String url, int placeholderRes, ImageView view) {
        display(context, url, placeholderRes, view, false);
    }

    /**
     * With fadeIn the picture fades in when it comes.
     */
    public static void display(final Context context, final String url, int placeholderRes, final ImageView view,
                               final boolean fadeIn) {
        // A null url skips the cache, which can't hold a null key.
        Bitmap cached = url == null ? null : cache.get(url);
        if (cached != null) {
            // The tag is set here too, so a slower decode started for an earlier url on the same
            // view can't overwrite this picture.
            view.setTag(url);
            view.setImageBitmap(cached);
            return;
        }
        // 0 means no placeholder: the view keeps what it showed until the picture comes.
        if (placeholderRes != 0) {
            view.setImageResource(placeholderRes);
        }
        view.setTag(url);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = SketchImageView.decode(context, url);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The tag check drops a stale picture. If a recycled view was asked for
                        // url B while A decoded, A no longer matches the tag and is discarded. A
                        // failed decode leaves the placeholder.
                        if (bitmap != null && url.equals(view.getTag())) {
                            view.setImageBitmap(bitmap);
                            if (fadeIn) {
                                // Alpha starts at 0 so the 300 ms animation fades the picture in
                                // from nothing.
                                view.setAlpha(0f);
                                view.animate().alpha(1f).setDuration(300).start();
                            }
                        }
                    }
                });
            }
        });
    }
}
