/*
 * Describes the store screen by the entrance type in its intent, 0 when the extra is absent.
 */
package com.melbera.camera.store.activity;

import com.melbera.camera.app.PlainActivity;

/**
 * The effects store (plain here).
 */
public class StoreActivity extends PlainActivity {

    @Override
    protected String describe() {
        return "Effects store " + getIntent().getIntExtra("extra_store_entrance", 0);
    }
}
