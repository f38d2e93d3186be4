/*
 * Base of the store screens: it routes a store page's taps through pageLoader to abstract handlers
 * that each screen defines, and answers a retry through pageListener by loading the catalogue
 * again. onCreate builds the reward dialog and registers the screen as its grant listener, so a
 * granted item comes back to onRewardGranted and is downloaded under the first type
 * getModuleTypes() gives. onDestroy releases the dialog.
 */
package com.melbera.camera.store.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.melbera.camera.app.XActivity;
import com.melbera.camera.reward.RewardAdDialog;
import com.melbera.camera.store.download.DownloadManager;
import com.melbera.camera.store.listener.StoreActionListener;
import com.melbera.camera.store.module.StoreDataManager;
import com.melbera.camera.store.module.StoreOnlineBean;
import com.melbera.camera.ui.entrance.view.ItemClickListener;

/**
 * The base of the store screens: its pages' taps come to the screen's handlers, a locked item
 * goes through the reward dialog, and a retry loads the catalogue again.
 */
public abstract class StoreBaseActivity extends XActivity implements RewardAdDialog.RewardGrantListener {

    /**
     * Created in onCreate, so it is null before super.onCreate has run and subclasses must not use
     * it earlier.
     */
    protected RewardAdDialog rewardAdManager;

    /**
     * Turns the page's click callbacks into this screen's handlers; the moduleType argument is
     * dropped and subclasses work out the type on their own, and tag taps do nothing.
     */
    protected final ItemClickListener pageLoader = new ItemClickListener() {
        @Override
        public void onDownloadClick(StoreOnlineBean bean, ImageView icon, View anchor, int moduleType) {
            StoreBaseActivity.this.onDownloadClick(bean, icon, anchor);
        }

        @Override
        public void onDetailClick(StoreOnlineBean bean, ImageView icon, int moduleType, boolean downloaded) {
            onItemClick(bean, icon, downloaded);
        }

        @Override
        public void onTagClick(StoreOnlineBean bean, String tag, int moduleType) {
        }

        @Override
        public void onCategoryClick(StoreOnlineBean bean, int moduleType) {
            onMoreClick(bean);
        }

        @Override
        public void onGifClick(String category, String from, String keyword, int position) {
            // Always entrance type 1 and tab 0, whatever screen the tap came from.
            GifMoreActivity.start(StoreBaseActivity.this, category, from, 1, 0, keyword, position);
        }

        @Override
        public void onStoreItemClick(StoreOnlineBean bean, String from, int position) {
            // Only the bean's name reaches onBannerClick, as the banner, with the from value as
            // the page; the position is dropped.
            onBannerClick(from, bean.getName());
        }
    };

    protected final StoreActionListener pageListener = new StoreActionListener() {
        @Override
        public void onRetry() {
            // The catalogue is asked for first, then the screen's default tab is loaded again.
            StoreDataManager.getInstance().loadOnlineData();
            selectDefaultTab();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rewardAdManager = new RewardAdDialog(this);
        rewardAdManager.setListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        rewardAdManager.onDestroy();
    }

    public abstract void selectDefaultTab();

    protected abstract boolean isRewardRequired();

    public abstract void onDownloadClick(StoreOnlineBean bean, ImageView downloadedFlag, View button);

    protected abstract void applyModule(StoreOnlineBean bean, int group);

    public abstract void onItemClick(StoreOnlineBean bean, ImageView icon, boolean isDownloaded);

    public abstract void onSortMoreClick(StoreOnlineBean module, String sortType, int position);

    public abstract void onMoreClick(StoreOnlineBean module);

    public abstract void onBannerClick(String page, String banner);

    protected abstract int[] getModuleTypes();

    /**
     * An item unlocked by a reward or a purchase is downloaded at once.
     */
    @Override
    public void onRewardGranted(StoreOnlineBean bean) {
        // Looks up the bean's treatment group in StoreDataManager, then takes the same download
        // path as a free item.
        downloadModule(bean, StoreDataManager.getInstance().getTreatmentGroup(bean));
    }

    protected void downloadModule(StoreOnlineBean bean, int treatmentGroup) {
        // Downloads under the first type getModuleTypes() returns, so that array must not be
        // empty; DownloadManager skips a package that is already downloading or already on disk.
        DownloadManager.getInstance().download(bean, getModuleTypes()[0]);
    }

    /**
     * Called once the screen's data has loaded or failed.
     */
    protected void onDataLoaded() {
    }

    /**
     * The results of the screens this one opened that it handles itself; none here.
     */
    protected boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
