/*
 * A DefaultItemAnimator with a 200 ms add animation and change animations off, so a changed item
 * is rebound in its existing holder without a crossfade.
 */
package com.melbera.camera.widget.animator;

import android.support.v7.widget.DefaultItemAnimator;

/**
 * The store lists' item animator: new items fade in quickly.
 */
public class StoreItemAnimator extends DefaultItemAnimator {

    public StoreItemAnimator() {
        setAddDuration(200);
        setSupportsChangeAnimations(false);
    }
}
