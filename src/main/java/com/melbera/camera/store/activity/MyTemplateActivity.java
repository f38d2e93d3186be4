/*
 * A screen that describes itself with a fixed label and reads no intent extras.
 */
package com.melbera.camera.store.activity;

import com.melbera.camera.app.PlainActivity;

/**
 * The templates the user downloaded (plain here).
 */
public class MyTemplateActivity extends PlainActivity {

    @Override
    protected String describe() {
        return "My templates";
    }
}
