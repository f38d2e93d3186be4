/*
 * A vertical LinearLayout, built in code, holding a picture, a title and a button. bindItem stores
 * the bean and picks the first button state from the install record and DownloadManager. The view
 * is itself a DownloadCallback, registered only while attached to a window, and it posts each
 * progress or failure report to its own thread before redrawing the button. Taps pass the bean,
 * the picture and the store's module type for that bean to the ItemClickListener.
 */
package com.melbera.camera.ui.entrance.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melbera.camera.R;
import com.melbera.camera.imageloader.ImageLoader;
import com.melbera.camera.reward.RewardAdDialog;
import com.melbera.camera.store.download.DownloadCallback;
import com.melbera.camera.store.download.DownloadManager;
import com.melbera.camera.store.module.StickerStoreManager;
import com.melbera.camera.store.module.StoreOnlineBean;

/**
 * A card of a home module row: the item's picture, its name when asked for, and its button. A tap
 * on the picture opens the item; the button gets it (get or free, the percent while it downloads,
 * apply once it is in place).
 */
public class GoodsItem extends LinearLayout implements DownloadCallback {

    private final ImageView image;
    private final TextView title;
    private final TextView button;
    /**
     * Null until bindItem; getPkgName answers null before then.
     */
    private StoreOnlineBean bean;

    public GoodsItem(Context context, int width, int height, int unused, ItemClickListener listener, boolean showTitle,
                     int cardWidth) {
        super(context);
        setOrientation(VERTICAL);
        image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(image, new LayoutParams(width, height));
        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        title.setTextColor(0xFF222222);
        title.setVisibility(showTitle ? VISIBLE : GONE);
        addView(title, new LayoutParams(width, LayoutParams.WRAP_CONTENT));
        button = new TextView(context);
        button.setGravity(Gravity.CENTER);
        button.setBackgroundResource(R.drawable.goods_download_btn);
        addView(button, new LayoutParams(width, LayoutParams.WRAP_CONTENT));
        // Install state is read at tap time, so it reflects downloads that finished after binding.
        image.setOnClickListener(v -> listener.onDetailClick(bean, image, moduleType(), StickerStoreManager.isInstalled(bean)));
        button.setOnClickListener(v -> listener.onDownloadClick(bean, image, button, moduleType()));
    }

    /**
     * Asked of the store on each use rather than kept in a field.
     */
    private int moduleType() {
        return StickerStoreManager.getInstance().getModuleType(bean);
    }

    public void bindItem(StoreOnlineBean bean, int position, int sourcePage) {
        this.bean = bean;
        title.setText(bean.getName());
        ImageLoader.display(getContext(), bean.getPreview() != null ? bean.getPreview() : bean.getBanner(), 0, image);
        // Three-way pick: installed gives 100 (apply), an idle download gives -1 (a get or free
        // label), and anything else the manager's current percent.
        showState(StickerStoreManager.isInstalled(bean) ? 100
                : DownloadManager.getInstance().getStatus(bean.getPkgName()) == DownloadManager.STATUS_IDLE ? -1
                : DownloadManager.getInstance().getProgress(bean.getPkgName()));
    }

    /**
     * Below 0 the item isn't here yet, 0 to 99 it is on its way, 100 it is in place.
     */
    private void showState(int progress) {
        // The reward checks take the module type, so it is read before the label is chosen.
        int type = moduleType();
        if (progress >= 100) {
            button.setText(R.string.store_apply);
        } else if (progress >= 0) {
            button.setText(progress + "%");
        } else {
            // Not reward-ready shows free; ready and showable shows get; ready but not showable
            // shows get free.
            button.setText(!RewardAdDialog.isRewardReady(bean, type) ? R.string.store_free
                    : RewardAdDialog.canShowReward(bean, type) ? R.string.store_get : R.string.store_get_free);
        }
        // The primary colour shows only while downloading (0 to 99); the other two states use the
        // accent colour.
        button.setTextColor(getResources().getColor(progress >= 0 && progress < 100 ? R.color.primary_color : R.color.accent_color));
    }

    @Override
    public String getPkgName() {
        // Ties this view's reports to the bound bean's package, so rebinding to another bean
        // changes which download it follows.
        return bean == null ? null : bean.getPkgName();
    }

    @Override
    public void onProgress(String pkgName, int progress) {
        // post runs the redraw on the view's UI thread, whatever thread the report came from.
        post(() -> showState(progress));
    }

    @Override
    public void onFailed(String pkgName) {
        // A failure returns the button to the not-yet-here label, as -1 would.
        post(() -> showState(-1));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered only while attached and removed again in onDetachedFromWindow, so a removed
        // card stops hearing progress.
        DownloadManager.getInstance().addCallback(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        DownloadManager.getInstance().removeCallback(this);
    }
}
