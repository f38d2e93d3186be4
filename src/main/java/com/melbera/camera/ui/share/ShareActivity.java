/*
 * Shows a finished picture and lets the user send it to other apps, return to the entrance or main
 * screen, or open the purchase screen. onCreate first picks a layout depending on whether the
 * device shows a navigation bar. It takes the bitmap from the application-wide cache, reads the
 * URI and flow from the intent built by start, and fills a horizontal row of share targets; the
 * row entry with a null package name opens a bottom-sheet grid of targets. Unless the user is VIP,
 * an ad is then loaded into mAdLayout. Row and grid clicks use the same routing: print, one
 * package with its own URI handling, or a generic bean share, counting each successful share.
 * onDestroy releases the ad loader, the cached ad, the ad view, the bindings and the bitmap.
 */
package com.melbera.camera.ui.share;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.b1.b2.b3.ui.view.AdViewHolder;
import com.ox.component.utils.DisplayUtils;
import com.melbera.camera.R;
import com.melbera.camera.ads.AdLoader;
import com.melbera.camera.ads.ConfigManager;
import com.melbera.camera.ads.ConfigStore;
import com.melbera.camera.app.AppApplication;
import com.melbera.camera.app.ItemClickHelper;
import com.melbera.camera.app.XActivity;
import com.melbera.camera.controller.PluginStateController;
import com.melbera.camera.model.BitmapBean;
import com.melbera.camera.preference.AppPreferences;
import com.melbera.camera.preference.AppPreferences2;
import com.melbera.camera.sharing.ShareChannelHelper;
import com.melbera.camera.sharing.ShareFileHelper;
import com.melbera.camera.svip.SVipManager;
import com.melbera.camera.ui.PromoLauncher;
import com.melbera.camera.ui.entrance.EntranceActivity;
import com.melbera.camera.ui.entrance.view.AdItemBean;
import com.melbera.camera.ui.entrance.view.EntranceAdView;
import com.melbera.camera.ui.entrance.view.EntranceItem;
import com.melbera.camera.ui.main.MainActivity;
import com.melbera.camera.umeng.AnalyticsTracker;
import com.melbera.camera.util.ShareFlowUtil;
import com.melbera.camera.util.TextStyler;
import com.superpro.ads.core.AdCacheManager;
import com.superpro.billing.core.BillingManager;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class ShareActivity extends XActivity {
    @Bind(R.id.share_top_rl)
    RelativeLayout mShareTopRl;
    @Bind(R.id.share_back_iv)
    ImageView mShareBackIv;
    @Bind(R.id.share_home_iv)
    ImageView mShareHomeIv;
    @Bind(R.id.share_save_or_share)
    TextView mShareSaveOrShare;
    @Bind(R.id.share_picture_iv)
    ImageView mSharePicIv;
    @Bind(R.id.share_save_tv)
    TextView mShareSaveTv;
    @Bind(R.id.share_contitue_tv)
    TextView mShareConTv;
    @Bind(R.id.remove_ad_tv)
    TextView mRemoveAdTv;
    @Bind(R.id.share_for_picture_tv)
    TextView mSharePicTv;
    @Bind(R.id.share_rv)
    RecyclerView mShareRv;
    @Bind(R.id.ad_content)
    RelativeLayout mAdLayout;
    /**
     * Must be non-null, because initBitmapBean calls getPath on it during onCreate.
     */
    private Uri shareUri;
    private BitmapBean bitmapBean;
    private ShareListAdapter shareAdapter;
    private ShareGridAdapter dialogAdapter;
    private BottomSheetDialog shareDialog;
    /**
     * Read from the "fromWhere" extra with default 1; the value 2 selects flowType 4 and any other
     * value selects flowType 3.
     */
    private int fromWhere;
    private RecyclerView dialogRecyclerView;
    private Bitmap bitmap;
    private AdLoader adLoader;
    private String adKey;
    private boolean goingHome = false;
    //dialog is open?
    private boolean dialogOpened = false;
    /**
     * Reused across openings of the dialog and cleared in showShareDialog, so entries do not pile
     * up when the sheet is opened repeatedly.
     */
    private List<EntranceItem> dialogItems = new ArrayList<>();
    /**
     * Set once in initView. It selects the layout file and the ad title's top margin, which is
     * 16dp without a navigation bar and 7dp with one.
     */
    private boolean showNavigationBar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must come first, because the ad listener writes into mAdLayout and reads
        // showNavigationBar, and both are set there.
        initView(savedInstanceState);
        initAd();

        handleRateEffect();
    }


    private void handleRateEffect() {
        // The bundle is null when start was called without one, since start only adds the extra
        // for a non-null bundle; a null handler means there is nothing to run.
        PromoLauncher.RateEffectHandler handler = PromoLauncher.createHandler(
                getIntent().getBundleExtra("INTENT_RATE_EFFECT_BUNDLE"), true);
        if(null != handler) {
            handler.handle(this);
        }
    }

    private void initView(Bundle savedInstanceState) {
        // Both layouts must contain every id bound below, because the binder requires each view
        // and fails on a missing one.
        showNavigationBar = hasNavigationBar(this);
        if(showNavigationBar){
            setContentView(R.layout.activity_share_navigation_bar);
        }else{
            setContentView(R.layout.activity_share);
        }

        // Binding has to follow setContentView, since the views are looked up in the layout that
        // was just set.
        ButterKnife.bind(this);
        mShareTopRl.setBackgroundResource(R.drawable.store_top_panel_bg);
        mShareSaveOrShare.setTextColor(getResources().getColor(R.color.title_color));
        TextStyler.styleTitle(mShareSaveOrShare);
        TextStyler.styleText(mShareSaveTv);
        TextStyler.styleText(mShareConTv);
        TextStyler.styleText(mRemoveAdTv);
        TextStyler.styleText(mSharePicTv);

        // Clearing the cache after reading it leaves this activity as the holder of the bitmap,
        // which recycleBitmap recycles in onDestroy.
        bitmap = AppApplication.getInstance().getCachedBitmap();
        AppApplication.getInstance().clearCachedBitmap();
        mSharePicIv.setImageBitmap(bitmap);

        Intent intent = getIntent();
        shareUri = intent.getParcelableExtra("shareUri");
        fromWhere = intent.getIntExtra("fromWhere", 1);
        // initBitmapBean must run before initShareList, because the list reads bitmapBean.flowType
        // to decide which targets to offer.
        initBitmapBean();
        initShareList();

        setupRemoveAdText();
    }

    /**
     * The stored flag alternates the label on each screen opening. On the first visit the default
     * true shows "REMOVE ADS" and stores false; on the next visit "Get more stickers" is shown and
     * true is stored. The show event records whichever label was chosen, and onClickRemoveAd
     * records the same label on click.
     */
    private void setupRemoveAdText() {
        if (BillingManager.getInstance().isVip()) {
            mRemoveAdTv.setVisibility(View.GONE);
        } else {
            if (AppPreferences2.getInstance().getBoolean("sp_key_show_remove_ad_text", true)) {
                AppPreferences2.getInstance().putBoolean("sp_key_show_remove_ad_text", false);
                mRemoveAdTv.setText("REMOVE ADS");
            } else {
                AppPreferences2.getInstance().putBoolean("sp_key_show_remove_ad_text", true);
                mRemoveAdTv.setText("Get more stickers");
            }
            AnalyticsTracker.trackEvent("svip_in_share", "show", mRemoveAdTv.getText().toString());
        }
    }

    private void initBitmapBean() {
        bitmapBean = new BitmapBean();
        bitmapBean.uri = shareUri;
        bitmapBean.path = shareUri.getPath();
        if (fromWhere == 2) {
            bitmapBean.flowType = 4;
        } else {
            bitmapBean.flowType = 3;
        }
    }

    private void initShareList() {
        // The edit flag picks mode 1 or 2 for getShareItems, and the fourth argument is true
        // except in the preview flow.
        boolean isEditFlow = ShareFlowUtil.isEditFlow(bitmapBean.flowType);
        boolean isPrintFlow = ShareFlowUtil.isPreviewFlow(bitmapBean.flowType);

        shareAdapter = new ShareListAdapter();
        List<EntranceItem> items = new ArrayList<>();

        List<ShareImageItem.ShareApp> shareApps = ShareChannelHelper.getShareItems(this,
                isEditFlow ? 1 : 2,
                true, !isPrintFlow);
        // A null result leaves the row empty instead of failing.
        if(null != shareApps) {
            for (ShareImageItem.ShareApp appEntry: shareApps) {
                ShareGridAdapter.ShareImageEntry entry = new ShareGridAdapter.ShareImageEntry();
                entry.setImageItem(appEntry);
                items.add(entry);
            }
        }
        shareAdapter.setItems(items);
        mShareRv.setAdapter(shareAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mShareRv.setLayoutManager(layoutManager);

        bindShareListClicks(mShareRv, shareAdapter);
    }

    /**
     * The position indexes the adapter's own item list. A null package name marks the entry that
     * opens the full grid, and dialogOpened keeps a second sheet from opening while one is
     * showing; the flag is reset by the dialog's dismiss listener.
     */
    private void bindShareListClicks(RecyclerView recyclerView,
                                     final ShareGridAdapter adapter) {
        new ItemClickHelper(recyclerView, adapter).setOnItemClickListener(new ItemClickHelper.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View view, int position, long id) {
                EntranceItem item = adapter.getItems().get(position);
                if (item instanceof ShareGridAdapter.ShareImageEntry) {
                    ShareImageItem.ShareApp shareImageItem = ((ShareGridAdapter.ShareImageEntry) item)
                            .getImageItem();
                    String packageName = shareImageItem.getPackageName();
                    boolean isEditFlow = ShareFlowUtil.isEditFlow(bitmapBean.flowType);
                    if (packageName == null) {
                        //open more dialog
                        if (!dialogOpened) {
                            dialogOpened = true;
                            showShareDialog();
                        }
                    } else if (packageName.equals("print_local")) {
                        startPrintTask();
                    } else if (ShareChannelHelper.isInstalled(getApplication(), packageName)) {
                        boolean result;
                        // For this one package, the edit flow shares the URI converted by
                        // ShareFileHelper.getFileUri, and other flows share the bean's URI
                        // unchanged; both paths go through shareWithUri with the activity as
                        // context.
                        if ("com.instagram.android".equals(shareImageItem.getPackageName())
                                && isEditFlow) {
                            result = ShareChannelHelper.shareWithUri(ShareActivity.this,
                                    shareImageItem.getPackageName(), shareImageItem.getLabel(),
                                    ShareFileHelper.getFileUri(bitmapBean.uri), ShareFlowUtil.isEditFlow(bitmapBean.flowType));
                        } else if ("com.instagram.android".equals(shareImageItem.getPackageName())) {
                            result = ShareChannelHelper.shareWithUri(ShareActivity.this,
                                    shareImageItem.getPackageName(), shareImageItem.getLabel(),
                                    bitmapBean.uri, ShareFlowUtil.isEditFlow(bitmapBean.flowType));
                        } else {
                            // Every other installed package is shared through shareBean with the
                            // application context and the whole bean, and in the edit flow the
                            // channel is also recorded with PluginStateController.
                            result = ShareChannelHelper.shareBean(AppApplication.getInstance(),
                                    shareImageItem.getPackageName(), shareImageItem.getLabel(), bitmapBean);

                            if (isEditFlow) {
                                PluginStateController.getInstance().recordShare(
                                        shareImageItem.getPackageName(),
                                        shareImageItem.getLabel());
                            }
                        }
                        // On success, the channel id is tracked and the stored share count goes up
                        // by one, for example from 4 to 5. A failed share shows the same
                        // not-installed toast as an app that is missing.
                        if(result) {
                            AnalyticsTracker.trackAction("preview_share_channel_" +
                                    shareImageItem.getChannelId());
                            AppPreferences.setShareCount(AppPreferences.getShareCount() + 1);
                        } else {
                            Toast.makeText(AppApplication.getInstance(), R.string.not_install, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(AppApplication.getInstance(), R.string.not_install, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, including when the user comes back from a share
        // target.
        ShareFileHelper.cleanShareCache();

        // A user who became VIP while away, for example through the purchase screen opened by
        // onClickRemoveAd, has the ad view removed on return.
        if (BillingManager.getInstance().isVip()) {
            mAdLayout.removeAllViews();
        }
    }

    /**
     * Acts only when the bean is flagged for printing and the flow is an edit flow; otherwise the
     * call does nothing.
     */
    private void startPrintTask() {
        if (bitmapBean != null) {
            boolean isNeedPrint = bitmapBean.needPrint;
            boolean isEditFlow = ShareFlowUtil.isEditFlow(bitmapBean.flowType);

            if (isNeedPrint && isEditFlow) {
                new Thread() {

                    @Override
                    public void run() {
                        super.run();
                    }
                }.start();

            }
        }
    }


    /**
     * Each call builds a new dialog, adapter and grid of four columns, and fetches targets with
     * the two-argument getShareItems. The peek height of 375dp makes the sheet open tall enough to
     * show more than one row.
     */
    private void showShareDialog() {
        shareDialog = new BottomSheetDialog(this);
        View view = getLayoutInflater().inflate(R.layout.dialog_share_img_bottom, null, false);
        dialogRecyclerView = (RecyclerView) view.findViewById(R.id.rv_share);
        dialogAdapter = new ShareGridAdapter();
        dialogItems.clear();
        List<ShareImageItem.ShareApp> shareItems = ShareChannelHelper.getShareItems(this,
                ShareFlowUtil.isEditFlow(bitmapBean.flowType));
        if (null != shareItems) {
            for (ShareImageItem.ShareApp appEntry : shareItems) {
                ShareGridAdapter.ShareImageEntry entry = new ShareGridAdapter.ShareImageEntry();
                entry.setImageItem(appEntry);
                dialogItems.add(entry);
            }
        }
        dialogAdapter.setItems(dialogItems);
        dialogRecyclerView.setAdapter(dialogAdapter);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        dialogRecyclerView.setLayoutManager(layoutManager);

        bindDialogClicks(dialogRecyclerView, dialogAdapter);

        shareDialog.setContentView(view);
        // design_bottom_sheet is the container that BottomSheetDialog places its content in, so
        // the lookup only works after setContentView.
        BottomSheetBehavior behavior = BottomSheetBehavior.from(
                shareDialog.getWindow().findViewById(R.id.design_bottom_sheet));
        behavior.setPeekHeight(DisplayUtils.dp2px(this,375));
        shareDialog.show();
        // The listener is what clears dialogOpened; without it the row's more entry would never
        // open the grid again.
        shareDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dialogOpened = false;
            }
        });
    }

    /**
     * Routes grid clicks the same way as the row, but without the null-package branch, so every
     * grid entry is expected to carry a package name.
     */
    private void bindDialogClicks(RecyclerView recyclerView,
                                  final ShareGridAdapter adapter) {
        new ItemClickHelper(recyclerView, adapter).setOnItemClickListener(new ItemClickHelper.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View view, int position, long id) {
                EntranceItem item = adapter.getItems().get(position);
                if (item instanceof ShareGridAdapter.ShareImageEntry) {
                    ShareImageItem.ShareApp shareImageItem = ((ShareGridAdapter.ShareImageEntry) item)
                            .getImageItem();
                    String packageName = shareImageItem.getPackageName();

                    boolean isEditFlow = ShareFlowUtil.isEditFlow(bitmapBean.flowType);
                    if (packageName.equals("print_local")) {
                        startPrintTask();
                    } else if (ShareChannelHelper.isInstalled(getApplication(), packageName)) {
                        boolean result;
                        if ("com.instagram.android".equals(shareImageItem.getPackageName())
                                && isEditFlow) {
                            result = ShareChannelHelper.shareWithUri(ShareActivity.this,
                                    shareImageItem.getPackageName(), shareImageItem.getLabel(),
                                    ShareFileHelper.getFileUri(bitmapBean.uri), ShareFlowUtil.isEditFlow(bitmapBean.flowType));
                        } else if ("com.instagram.android".equals(shareImageItem.getPackageName())) {
                            result = ShareChannelHelper.shareWithUri(ShareActivity.this,
                                    shareImageItem.getPackageName(), shareImageItem.getLabel(),
                                    bitmapBean.uri, ShareFlowUtil.isEditFlow(bitmapBean.flowType));
                        } else {
                            result = ShareChannelHelper.shareBean(AppApplication.getInstance(),
                                    shareImageItem.getPackageName(), shareImageItem.getLabel(), bitmapBean);

                            if (isEditFlow) {
                                PluginStateController.getInstance().recordShare(
                                        shareImageItem.getPackageName(),
                                        shareImageItem.getLabel());
                            }
                        }
                        if (result) {
                            AnalyticsTracker.trackAction("preview_share_channel_" +
                                    shareImageItem.getChannelId());
                            AppPreferences.setShareCount(AppPreferences.getShareCount() + 1);
                        } else {
                            Toast.makeText(AppApplication.getInstance(), R.string.not_install, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(AppApplication.getInstance(), R.string.not_install, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * The loader is released and its listener detached before the reference is dropped. The ad
     * cached under adKey is then destroyed, and the view stored as the layout's tag is destroyed
     * only when it is an AdViewHolder.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adLoader != null) {
            adLoader.release();
            adLoader.setListener(null);
            adLoader = null;
        }
        if (!TextUtils.isEmpty(adKey)) {
            AdCacheManager.getInstance().destroyAd(adKey);
        }

        Object tag = mAdLayout.getTag();
        if (tag != null && tag instanceof AdViewHolder) {
            AdViewHolder adViewHolder = (AdViewHolder) tag;
            adViewHolder.destroy();
            mAdLayout.removeAllViews();
        }

        // Unbinding nulls the view fields, so nothing after this line may touch them.
        ButterKnife.unbind(this);
        recycleBitmap();
    }

    /**
     * The isRecycled check avoids recycling twice, and the field is nulled in every case.
     */
    private void recycleBitmap() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        bitmap = null;
    }

    @OnClick(R.id.share_back_iv)
    void onClickBack() {
        finish();
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * CLEAR_TOP brings an existing EntranceActivity to the front and removes the activities above
     * it; this activity then finishes itself.
     */
    @OnClick(R.id.share_home_iv)
    void onClickHome() {
        goingHome = true;
        Intent intent = new Intent(this, EntranceActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Works like onClickHome, but clears back to MainActivity.
     */
    @OnClick(R.id.share_contitue_tv)
    void onClickContinue() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @OnClick(R.id.remove_ad_tv)
    void onClickRemoveAd() {
        SVipManager.getInstance().showPurchase(SVipManager.FROM_SHARE_REMOVE_AD);
        AnalyticsTracker.trackEvent("svip_in_share", "click", mRemoveAdTv.getText().toString());
    }

    /**
     * Builds the intent that initView and handleRateEffect read: shareType becomes fromWhere, and
     * the URI must be non-null. The rate-effect bundle is optional and is only added when present.
     */
    public static void start(Context context, Uri shareImageUri, int shareType, Bundle rateEffectBundle) {
        Intent intent = new Intent(context, ShareActivity.class);
        intent.putExtra("fromWhere", shareType);
        intent.putExtra("shareUri", shareImageUri);
        if(null != rateEffectBundle) {
            intent.putExtra("INTENT_RATE_EFFECT_BUNDLE", rateEffectBundle);
        }
        context.startActivity(intent);
    }

    /**
     * VIP users only get a skip report. Otherwise config 74 is checked, and when it passes, the
     * default placement id and touch type 1 are replaced by the config's values if a config
     * exists. The loader is created once, with its listener, and then asked to load.
     */
    private void initAd() {
        if (BillingManager.getInstance().isVip()) {
            AdLoader.reportSkip("share", "svip_user");
        } else {
            String adConfigId = "AD_PLACEMENT_ID";
            ConfigStore.ConfigItem adConfig = ConfigManager.getInstance().getConfig(74);

            String[] outPrompt = new String[1];
            // On a failed check, outPrompt[0] carries the reason into the report and no loader is
            // created.
            if (!ConfigManager.getInstance().checkProtocol(74, "AD_PLACEMENT_ID", "share",
                    "", adConfig, outPrompt)) {
                AdLoader.reportSkip("share", "protocol_un_fit:" + outPrompt[0]);
                return;
            } else {
                int finalTouchType = 1;
                if (adConfig != null) {
                    finalTouchType = adConfig.getAdPosition();
                    adConfigId = adConfig.getAdId(adConfigId);
                }
                if (adLoader == null) {
                    adLoader = AdLoader.create("share", adConfigId, 74);
                    // A final copy is needed because finalTouchType is reassigned above, and the
                    // anonymous listener can only capture final or effectively final locals.
                    final int touchType = finalTouchType;
                    adLoader.setListener(new AdLoader.AdListener() {
                        @Override
                        public void onAdLoaded(String placementId) {
                            if (adLoader == null) {
                                AdLoader.reportError("share", "page_no_showing");
                            }
                            // After unbind mAdLayout is null, so a late load is reported as
                            // page_no_showing rather than attached.
                            if (mAdLayout != null) {
                                // The previously shown ad is destroyed before its key is replaced,
                                // so the screen holds at most one ad key at a time.
                                if (!TextUtils.isEmpty(adKey)) {
                                    AdCacheManager.getInstance().destroyAd(adKey);
                                }
                                // A cached ad supplies its own key. For a fresh ad an empty key is
                                // reported as no_valid_ad, and the current layout is left
                                // unchanged.
                                boolean isCached = adLoader.hasCachedAd();
                                if (!isCached) {
                                    adKey = adLoader.getAdKey();
                                    if (TextUtils.isEmpty(adKey)) {
                                        adLoader.reportError("no_valid_ad");
                                        return;
                                    }
                                } else {
                                    adKey = adLoader.getCachedAdKey();
                                }

                                AdItemBean bean = new AdItemBean(adKey);
                                bean.setNeedLimitAdHeight(true);
                                bean.setAdTouchType(touchType);
                                EntranceAdView adView = EntranceAdView.inflate(null);
                                int topHeight;
                                if(!showNavigationBar){
                                    topHeight = DisplayUtils.dp2px(16);
                                }else {
                                    topHeight = DisplayUtils.dp2px(7);
                                }
                                adView.setTitleLayoutMargins(DisplayUtils.dp2px(10), -1, -1, topHeight);
                                adView.setAdContentMargins(DisplayUtils.dp2px(10), DisplayUtils.dp2px(10), 0, 0);
                                RelativeLayout.LayoutParams noAdLayoutParams = adView.getNoAdLayoutParams();
                                noAdLayoutParams.height = DisplayUtils.dp2px(24);
                                noAdLayoutParams.width = DisplayUtils.dp2px(24);
                                noAdLayoutParams.rightMargin = DisplayUtils.dp2px(10);
                                TextView titleName = adView.getTitleName();
                                if (titleName != null) {
                                    titleName.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtils.sp2px(14));
                                }
                                adView.setAdLayoutId(R.layout.ad_stare_view);
                                adView.bindAd(bean);
                                mAdLayout.removeAllViews();
                                mAdLayout.addView(adView);
                                // The tag is what onDestroy inspects to destroy the ad view.
                                mAdLayout.setTag(adView);
                            } else {
                                AdLoader.reportError("share", "page_no_showing");
                            }
                        }

                        @Override
                        public void onAdFailed(String placementId) {
                        }

                        @Override
                        public void onAdClicked(String placementId) {

                        }

                        @Override
                        public void onAdClosed(String placementId) {

                        }
                    });
                }
                // load runs after the listener is attached, so the loaded callback has a receiver.
                adLoader.load();
            }
        }
    }


    /**
     * Starts from the framework bool config_showNavigationBar and then lets the qemu.hw.mainkeys
     * system property override it. For example, with the config true and the property "1" the
     * result is false; with the property "0" it is true; with any other value, including an empty
     * one, the config value is kept.
     */
    public boolean hasNavigationBar(Context context){
        Resources res = context.getResources();
        int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
        boolean configValue = false;
        // getIdentifier returns 0 when no such resource exists, in which case the config value
        // stays false.
        if (id > 0) {
            configValue = res.getBoolean(id);
        }
        // the qemu.hw.mainkeys system property overrides the config value
        boolean hasNavBar = configValue;
        // If any reflection step throws, the framework config value stands.
        try {
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            // The first argument to invoke is ignored because the get method is static; it returns
            // the property as a string.
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                hasNavBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavBar = true;
            } else {
                hasNavBar = configValue;
            }
        } catch (Exception e) {
        }
        return hasNavBar;
    }
}
