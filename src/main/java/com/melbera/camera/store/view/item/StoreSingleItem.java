/*
 * Wraps a single store entry as an EntranceItem. get() returns that entry and getType() always
 * reports 0.
 */
package com.melbera.camera.store.view.item;

import com.melbera.camera.store.module.StoreOnlineBean;
import com.melbera.camera.ui.entrance.view.EntranceItem;

public class StoreSingleItem implements EntranceItem{

	private StoreOnlineBean bean;

    @Override
    public Object get() {
        return getBean();
    }

    public StoreSingleItem(StoreOnlineBean bean) {
        setBean(bean);
	}

	public StoreOnlineBean getBean() {
		return bean;
	}
	public void setBean(StoreOnlineBean bean) {
		this.bean = bean;
	}
	/**
	 * Fixed at 0 whatever the bean. StoreItemContainer.bind has no branch for this class, so it
	 * draws nothing there.
	 */
	@Override
	public int getType() {
		return 0;
	}
}
