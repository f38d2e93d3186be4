/*
 * Opens a template's detail screen with the template as JSON and the main button entrance as
 * extras, and titles the screen with the name parsed back from that JSON. The shorter start passes
 * a null position and index 0.
 */
package com.melbera.camera.store.activity;

import android.app.Activity;
import android.content.Intent;

import com.melbera.camera.app.PlainActivity;
import com.melbera.camera.store.module.StoreOnlineBean;

/**
 * A template's detail page (plain here).
 */
public class TemplateDetailActivity extends PlainActivity {

    public static void start(Activity activity, StoreOnlineBean bean, int entranceType, String mainBtnEntrance) {
        start(activity, bean, entranceType, null, 0, mainBtnEntrance);
    }

    public static void start(Activity activity, StoreOnlineBean bean, int entranceType, String position, int index,
                             String mainBtnEntrance) {
        // EXTRA_MAIN_BTN_ENTRANCE is the same key that StoreMoreActivity reads, so the value
        // passes along under one name.
        activity.startActivity(new Intent(activity, TemplateDetailActivity.class).putExtra("bean", bean.toJson())
                .putExtra("extra_store_entrance", entranceType).putExtra("position", position).putExtra("index", index)
                .putExtra("EXTRA_MAIN_BTN_ENTRANCE", mainBtnEntrance));
    }

    @Override
    protected String describe() {
        return "Template detail: " + StoreOnlineBean.parse(getIntent().getStringExtra("bean")).getName();
    }
}
