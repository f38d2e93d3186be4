/*
 * Gives a RecyclerView's rows a shared click handler. Each row gets it as it is attached, and a
 * tap becomes the row's adapter position and item id for the one listener set. Creating the helper
 * is enough to start watching.
 */
package com.melbera.camera.app;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Turns a tap on a row of a list into its position and id for the listener: it watches the
 * list's rows as they come.
 */
public class ItemClickHelper {

    private final RecyclerView recyclerView;
    private final RecyclerView.Adapter adapter;
    private OnItemClickListener listener;

    public ItemClickHelper(RecyclerView recyclerView, RecyclerView.Adapter adapter) {
        this.recyclerView = recyclerView;
        this.adapter = adapter;
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                // Set on every attach, replacing any click listener the row view already had.
                view.setOnClickListener(ItemClickHelper.this::onItemClick);
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * A tap on the row view of the list.
     */
    public void onItemClick(View row) {
        int position = recyclerView.getChildAdapterPosition(row);
        // NO_POSITION comes for a row being removed or whose data changed before the next layout.
        // Such taps are dropped, as are all taps before a listener is set.
        if (listener != null && position != RecyclerView.NO_POSITION) {
            // With BaseListAdapter's default keys, the id equals the position.
            listener.onItemClick(recyclerView, row, position, adapter.getItemId(position));
        }
    }

    public interface OnItemClickListener {

        void onItemClick(RecyclerView parent, View view, int position, long id);
    }
}
