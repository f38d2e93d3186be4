/*
 * Stand-in for the component library's ripple text button (not served by any registry): the mask
 * drawable is the button's background.
 */
package com.ox.component.ui.widget.ripple;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class RippleTextView extends TextView {

    public RippleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMask(int drawableRes) {
        setBackgroundResource(drawableRes);
    }
}
