/*
 * A RecyclerView that lays out its items left to right and puts a left offset of spacing pixels
 * before every item except the first.
 */
package com.melbera.camera.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * A horizontal list with a set space between its items.
 */
public class HRecyclerView extends RecyclerView {

    private int spacing;

    public HRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        addItemDecoration(new ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
                // Position 0 gets no offset, so gaps fall only between items; a view being removed
                // reports NO_POSITION (-1) and also gets none.
                if (parent.getChildAdapterPosition(view) > 0) {
                    outRect.left = spacing;
                }
            }
        });
    }

    public void setSpacing(int spacing) {
        // Item offsets are cached, and invalidating them makes the next layout call getItemOffsets
        // again with the new value.
        this.spacing = spacing;
        invalidateItemDecorations();
    }
}
