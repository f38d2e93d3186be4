/*
 * Check-mark text view for settings rows; setCheck forwards to setChecked, so callers update a
 * row's state in one call.
 */
package com.melbera.camera.ui.settings;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckedTextView;

/**
 * A settings row: its label, and for a switch row the check mark of its state.
 */
public class SettingItem extends CheckedTextView {

    public SettingItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCheck(boolean checked) {
        setChecked(checked);
    }
}
