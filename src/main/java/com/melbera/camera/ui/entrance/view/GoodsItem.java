package com.melbera.camera.ui.entrance.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melbera.camera.imageloader.ImageLoader;
import com.melbera.camera.store.module.StickerStoreManager;
import com.melbera.camera.store.module.StoreOnlineBean;

/**
 * A card of a home module row: the item's picture and, when asked for, its name. A tap on the
 * picture opens the item; a tap on the name gets it.
 */
public class GoodsItem extends LinearLayout {

    private final ImageView image;
    private final TextView title;
    private final ItemClickListener listener;
    private StoreOnlineBean bean;

    public GoodsItem(Context context, int width, int height, int unused, ItemClickListener listener, boolean showTitle,
                     int cardWidth) {
        super(context);
        this.listener = listener;
        setOrientation(VERTICAL);
        image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(image, new LayoutParams(width, height));
        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        title.setTextColor(0xFF222222);
        title.setVisibility(showTitle ? VISIBLE : GONE);
        addView(title, new LayoutParams(width, LayoutParams.WRAP_CONTENT));
        image.setOnClickListener(v -> listener.onDetailClick(bean, image, moduleType(), StickerStoreManager.isInstalled(bean)));
        title.setOnClickListener(v -> listener.onDownloadClick(bean, image, title, moduleType()));
    }

    private int moduleType() {
        return StickerStoreManager.getInstance().getModuleType(bean);
    }

    public void bindItem(StoreOnlineBean bean, int position, int sourcePage) {
        this.bean = bean;
        title.setText(bean.getName());
        ImageLoader.display(getContext(), bean.getPreview() != null ? bean.getPreview() : bean.getBanner(), 0, image);
    }
}
