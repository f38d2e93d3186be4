package com.melbera.camera.store.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.melbera.camera.app.XActivity;
import com.melbera.camera.store.download.DownloadManager;
import com.melbera.camera.store.module.StoreOnlineBean;
import com.melbera.camera.store.view.StoreMorePage;
import com.melbera.camera.ui.entrance.view.ItemClickListener;

/**
 * All the items of one store module (or, for a sorted "more", of every module row with the
 * given param), as a StoreMorePage: a tile's icon opens its detail page, its button downloads it.
 */
public class StoreMoreActivity extends XActivity {

    private static final String EXTRA_PARENT_ID = "extra_parent_id";
    private static final String EXTRA_MODULE_ID = "extra_module_id";
    private static final String EXTRA_SORT_TYPE = "extra_sort_type";

    private StoreMorePage page;

    public static void start(Activity activity, String parentId, String moduleId) {
        start(activity, parentId, moduleId, 0, null, 0, null);
    }

    public static void start(Activity activity, String parentId, String moduleId, String position, int index) {
        start(activity, parentId, moduleId, 0, null, index, null);
    }

    public static void start(Activity activity, String parentId, String moduleId, int entranceType, String mainBtnEntrance) {
        start(activity, parentId, moduleId, entranceType, null, 0, mainBtnEntrance);
    }

    public static void start(Activity activity, String parentId, String moduleId, int entranceType, String sortType,
                             int position, String mainBtnEntrance) {
        activity.startActivity(new Intent(activity, StoreMoreActivity.class).putExtra(EXTRA_PARENT_ID, parentId)
                .putExtra(EXTRA_MODULE_ID, moduleId).putExtra("extra_store_entrance", entranceType)
                .putExtra(EXTRA_SORT_TYPE, sortType).putExtra("position", position)
                .putExtra("EXTRA_MAIN_BTN_ENTRANCE", mainBtnEntrance));
    }

    private final ItemClickListener listener = new ItemClickListener() {
        @Override
        public void onDownloadClick(StoreOnlineBean bean, ImageView icon, View anchor, int moduleType) {
            DownloadManager.getInstance().download(bean, 5);
        }

        @Override
        public void onDetailClick(StoreOnlineBean bean, ImageView icon, int moduleType, boolean downloaded) {
            TemplateDetailActivity.start(StoreMoreActivity.this, bean, getIntent().getIntExtra("extra_store_entrance", 0),
                    getIntent().getStringExtra("EXTRA_MAIN_BTN_ENTRANCE"));
        }

        @Override
        public void onTagClick(StoreOnlineBean bean, String tag, int moduleType) {
        }

        @Override
        public void onCategoryClick(StoreOnlineBean bean, int moduleType) {
        }

        @Override
        public void onGifClick(String category, String from, String keyword, int position) {
            GifMoreActivity.start(StoreMoreActivity.this, category, from, 1, 0, keyword, position);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String sortType = getIntent().getStringExtra(EXTRA_SORT_TYPE);
        String parentId = getIntent().getStringExtra(EXTRA_PARENT_ID);
        page = TextUtils.isEmpty(sortType) || !TextUtils.isDigitsOnly(sortType)
                ? new StoreMorePage(this, listener, () -> page.loadData(parentId, 1, true), getIntent().getStringExtra(EXTRA_MODULE_ID), 10)
                : new StoreMorePage(this, listener, () -> page.loadData(parentId, 1, true), Integer.parseInt(sortType), 10);
        setContentView(page);
        page.loadData(parentId, 1, true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        page.onDestroy();
    }
}
