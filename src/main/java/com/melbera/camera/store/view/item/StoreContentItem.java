/*
 * A horizontal LinearLayout that reuses StoreItem tiles: setData trims or adds children until
 * there is one per bean in the group, then binds each tile in order. Sizes from init or
 * updateColumns reach only tiles created after they are set.
 */
package com.melbera.camera.store.view.item;

import android.content.Context;
import android.widget.LinearLayout;

import com.melbera.camera.store.module.StoreOnlineBean;
import com.melbera.camera.ui.entrance.view.ItemClickListener;

import java.util.List;

/**
 * One line of store tiles, side by side: each tile is columnWidth wide and height high.
 */
public class StoreContentItem extends LinearLayout {

    private int columnWidth;
    private int height;
    private int padding;
    private ItemClickListener listener;

    public StoreContentItem(Context context, int position, int columnWidth, int height, int padding, ItemClickListener listener) {
        super(context);
        setOrientation(HORIZONTAL);
        init(context, 0, columnWidth, height, padding, listener);
    }

    public void init(Context context, int itemCount, int columnWidth, int height, int padding, ItemClickListener listener) {
        this.listener = listener;
        updateColumns(0, columnWidth, height, padding);
        // Children are cleared after the sizes are stored, so the next setData builds every tile
        // with the new sizes.
        removeAllViews();
    }

    public void updateColumns(int position, int columnWidth, int height, int padding) {
        this.columnWidth = columnWidth;
        this.height = height;
        this.padding = padding;
    }

    public void setData(StoreGroupItem group) {
        List<StoreOnlineBean> items = group.getItems();
        // Extra tiles come off the end so the kept ones stay in order; e.g. 5 children and 3 beans
        // removes two.
        while (getChildCount() > items.size()) {
            removeViewAt(getChildCount() - 1);
        }
        while (getChildCount() < items.size()) {
            StoreItem tile = new StoreItem(getContext(), columnWidth, padding, listener);
            tile.setIconSize(columnWidth, height);
            // Each tile is columnWidth wide with padding as its right margin: 3 tiles of 100 with
            // padding 10 take 330.
            LayoutParams params = new LayoutParams(columnWidth, LayoutParams.WRAP_CONTENT);
            params.rightMargin = padding;
            addView(tile, params);
        }
        // Every tile is rebound, reused ones included, with the group's type and line index passed
        // along with its bean.
        for (int i = 0; i < items.size(); i++) {
            ((StoreItem) getChildAt(i)).bind(group.getType(), items.get(i), group.getLineIndex());
        }
    }
}
