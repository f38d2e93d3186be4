/*
 * describe builds its text from the intent: the action, a space, then the parsed bean's name, or
 * nothing after the space when no bean parses.
 */
package com.melbera.camera.service;

import com.melbera.camera.app.PlainActivity;
import com.melbera.camera.store.module.StoreOnlineBean;

/**
 * The store item's detail and apply screen (plain here): its action and item.
 */
public class ViewDetailActivity extends PlainActivity {

    @Override
    protected String describe() {
        StoreOnlineBean bean = StoreOnlineBean.parse(getIntent().getStringExtra("storeBean"));
        return getIntent().getAction() + " " + (bean == null ? "" : bean.getName());
    }
}
