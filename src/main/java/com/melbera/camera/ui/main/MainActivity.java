/*
 * Camera screen whose describe text is the fixed label it shows.
 */
package com.melbera.camera.ui.main;

import com.melbera.camera.app.PlainActivity;

/**
 * The camera (plain here).
 */
public class MainActivity extends PlainActivity {

    @Override
    protected String describe() {
        return "Camera";
    }
}
