/*
 * Built through its Builder, the player reads a zip of pictures, sorts the entries by name and
 * decodes each into a Bitmap. It then schedules frame i on a main-thread Handler at i × 1000 / fps
 * ms, and onHide one slot after the last frame. Drawing locks the SurfaceView's canvas and
 * stretches the frame to fill it. A new play first clears everything still scheduled on this
 * player's handler.
 */
package com.melbera.camera.svip.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Plays a frame sequence, a zip of pictures taken in name order, onto a SurfaceView at a fixed
 * rate. The callback hears onShow when the first frame goes up and onHide after the last.
 */
public class ColourBarPlayer {

    private final SurfaceView surfaceView;
    /**
     * Divides every delay, so an fps of 0 makes play throw ArithmeticException.
     */
    private final int fps;
    /**
     * With 0, no frame is scheduled and onHide is posted with no delay.
     */
    private final int frameCount;
    private final PlayerCallback callback;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private ColourBarPlayer(Builder builder) {
        surfaceView = builder.surfaceView;
        fps = builder.fps;
        frameCount = builder.frameCount;
        callback = builder.callback;
    }

    /**
     * Reads every frame of the file first; a file that can't be read, or holds no picture, throws.
     * Plays frameCount frames, going round the file's frames when it holds fewer.
     */
    public void play(String path) throws IOException {
        final List<Bitmap> frames = readFrames(path);
        if (frames.isEmpty()) {
            throw new IOException("no frames in " + path);
        }
        // Drops pending frames and any onHide from an earlier play, so two plays never interleave.
        handler.removeCallbacksAndMessages(null);
        // Runs at once on the calling thread, before any frame is drawn.
        callback.onShow();
        for (int i = 0; i < frameCount; i++) {
            // Wraps round: 5 frames in the file and a frameCount of 12 show frames 0–4, 0–4, then
            // 0 and 1.
            final Bitmap frame = frames.get(i % frames.size());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    drawFrame(frame);
                }
            }, i * 1000L / fps);
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                callback.onHide();
            }
        }, frameCount * 1000L / fps);
    }

    private List<Bitmap> readFrames(String path) throws IOException {
        List<Bitmap> frames = new ArrayList<>();
        // try-with-resources closes the zip even when a read throws; the decoded bitmaps stay in
        // memory.
        try (ZipFile zip = new ZipFile(path)) {
            List<ZipEntry> entries = new ArrayList<>();
            for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements(); ) {
                entries.add(e.nextElement());
            }
            // Plain String order, so names need equal width to play in sequence: "frame10" sorts
            // before "frame2".
            Collections.sort(entries, (a, b) -> a.getName().compareTo(b.getName()));
            for (ZipEntry entry : entries) {
                try (InputStream in = zip.getInputStream(entry)) {
                    Bitmap frame = BitmapFactory.decodeStream(in);
                    // Entries that don't decode, such as folders, are skipped rather than failing
                    // the whole read.
                    if (frame != null) {
                        frames.add(frame);
                    }
                }
            }
        }
        return frames;
    }

    private void drawFrame(Bitmap frame) {
        SurfaceHolder holder = surfaceView.getHolder();
        Canvas canvas = holder.lockCanvas();
        // lockCanvas returns null while the surface isn't ready; that frame is dropped, not
        // retried.
        if (canvas != null) {
            // A null source rect takes the whole bitmap, scaled to the canvas size without keeping
            // its aspect ratio.
            canvas.drawBitmap(frame, null, new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), null);
            holder.unlockCanvasAndPost(canvas);
        }
    }

    public interface PlayerCallback {

        void onShow();

        void onHide();
    }

    public static class Builder {

        private final SurfaceView surfaceView;
        /**
         * fps and frameCount stay 0 unless set.
         */
        private int fps;
        private int frameCount;
        private PlayerCallback callback;

        public Builder(SurfaceView surfaceView) {
            this.surfaceView = surfaceView;
        }

        public Builder setFps(int fps) {
            this.fps = fps;
            return this;
        }

        public Builder setFrameCount(int frameCount) {
            this.frameCount = frameCount;
            return this;
        }

        public Builder setCallback(PlayerCallback callback) {
            this.callback = callback;
            return this;
        }

        public ColourBarPlayer build() {
            return new ColourBarPlayer(this);
        }
    }
}
