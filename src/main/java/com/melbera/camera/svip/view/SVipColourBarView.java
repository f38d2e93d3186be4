/*
 * SurfaceView that plays a frame animation through ColourBarPlayer from a resource whose URL comes
 * from RemoteConfig. Construction builds the player at 6 fps for 66 frames (11 seconds) and starts
 * the download if the file is not yet local. startAnimation looks up the path again and either
 * plays the file or hides the view. The player's show and hide callbacks set visibility, and every
 * onHide, whether from the player or a failed start, reports onAnimationEnd to the listener.
 */
package com.melbera.camera.svip.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

import com.melbera.camera.config.RemoteConfig;
import com.melbera.camera.download.Downloader;
import com.melbera.camera.util.FileNameUtils;
import com.melbera.camera.util.HashUtils;

import java.io.File;
import java.io.IOException;

public class SVipColourBarView extends SurfaceView implements ColourBarPlayer.PlayerCallback {

    private Context context;
    private ColourBarPlayer colourBarPlayer;
    private String localPath;
    private boolean downloadStarted;

    public SVipColourBarView(Context context) {
        this(context, null);
    }

    public SVipColourBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SVipColourBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        this.context = getContext();
        colourBarPlayer = new ColourBarPlayer.Builder(this)
                .setFps(6)
                .setFrameCount(66)
                .setCallback(this)
                .build();
        loadResource();
    }

    private void loadResource() {
        // A null URL leaves localPath null, so startAnimation goes straight to onHide.
        String zipUrl = RemoteConfig.getInstance().getString("115");
        if (zipUrl != null) {
            String hash = HashUtils.hash(zipUrl);
            // Null means the file is not on disk yet.
            localPath = RemoteConfig.getInstance().getLocalPath(hash);
            // The flag allows at most one download per view, however often startAnimation retries.
            if (!downloadStarted && localPath == null) {
                downloadStarted = true;
                Downloader.getInstance().download(zipUrl, RemoteConfig.resourceDir + File.separator + FileNameUtils.fileName(hash));
            }
        }
    }

    public void startAnimation() {
        if (localPath == null) {
            loadResource();
        }
        // Both an IOException from play and a still-missing file end in onHide, so the listener
        // hears of the end either way.
        if (localPath != null) {
            try {
                colourBarPlayer.play(localPath);
            } catch (IOException e) {
                onHide();
            }
        } else {
            onHide();
        }
    }

    @Override
    public void onShow() {
        setVisibility(VISIBLE);
    }

    @Override
    public void onHide() {
        setVisibility(INVISIBLE);
        if (animationListener != null) {
            animationListener.onAnimationEnd();
        }
    }

    private OnAnimationListener animationListener;

    public void setOnAnimationListener(OnAnimationListener listener) {
        this.animationListener = listener;
    }

    public interface OnAnimationListener {
        void onAnimationEnd();
    }
}
