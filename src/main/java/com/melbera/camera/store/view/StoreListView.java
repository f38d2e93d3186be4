/*
 * A store list built on EmbedRecyclerView that keeps a load listener and ignores scroll-listener
 * registration. init and OnLoadListener are empty, and detaching from the window clears the stored
 * load listener.
 */
package com.melbera.camera.store.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.melbera.camera.widget.EmbedRecyclerView;

public class StoreListView extends EmbedRecyclerView {

    private OnLoadListener loadListener;

    public StoreListView(Context context) {
        this(context, null);
    }

    public StoreListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StoreListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void init() {

    }


    /**
     * The empty body means listeners passed here are never registered, including the null passed
     * on detach.
     */
    @Override
    public void setOnScrollListener(RecyclerView.OnScrollListener listener) {

    }

    public void setOnLoadListener(OnLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops the reference to the load listener once the view leaves the window.
        setOnLoadListener(null);
        setOnScrollListener(null);
    }

    public interface OnLoadListener {

    }
}
