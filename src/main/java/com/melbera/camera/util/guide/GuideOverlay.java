/*
 * Shows a tip layout over the activity's content view at most once. show checks a flag in the
 * "guide" preferences and sets it, then adds the inflated overlay, and the overlay's own click
 * listener removes it again. isShowing reports whether the overlay is still attached.
 */
package com.melbera.camera.util.guide;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.melbera.camera.R;

/**
 * The first-run tip over the home screen, shown once; a tap anywhere closes it.
 */
public class GuideOverlay {

    private static final String KEY_SHOWN = "guide_overlay_shown";

    private final Activity activity;
    private View overlay;

    public GuideOverlay(Activity activity) {
        this.activity = activity;
    }

    public boolean isShowing() {
        // The field keeps the view after a tap removes it, so only attachment, not null, tells
        // whether the overlay is up.
        return overlay != null && overlay.getParent() != null;
    }

    public void show() {
        if (activity.getSharedPreferences("guide", Context.MODE_PRIVATE).getBoolean(KEY_SHOWN, false)) {
            return;
        }
        // The flag is written before the view is added, so every later show returns early, even if
        // this overlay is closed at once.
        activity.getSharedPreferences("guide", Context.MODE_PRIVATE).edit().putBoolean(KEY_SHOWN, true).apply();
        ViewGroup root = activity.findViewById(android.R.id.content);
        overlay = activity.getLayoutInflater().inflate(R.layout.guide_overlay, root, false);
        overlay.setOnClickListener(v -> root.removeView(overlay));
        root.addView(overlay);
    }
}
