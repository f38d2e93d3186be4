/*
 * Callbacks that the store lists and GIF strips send taps to; most hand over the tapped module
 * with its card layout type, so one receiver can serve every kind of row.
 */
package com.melbera.camera.ui.entrance.view;

import android.view.View;
import android.widget.ImageView;

import com.melbera.camera.store.module.StoreOnlineBean;

/**
 * The taps on the store's rows and cards.
 */
public interface ItemClickListener {

    void onDownloadClick(StoreOnlineBean bean, ImageView icon, View anchor, int moduleType);

    void onDetailClick(StoreOnlineBean bean, ImageView icon, int moduleType, boolean downloaded);

    void onTagClick(StoreOnlineBean bean, String tag, int moduleType);

    void onCategoryClick(StoreOnlineBean bean, int moduleType);

    /**
     * GifStickerAdapter passes its keyword as both category and keyword, a null from, and the
     * tapped item's current adapter position.
     */
    void onGifClick(String category, String from, String keyword, int position);

    /**
     * A banner of a store page's header that is not a GIF collection; the home page opens its
     * banners itself.
     */
    default void onStoreItemClick(StoreOnlineBean bean, String from, int position) {
    }
}
