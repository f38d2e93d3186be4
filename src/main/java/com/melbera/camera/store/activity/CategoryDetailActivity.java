/*
 * start packs the bean as JSON, with the entrance, from, position and index, into the intent;
 * describe parses the "bean" extra back to get its name.
 */
package com.melbera.camera.store.activity;

import android.app.Activity;
import android.content.Intent;

import com.melbera.camera.app.PlainActivity;
import com.melbera.camera.store.module.StoreOnlineBean;

/**
 * A filter category's detail page (plain here).
 */
public class CategoryDetailActivity extends PlainActivity {

    public static void start(Activity activity, StoreOnlineBean bean, int entranceType, int from) {
        // The short form passes a null position and index 0 and passes from through unchanged.
        start(activity, bean, entranceType, from, null, 0);
    }

    public static void start(Activity activity, StoreOnlineBean bean, int entranceType, int from, String position, int index) {
        // from is stored as an int extra alongside the others, while describe reads only "bean".
        activity.startActivity(new Intent(activity, CategoryDetailActivity.class).putExtra("bean", bean.toJson())
                .putExtra("extra_store_entrance", entranceType).putExtra("from", from).putExtra("position", position)
                .putExtra("index", index));
    }

    @Override
    protected String describe() {
        return "Filter detail: " + StoreOnlineBean.parse(getIntent().getStringExtra("bean")).getName();
    }
}
