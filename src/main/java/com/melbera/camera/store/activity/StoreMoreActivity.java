/*
 * Shows a StoreMorePage of one module or, when a numeric sort type is given, of a sorted set, and
 * loads the first page of parentId's items on create and again on retry. The module type is looked
 * up anew on each call from the category of parentId; it picks which detail screen a tile opens
 * and which gallery mode an applied item opens in. A tap on the button applies, asks for a reward
 * or downloads, and downloads go to DownloadManager through the base class.
 */
package com.melbera.camera.store.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.melbera.camera.reward.RewardAdDialog;
import com.melbera.camera.store.module.StoreDataManager;
import com.melbera.camera.store.module.StoreOnlineBean;
import com.melbera.camera.store.view.StoreMorePage;
import com.melbera.camera.ui.gallery.GalleryActivity;

/**
 * All the items of one store module (or, for a sorted "more", of every module row with the
 * given param), as a StoreMorePage. Its taps take the store's path for the type of the module
 * shown: a tile's icon opens its detail page, its button gets a locked item through the reward
 * flow, downloads a free one and applies one in place.
 */
public class StoreMoreActivity extends StoreBaseActivity {

    /**
     * Keys of the intent extras that start() writes and onCreate reads back.
     */
    private static final String EXTRA_PARENT_ID = "extra_parent_id";
    private static final String EXTRA_MODULE_ID = "extra_module_id";
    private static final String EXTRA_SORT_TYPE = "extra_sort_type";

    private StoreMorePage page;
    private String parentId;

    public static void start(Activity activity, String parentId, String moduleId) {
        start(activity, parentId, moduleId, 0, null, 0, null);
    }

    public static void start(Activity activity, String parentId, String moduleId, String position, int index) {
        start(activity, parentId, moduleId, 0, null, index, null);
    }

    public static void start(Activity activity, String parentId, String moduleId, int entranceType, String mainBtnEntrance) {
        start(activity, parentId, moduleId, entranceType, null, 0, mainBtnEntrance);
    }

    /**
     * All the other start overloads end here with a null sort type; the first two also pass
     * entrance type 0 and a null main button entrance.
     */
    public static void start(Activity activity, String parentId, String moduleId, int entranceType, String sortType,
                             int position, String mainBtnEntrance) {
        activity.startActivity(new Intent(activity, StoreMoreActivity.class).putExtra(EXTRA_PARENT_ID, parentId)
                .putExtra(EXTRA_MODULE_ID, moduleId).putExtra("extra_store_entrance", entranceType)
                .putExtra(EXTRA_SORT_TYPE, sortType).putExtra("position", position)
                .putExtra("EXTRA_MAIN_BTN_ENTRANCE", mainBtnEntrance));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String sortType = getIntent().getStringExtra(EXTRA_SORT_TYPE);
        parentId = getIntent().getStringExtra(EXTRA_PARENT_ID);
        // Only a non-empty, all-digit sort type picks the sorted page, e.g. "2" is parsed to 2; a
        // null or empty sort type, or one such as "new", picks the module page by its module id.
        // Both pages get 10 and selectDefaultTab.
        page = TextUtils.isEmpty(sortType) || !TextUtils.isDigitsOnly(sortType)
                ? new StoreMorePage(this, pageLoader, this::selectDefaultTab, getIntent().getStringExtra(EXTRA_MODULE_ID), 10)
                : new StoreMorePage(this, pageLoader, this::selectDefaultTab, Integer.parseInt(sortType), 10);
        setContentView(page);
        // The first load goes through selectDefaultTab, the same call the page is handed.
        selectDefaultTab();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        page.onDestroy();
    }

    @Override
    public void selectDefaultTab() {
        // Always asks for page 1 of parentId with the flag true, both on create and on retry.
        page.loadData(parentId, 1, true);
    }

    /**
     * The store type (1 filter, 3 sticker, 4 background, 5 template) of the module shown.
     */
    private int moduleType() {
        // Looked up on every call rather than kept, so it follows the catalogue as it stands at
        // the moment of the tap.
        return StoreDataManager.getInstance().getModuleType(StoreDataManager.getInstance().getCategory(parentId));
    }

    @Override
    protected boolean isRewardRequired() {
        // Asks about the whole category of parentId with the shown module's type, not about any
        // single item.
        return RewardAdDialog.canShowReward(StoreDataManager.getInstance().getCategory(parentId), moduleType());
    }

    @Override
    public void onDownloadClick(StoreOnlineBean bean, ImageView downloadedFlag, View button) {
        int type = moduleType();
        // An item flagged isDownloadOnGP never takes the apply or reward branches and always goes
        // to downloadModule. Otherwise a downloaded item is applied at once, e.g. a downloaded
        // sticker opens the gallery in sticker mode; a locked item goes to the reward dialog,
        // anchored at the tapped button, and a free one is downloaded.
        if (StoreDataManager.isDownloaded(bean) && !bean.isDownloadOnGP()) {
            applyModule(bean, 0);
        } else if (RewardAdDialog.canShowReward(bean, type) && !bean.isDownloadOnGP()) {
            rewardAdManager.requestReward(bean, type, button);
        } else {
            downloadModule(bean, 0);
        }
    }

    @Override
    protected void applyModule(StoreOnlineBean bean, int group) {
        // Any type other than 1, 3, 4 or 5 falls through and nothing opens.
        switch (moduleType()) {
            case 1:
                GalleryActivity.openFilter(this, bean.getId(), bean.getPkgName());
                break;
            case 3:
                GalleryActivity.openSticker(this, bean.getPkgName(), "");
                break;
            case 4:
                GalleryActivity.openBackground(this, bean.getName(), bean.getPkgName());
                break;
            case 5:
                // The template's param must be a decimal integer string for Integer.valueOf, e.g.
                // "12" gives 12.
                GalleryActivity.openTemplate(this, bean.getPkgName(), Integer.valueOf(bean.getParam()),
                        getIntent().getStringExtra("EXTRA_MAIN_BTN_ENTRANCE"));
                break;
        }
    }

    @Override
    public void onItemClick(StoreOnlineBean bean, ImageView icon, boolean isDownloaded) {
        // The entrance type defaults to 0 when the screen was started without it, and it is handed
        // to whichever detail screen opens.
        int entranceType = getIntent().getIntExtra("extra_store_entrance", 0);
        switch (moduleType()) {
            case 1:
                CategoryDetailActivity.start(this, bean, entranceType, 1);
                break;
            case 3:
                StickerDetailActivity.start(this, bean, entranceType);
                break;
            case 4:
                BackgroundDetailActivity.start(this, bean, entranceType);
                break;
            case 5:
                TemplateDetailActivity.start(this, bean, entranceType, getIntent().getStringExtra("EXTRA_MAIN_BTN_ENTRANCE"));
                break;
        }
    }

    /**
     * Sorted "more", category and banner taps do nothing on this screen.
     */
    @Override
    public void onSortMoreClick(StoreOnlineBean module, String sortType, int position) {
    }

    @Override
    public void onMoreClick(StoreOnlineBean module) {
    }

    @Override
    public void onBannerClick(String page, String banner) {
    }

    @Override
    protected int[] getModuleTypes() {
        // A one-element array, so the base class downloads under the shown module's type.
        return new int[]{moduleType()};
    }
}
