package com.melbera.camera.store.view.item;

import com.melbera.camera.store.module.StoreOnlineBean;
import com.melbera.camera.ui.entrance.view.EntranceItem;

/**
 * Wraps a single store entry. get() returns the bean, and getType always returns 0.
 */
public class StoreSingleItem implements EntranceItem{

	private StoreOnlineBean Item;

    @Override
    public Object get() {
        return getBean();
    }

    public StoreSingleItem(StoreOnlineBean Item) {
        setBean(Item);
	}

	public StoreOnlineBean getBean() {
		return Item;
	}
	public void setBean(StoreOnlineBean Item) {
		this.Item = Item;
	}
	@Override
	public int getType() {
		return 0;
	}
}
