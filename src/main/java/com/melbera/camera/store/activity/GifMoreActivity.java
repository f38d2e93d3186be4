/*
 * Opens the keyword GIF screen with its launch details carried as intent extras, and describes the
 * screen by the category it was given.
 */
package com.melbera.camera.store.activity;

import android.app.Activity;
import android.content.Intent;

import com.melbera.camera.app.PlainActivity;
import com.melbera.camera.store.module.StoreOnlineBean;

/**
 * The GIF stickers of a keyword (plain here).
 */
public class GifMoreActivity extends PlainActivity {

    public static void start(Activity activity, String category, String from, int entranceType, int tab, String keyword,
                             int position) {
        // Every argument goes in as a named extra, but describe() reads back only "category", so a
        // null category shows as "GIFs: null".
        activity.startActivity(new Intent(activity, GifMoreActivity.class).putExtra("category", category)
                .putExtra("from", from).putExtra("extra_store_entrance", entranceType).putExtra("tab", tab)
                .putExtra("keyword", keyword).putExtra("position", position));
    }

    @Override
    protected String describe() {
        return "GIFs: " + getIntent().getStringExtra("category");
    }
}
