package com.melbera.camera.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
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
     * Reads and decodes the picture on the calling thread, a background one, and hands it to the
     * listener; nothing is handed on when it can't be had.
     */
    public static void load(Context context, String url, LoadListener listener) {
        Bitmap bitmap = SketchImageView.decode(context, url);
        if (bitmap != null) {
            listener.onImageLoaded(bitmap);
        }
    }

    public interface LoadListener {

        void onImageLoaded(Object source);
    }

    public static void display(final Context context, final String url, int placeholderRes, final ImageView view) {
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
                        if (bitmap != null && url.equals(view.getTag())) {
                            view.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }
}
