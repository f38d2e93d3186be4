/*
 * A RecyclerView built with nested scrolling turned off, so it passes no nested-scroll events to
 * an enclosing scrolling parent.
 */
package com.melbera.camera.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * A list that can sit inside another scrolling list: it scrolls with its parent.
 */
public class EmbedRecyclerView extends RecyclerView {

    public EmbedRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setNestedScrollingEnabled(false);
    }
}
