/*
 * Opens a sticker pack's detail screen with the pack carried as JSON in the intent, and titles the
 * screen with the pack's name parsed back from that JSON. The shorter start overloads all end in
 * the last one with a null position and index 0.
 */
package com.melbera.camera.store.activity;

import android.app.Activity;
import android.content.Intent;

import com.melbera.camera.app.PlainActivity;
import com.melbera.camera.store.module.StoreOnlineBean;

/**
 * A sticker pack's detail page (plain here).
 */
public class StickerDetailActivity extends PlainActivity {

    public static void start(Activity activity, StoreOnlineBean bean, int entranceType) {
        start(activity, bean, entranceType, null, 0);
    }

    public static void start(Activity activity, StoreOnlineBean bean, int entranceType, android.widget.ImageView icon) {
        start(activity, bean, entranceType, null, 0);
    }

    public static void start(Activity activity, StoreOnlineBean bean, int entranceType, String position, int index) {
        // The bean must be non-null here, and its toJson() output must be what
        // StoreOnlineBean.parse in describe() can read back.
        activity.startActivity(new Intent(activity, StickerDetailActivity.class).putExtra("bean", bean.toJson())
                .putExtra("extra_store_entrance", entranceType).putExtra("position", position).putExtra("index", index));
    }

    @Override
    protected String describe() {
        return "Sticker detail: " + StoreOnlineBean.parse(getIntent().getStringExtra("bean")).getName();
    }
}
