/*
 * A ViewPager whose touch handling can be switched off, plus an adapter that turns ViewPager's
 * page-change callbacks into the two-method SwipePageListener. When edgesDragEnable is false, both
 * touch methods return false without calling the base class, so the pager neither intercepts nor
 * handles drags.
 */
package com.melbera.camera.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A pager whose edge drags can be turned off, telling its page listeners of selections and
 * scrolls.
 */
public class SwipeViewPager extends ViewPager {

    private boolean edgesDragEnable = true;

    public SwipeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEdgesDragEnable(boolean enable) {
        edgesDragEnable = enable;
    }

    public void addPageListener(final SwipePageListener listener) {
        // Each call registers a new wrapper and none is ever removed, so adding the same listener
        // twice delivers every event twice.
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                listener.onPageSelected(position);
            }

            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
                // This runs on every scroll frame; the offset and pixel values are dropped, so
                // listeners see only the page index.
                listener.onPageScrolled(position);
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return edgesDragEnable && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return edgesDragEnable && super.onTouchEvent(event);
    }

    public interface SwipePageListener {

        void onPageSelected(int position);

        void onPageScrolled(int position);
    }

    /**
     * A no-op base class, so a caller can override only the callback it needs.
     */
    public static class SimpleSwipePageListener implements SwipePageListener {

        @Override
        public void onPageSelected(int position) {
        }

        @Override
        public void onPageScrolled(int position) {
        }
    }
}
