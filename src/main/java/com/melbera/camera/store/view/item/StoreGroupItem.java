/*
 * Holds one row's worth of store entries together with the layout values a row renderer reads:
 * column width, item height, padding and row index. get() returns the entry list, so code that
 * only sees the EntranceItem interface still reaches the entries.
 */
package com.melbera.camera.store.view.item;

import com.melbera.camera.store.module.StoreOnlineBean;
import com.melbera.camera.ui.entrance.view.EntranceItem;

import java.util.List;

public class StoreGroupItem implements EntranceItem {

	private List<StoreOnlineBean> items;
	/**
	 * Stays 0 unless setType is called, and getType reports it unchanged to EntranceItem callers.
	 */
	private int type;
    private int padding;
    private int itemHeight;
    private int columnWidth;
    /**
     * Zero-based row position unless a caller sets otherwise; nothing here checks the range.
     */
    private int lineIndex;

    @Override
    public Object get() {
        return getItems();
    }

    public StoreGroupItem() {}

    public StoreGroupItem(List<StoreOnlineBean> items) {
        setItems(items);
    }

	public List<StoreOnlineBean> getItems() {
		return items;
	}
	public void setItems(List<StoreOnlineBean> items) {
		this.items = items;
	}
	@Override
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}

    public int getPadding() {
        return padding;
    }

    public void setPadding(int padding) {
        this.padding = padding;
    }

    public int getColumnWidth() {
        return columnWidth;
    }

    public void setColumnWidth(int columnWidth) {
        this.columnWidth = columnWidth;
    }

    public int getItemHeight() {
        return itemHeight;
    }

    public void setItemHeight(int itemHeight) {
        this.itemHeight = itemHeight;
    }

    public int getLineIndex() {
        return lineIndex;
    }

    public void setLineIndex(int lineIndex) {
        this.lineIndex = lineIndex;
    }
}
