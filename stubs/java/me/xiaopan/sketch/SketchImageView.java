/*
 * Stand-in for the Sketch image library's view (not served by any registry). It does the real
 * work: reads the URI (http, a file, file:///android_asset/ or android.resource://), decodes it with BitmapFactory off
 * the main thread and shows it, telling the display listener.
 */
package me.xiaopan.sketch;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import me.xiaopan.sketch.drawable.ImageAttrs;
import me.xiaopan.sketch.drawable.SketchGifDrawable;
import me.xiaopan.sketch.request.DisplayListener;
import me.xiaopan.sketch.request.DisplayOptions;
import me.xiaopan.sketch.request.DisplayRequest;
import me.xiaopan.sketch.request.ErrorCause;
import me.xiaopan.sketch.request.ImageFrom;

/**
 * Each call decodes the image again on a shared two-thread pool, with no memory or disk cache,
 * unlike Sketch, which keeps decoded images in its caches.
 */
public class SketchImageView extends ImageView {

    private static final String ASSET_PREFIX = "file:///android_asset/";
    private static final ExecutorService loader = Executors.newFixedThreadPool(2);
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final DisplayOptions options = new DisplayOptions();
    private DisplayListener displayListener;
    private DisplayRequest request;

    public SketchImageView(Context context) {
        super(context);
    }

    public SketchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DisplayOptions getOptions() {
        return options;
    }

    public void setDisplayListener(DisplayListener listener) {
        displayListener = listener;
    }

    public DisplayRequest getDisplayRequest() {
        return request;
    }

    public void displayImage(final String uri) {
        final DisplayRequest request = new DisplayRequest();
        this.request = request;
        final boolean gif = options.isDecodeGifImage() && uri != null && uri.endsWith(".gif");
        if (displayListener != null) {
            displayListener.onStarted();
        }
        loader.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = decode(getContext(), uri);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A load that was cancelled or replaced by a newer displayImage call is
                        // dropped without calling onCanceled, whereas Sketch tells the listener of
                        // a cancel through onCanceled.
                        if (request.isCanceled() || request != SketchImageView.this.request) {
                            return;
                        }
                        request.finish();
                        // The listener the view holds when the load ends hears of it.
                        DisplayListener listener = displayListener;
                        if (bitmap == null) {
                            if (listener != null) {
                                listener.onError(ErrorCause.DECODE_FAIL);
                            }
                            return;
                        }
                        // A GIF gets only its first frame here, as BitmapFactory decodes it, while
                        // Sketch plays the animation.
                        Drawable drawable = gif ? new SketchGifDrawable(getResources(), bitmap)
                                : new BitmapDrawable(getResources(), bitmap);
                        setImageDrawable(drawable);
                        if (listener != null) {
                            listener.onCompleted(drawable, uri.startsWith("http") ? ImageFrom.NETWORK : ImageFrom.LOCAL,
                                    new ImageAttrs(bitmap.getWidth(), bitmap.getHeight()));
                        }
                    }
                });
            }
        });
    }

    /**
     * Reads and decodes the picture at the URI; null when it can't be had.
     */
    public static Bitmap decode(Context context, String uri) {
        if (uri == null || uri.isEmpty()) {
            return null;
        }
        try (InputStream in = uri.startsWith(ASSET_PREFIX)
                ? context.getAssets().open(uri.substring(ASSET_PREFIX.length()))
                : uri.startsWith("android.resource://") ? context.getContentResolver().openInputStream(android.net.Uri.parse(uri))
                : uri.contains("://") && !uri.startsWith("file://") ? new URL(uri).openStream()
                : new FileInputStream(uri.replaceFirst("^file://", ""))) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
    }
}
