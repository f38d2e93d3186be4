/*
 * Builds a full-screen guide dialog from string resources and an image URL. Its button closes the
 * dialog and then runs the given action, and its close control only closes it. The picture loads
 * once at construction and again whenever refresh is called.
 */
package com.melbera.camera.ui.guide;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ImageView;
import android.widget.TextView;

import com.melbera.camera.R;
import com.melbera.camera.imageloader.ImageLoader;

/**
 * A feature guide: its picture, title and text, and a button that tries the feature.
 */
public class GuideDialog extends Dialog {

    /**
     * Kept so that refresh can reload the picture with the same activity after construction.
     */
    private final Activity activity;
    private final String imageUrl;

    public GuideDialog(Activity activity, int titleRes, int contentRes, int buttonRes, String imageUrl, final Runnable action) {
        super(activity, R.style.Dialog_Fullscreen);
        this.activity = activity;
        this.imageUrl = imageUrl;
        setContentView(R.layout.dialog_guide);
        ((TextView) findViewById(R.id.guide_title)).setText(titleRes);
        ((TextView) findViewById(R.id.guide_content)).setText(contentRes);
        TextView button = findViewById(R.id.guide_button);
        button.setText(buttonRes);
        button.setOnClickListener(v -> {
            // The dialog is dismissed first, so the action runs with the dialog already closing.
            dismiss();
            action.run();
        });
        findViewById(R.id.guide_close).setOnClickListener(v -> dismiss());
        refresh();
    }

    /**
     * Loads the guide's picture again.
     */
    public void refresh() {
        ImageLoader.display(activity, imageUrl, 0, (ImageView) findViewById(R.id.guide_image));
    }
}
