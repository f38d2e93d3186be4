/*
 * Settings screen that supplies the fixed label shown by the shared plain activity.
 */
package com.melbera.camera.ui.settings;

import com.melbera.camera.app.PlainActivity;

/**
 * The full settings list (plain here).
 */
public class SettingsActivity extends PlainActivity {

    @Override
    protected String describe() {
        return "Settings";
    }
}
