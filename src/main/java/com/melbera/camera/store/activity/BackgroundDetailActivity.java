/*
 * start packs the bean as JSON, with the entrance, position and index, into the intent; describe
 * parses the same "bean" extra back to show its name.
 */
package com.melbera.camera.store.activity;

import android.app.Activity;
import android.content.Intent;

import com.melbera.camera.app.PlainActivity;
import com.melbera.camera.store.module.StoreOnlineBean;

/**
 * A background pack's detail page (plain here).
 */
public class BackgroundDetailActivity extends PlainActivity {

    public static void start(Activity activity, StoreOnlineBean bean, int entranceType) {
        // The short form passes a null position and index 0.
        start(activity, bean, entranceType, null, 0);
    }

    public static void start(Activity activity, StoreOnlineBean bean, int entranceType, String position, int index) {
        // The extra keys written here are the ones the page reads, so the two must change
        // together.
        activity.startActivity(new Intent(activity, BackgroundDetailActivity.class).putExtra("bean", bean.toJson())
                .putExtra("extra_store_entrance", entranceType).putExtra("position", position).putExtra("index", index));
    }

    @Override
    protected String describe() {
        return "Background detail: " + StoreOnlineBean.parse(getIntent().getStringExtra("bean")).getName();
    }
}
