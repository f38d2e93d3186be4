/*
 * Base for screens that show only one centered line of text. onCreate builds a TextView, fills it
 * from describe and makes it the whole content.
 */
package com.melbera.camera.app;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A screen of the full app that this project doesn't hold (the editor, camera, gallery and the
 * other stores): it shows one line naming what it was opened for.
 */
public abstract class PlainActivity extends XActivity {

    protected TextView text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        // describe runs inside onCreate, so a subclass must have what it reads, such as intent
        // extras, at hand without any later setup of its own.
        text.setText(describe());
        setContentView(text);
    }

    /**
     * The screen's mode and item, as its starter gave them.
     */
    protected abstract String describe();
}
