/*
 * ScrollView whose touch handling can be switched off and on through a flag that onTouchEvent
 * checks before passing the event on.
 */
package com.melbera.camera.svip.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class SVipScrollView extends ScrollView {

    public SVipScrollView(Context context) {
        super(context);
    }

    public SVipScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SVipScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private boolean scrollEnabled = true;

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // When disabled, the short-circuit returns false without calling ScrollView's handling, so
        // the touch does not scroll.
        return scrollEnabled && super.onTouchEvent(ev);
    }

    public void disableScroll() {
        scrollEnabled = false;
    }

    public void enableScroll() {
        scrollEnabled = true;
    }
}
