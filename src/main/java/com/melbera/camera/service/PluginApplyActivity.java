/*
 * Handles a forwarded apply request by parsing the store tree from the request bundle and
 * resolving the plugin node for the given data type. It then either installs the package and opens
 * the detail page straight away, or shows a purchase dialog with a single-item price and a bundle
 * total. The request's replyTo Messenger is the only channel back to the requester:
 * reportApplyStatus sends 2 when input is rejected and 3 when the detail page is opened. Prices
 * are read from the SKU cache at once and may be refreshed later by priceQueryListener. A reward
 * callback and a matching purchase both lead into ensurePackageReady.
 */
package com.melbera.camera.service;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.support.v4.widget.TextViewCompat;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.ox.component.AppContext;
import com.ox.component.ui.widget.ripple.RippleTextView;
import com.ox.component.utils.DisplayUtils;
import com.ox.component.utils.thread.ThreadPool;
import com.melbera.camera.R;
import com.melbera.camera.controller.PluginStateController;
import com.melbera.camera.imageloader.ImageLoader;
import com.melbera.camera.reward.RewardAdDialog;
import com.melbera.camera.store.module.PackageReceiver;
import com.melbera.camera.store.module.StoreOnlineBean;
import com.melbera.camera.svip.ResourcePaths;
import com.melbera.camera.svip.SVipManager;
import com.melbera.camera.svip.SkuDetailsCache;
import com.melbera.camera.umeng.AnalyticsTracker;
import com.superpro.billing.BillingClientManager;
import com.superpro.billing.BillingPurchasesListener;
import com.superpro.billing.ProductQuery;

import java.math.BigDecimal;
import java.util.List;

import me.xiaopan.sketch.SketchImageView;
import me.xiaopan.sketch.drawable.ImageAttrs;
import me.xiaopan.sketch.drawable.SketchGifDrawable;
import me.xiaopan.sketch.request.CancelCause;
import me.xiaopan.sketch.request.DisplayListener;
import me.xiaopan.sketch.request.ErrorCause;
import me.xiaopan.sketch.request.ImageFrom;
import me.xiaopan.sketch.util.SketchUtils;

/**
 * Handles an apply request forwarded by {@link PluginSupportService}: applies the plugin directly
 * when it is unlocked, otherwise shows the purchase dialog for it.
 */
public class PluginApplyActivity extends Activity implements View.OnClickListener, RewardAdDialog.RewardGrantListener {

    /**
     * Shared by bindViews, which sets the initial offset, and playEntranceAnimation, which starts
     * from the same value, so the content does not jump when the animation begins.
     */
    private static int slideOffsetPx = DisplayUtils.dp2px(10.0F);
    /**
     * Assigned in onCreate only on the purchase-dialog path; being static, these keep their last
     * values across instances and are read by stripFormatting and priceQueryListener.
     */
    private static float defaultSavedMoney;
    private static String currencySymbol;
    /**
     * Built from the resolved bean's name and dataType; used as the in-app SKU for the price
     * lookup, the purchase launch, purchase matching and analytics labels.
     */
    private String productId;
    private String bannerUrl;
    private String pluginTitle;
    /**
     * Selects which tree level resolvePluginBean walks to, which image field becomes the banner,
     * and which installed check ensurePackageReady performs.
     */
    private int dataType;
    private String pluginName;
    private StoreOnlineBean rootBean;
    private StoreOnlineBean pluginBean;
    /**
     * Kept whole so that replies reuse its what code and replyTo.
     */
    private Message requestMessage;
    private Messenger replyMessenger;
    private String priceText;
    private String totalPriceText;
    /**
     * Used both as display text and, after stripFormatting, as a number that is subtracted from
     * the summed SKU prices.
     */
    private String totalPriceFormat;
    private RewardAdDialog rewardAdManager;
    private View priceContentView;
    private TextView yearPriceView;
    private RippleTextView buyEffectsButton;
    private RippleTextView buySvipButton;
    private SketchImageView bannerImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is requested only below API level 26; on newer levels no orientation is set
        // here.
        if (Build.VERSION.SDK_INT < 26)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Placeholder layout, replaced at the later setContentView only on the dialog path; on the
        // direct-install path it stays until finish.
        setContentView(R.layout.activity_svip_detention_purchase);
        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // Sizes the window to the full display so the dialog layout covers the screen and a tap on
        // root_view can close it.
        layoutParams.width = display.getWidth();
        layoutParams.height = display.getHeight();
        getWindow().setAttributes(layoutParams);
        Intent intent = getIntent();
        if (intent != null) {
            requestMessage = intent.getParcelableExtra("EXTRA_MESSAGE");
            // Each nested check guards one precondition; any failure falls through to
            // reportApplyStatus(2) and finish.
            if (requestMessage != null && requestMessage.getData() != null) {
                rootBean = StoreOnlineBean.parse(requestMessage.getData().getString("BUNDLE_KEY_STORE_BEAN"));
                if (rootBean != null) {
                    replyMessenger = requestMessage.replyTo;
                    if (replyMessenger != null) {
                        dataType = requestMessage.getData().getInt("BUNDLE_KEY_DATA_TYPE");
                        if (dataType >= 1) {
                            // Null for a dataType that resolvePluginBean does not handle, such as
                            // 2, or for a tree whose walk throws.
                            pluginBean = resolvePluginBean();
                            if (pluginBean != null) {
                                pluginName = requestMessage.getData().getString("BUNDLE_KEY_PLUGIN_NAME");
                                if (!TextUtils.isEmpty(pluginName)) {
                                    // The key comes from the resolved bean's name, while the
                                    // pluginName extra is used only for the installed checks and
                                    // the install task.
                                    productId = ResourcePaths.buildResourceKey(pluginBean.getName(), dataType);
                                    bannerUrl = dataType == 1 ? pluginBean.getBanner() : pluginBean.getPreview();
                                    // Removing the query string also makes the ".gif" suffix test
                                    // in bindViews work on URLs that carry parameters.
                                    bannerUrl = StoreOnlineBean.removeQueryString(bannerUrl);
                                    pluginTitle = pluginBean.getName();
                                    // When no reward can be offered, no dialog is shown: the
                                    // package is prepared and the detail page opened directly.
                                    if (!RewardAdDialog.canShowReward(rootBean, dataType)) {
                                        ensurePackageReady();
                                        return;
                                    }
                                    // Float.parseFloat throws NumberFormatException if this
                                    // resource is not numeric.
                                    defaultSavedMoney = Float.parseFloat(AppContext.getContext().getString(R.string.svip_default_saved_money));
                                    currencySymbol = AppContext.getContext().getString(R.string.currency);
                                    priceText = AppContext.getContext().getString(R.string.res_price);
                                    ProductQuery productQuery = new ProductQuery(productId, "inapp");
                                    // A cached SkuDetails may come back at once; otherwise
                                    // priceText keeps the res_price text until priceQueryListener
                                    // gets a response. The listener is removed in onDestroy.
                                    SkuDetails productInfo = SkuDetailsCache.getInstance().getSkuDetails(productQuery, priceQueryListener);
                                    if (productInfo != null)
                                        priceText = productInfo.getPrice();
                                    boolean showDetentionText = SVipManager.getInstance().isDetentionShown();
                                    totalPriceFormat = AppContext.getContext().getString(showDetentionText ? R.string.svip_annual_price_total_detention : R.string.svip_annual_price_total);
                                    // Fallback total, kept when the cache holds no SKUs.
                                    totalPriceText = currencySymbol + defaultSavedMoney;
                                    List<SkuDetails> allSkuDetails = SkuDetailsCache.getInstance().getAllSkuDetails();
                                    if (allSkuDetails != null && !allSkuDetails.isEmpty()) {
                                        // Sums micros over all cached SKUs: for example, 1,990,000
                                        // and 2,990,000 micros give 4,980,000, which becomes 4.98
                                        // after dividing by 1,000,000.
                                        long totalPrice = 0L;
                                        for (SkuDetails sku : allSkuDetails)
                                            totalPrice += sku.getPriceAmountMicros();
                                        float totalRealPrice = totalPrice / 1000000F;
                                        // Going through Float.toString gives the BigDecimal the
                                        // float's printed decimal digits, so the subtraction works
                                        // on those digits.
                                        BigDecimal realPriceValue = new BigDecimal(Float.toString(totalRealPrice));
                                        // The stripped, trimmed format text must be a plain
                                        // decimal number; otherwise the BigDecimal constructor
                                        // throws.
                                        BigDecimal originPriceValue = new BigDecimal(stripFormatting(totalPriceFormat).trim());
                                        // The saving is floored at defaultSavedMoney: with a total
                                        // of 4.98 and an origin of 3.00 the difference is 1.98,
                                        // and it is shown only if it is larger than the default.
                                        totalPriceText = currencySymbol + Math.max(defaultSavedMoney, realPriceValue.subtract(originPriceValue).floatValue());
                                    }
                                    rewardAdManager = new RewardAdDialog(this);
                                    rewardAdManager.setBean(pluginBean, dataType);
                                    // With this activity as the listener, a granted reward leads
                                    // to onRewardGranted and then to ensurePackageReady.
                                    rewardAdManager.setListener(this);
                                    rewardAdManager.onStop();
                                    // The layout swap must come before bindViews, whose view ids
                                    // live in this layout, and bindViews must come before the
                                    // animation that targets priceContentView.
                                    setContentView(getLayoutId());
                                    bindViews();
                                    playEntranceAnimation();

                                    AnalyticsTracker.logEvent(
                                            "svip_dialog",
                                            "show",
                                            productId);

                                    return;
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached whenever any precondition above fails.
        reportApplyStatus(2);
        finish();
    }

    private void playEntranceAnimation() {
        // Both animators share a 400 ms duration and a 150 ms delay. They fade from 0 to 1 and
        // slide from -slideOffsetPx to 0, matching the initial values set in bindViews.
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(priceContentView, "alpha", 0f, 1f);
        alphaAnimator.setDuration(400);
        alphaAnimator.setStartDelay(150);
        ObjectAnimator translateAnimator = ObjectAnimator.ofFloat(priceContentView, "translationY", -slideOffsetPx, 0f);
        translateAnimator.setDuration(400);
        translateAnimator.setStartDelay(150);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(alphaAnimator, translateAnimator);
        animatorSet.start();
    }

    /**
     * For example, with a currency symbol of "$", "$1,234.50" becomes "1234.50"; surrounding
     * spaces are left for the caller to trim.
     */
    private String stripFormatting(String origin) {
        return origin.replace(currencySymbol, "").replace(",", "");
    }

    /**
     * Does nothing when the request or its replyTo is missing. The reply reuses the request's
     * what, and a RemoteException is only printed.
     */
    private void reportApplyStatus(int status) {
        if (requestMessage != null && replyMessenger != null) {
            Message message = Message.obtain();
            message.what = requestMessage.what;
            Bundle bundle = new Bundle();
            bundle.putInt("BUNDLE_KEY_APPLY_STATUS", status);
            message.setData(bundle);
            try {
                replyMessenger.send(message);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The reward dialog exists only on the purchase-dialog path, so lifecycle calls are
        // forwarded only there.
        if (rewardAdManager != null)
            rewardAdManager.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (rewardAdManager != null)
            rewardAdManager.onPause();
    }

    @Override
    public void onRewardGranted(StoreOnlineBean bean) {
        // The bean argument is not used; ensurePackageReady works from the pluginName and dataType
        // fields.
        ensurePackageReady();
    }

    // Installs the plugin package in the background when it is missing, then opens the detail page.
    private void ensurePackageReady() {
        // Each dataType has its own presence check; any other type never needs a package.
        boolean needPackage = false;
        if (dataType == 3 && !PluginStateController.getInstance().isPluginInstalled(pluginName))
            needPackage = true;
        else if (dataType == 1 && TextUtils.isEmpty(PluginStateController.getInstance().getPluginPath(pluginName)))
            needPackage = true;
        else if (dataType == 4 && PluginStateController.getInstance().getPluginInfo(pluginName) == null)
            needPackage = true;
        else if (dataType == 5 && !PluginStateController.getInstance().isPluginAvailable(pluginName))
            needPackage = true;
        final boolean finalNeedPackage = needPackage;
        // On the worker thread the install task runs to completion before openDetailPage, so the
        // detail page opens after a needed install.
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                if (finalNeedPackage)
                    PackageReceiver.createInstallTask(pluginName, dataType, 1).run();
                openDetailPage();
            }
        });
    }

    private void openDetailPage() {
        // Status 3 is sent and the activity finished before the detail page starts; if
        // startActivity throws, the exception is swallowed and the status has already been sent.
        reportApplyStatus(3);
        finish();
        Intent intent = new Intent(this, ViewDetailActivity.class);
        intent.putExtra("storeBean", pluginBean.toJson());
        intent.putExtra("type", dataType);
        intent.putExtra("bean_from", 2);
        intent.setAction("com.android.view.apply");
        try {
            startActivity(intent);
        } catch (Exception e) {
        }
    }

    private void refreshPriceText() {
        // Both texts are built from the current fields; this needs the views that bindViews looked
        // up.
        buyEffectsButton.setText(getString(R.string.svip_buy_effect, priceText));
        yearPriceView.setText(getString(R.string.svip_buy_all_effect, totalPriceFormat, totalPriceText));
    }

    /**
     * Types 1 and 4 walk to the first type-2 node and types 3 and 5 to the first type-3 node. Any
     * exception during the walk yields null.
     */
    private StoreOnlineBean resolvePluginBean() {
        try {
            if (dataType == 1)
                return findFirstItem(rootBean);
            else if (dataType == 3)
                return findFirstCategory(rootBean);
            else if (dataType == 4)
                return findFirstItem(rootBean);
            else if (dataType == 5)
                return findFirstCategory(rootBean);
        } catch (Exception e) {
        }
        return null;
    }

    private StoreOnlineBean findFirstCategory(StoreOnlineBean bean) {
        // Follows only the first child at each level; if that path has no type-3 node, get(0) or a
        // null child list throws, and resolvePluginBean catches it.
        while (bean.getType() != 3)
            bean = bean.getChildModules().get(0);
        return bean;
    }

    private StoreOnlineBean findFirstItem(StoreOnlineBean bean) {
        // Same first-child walk as findFirstCategory, stopping at type 2.
        while (bean.getType() != 2)
            bean = bean.getChildModules().get(0);
        return bean;
    }

    /**
     * Registered only when a buy button is clicked. Each purchase's SKU is compared with
     * productId, and the first match prepares the package and opens the detail page.
     */
    private BillingPurchasesListener purchaseListener = new BillingPurchasesListener() {
        @Override
        public void onPurchasesUpdated(List<Purchase> purchases) {
            super.onPurchasesUpdated(purchases);
            for (Purchase purchase : purchases) {
                String productId = purchase.getSku();
                if (TextUtils.equals(productId, PluginApplyActivity.this.productId)) {
                    onRewardGranted(pluginBean);
                    break;
                }
            }
        }
    };

    private SkuDetailsResponseListener priceQueryListener = new SkuDetailsResponseListener() {
        @Override
        public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetails) {
            // A response code of 0 is the billing library's OK; any other code or a null list
            // leaves the current texts unchanged.
            if (responseCode == 0 && skuDetails != null) {
                float totalRealPrice = 0F;
                for (SkuDetails sku : skuDetails) {
                    if (TextUtils.equals(sku.getSku(), productId))
                        priceText = sku.getPrice();
                    // Every returned SKU is added to the total, not only the one matching
                    // productId.
                    totalRealPrice += sku.getPriceAmountMicros();
                }
                BigDecimal realPriceValue = new BigDecimal(Float.toString(totalRealPrice / 1000000F));
                BigDecimal originPriceValue = new BigDecimal(stripFormatting(totalPriceFormat).trim());
                totalPriceText = currencySymbol + Math.max(defaultSavedMoney, realPriceValue.subtract(originPriceValue).floatValue());
                refreshPriceText();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both listeners are removed even if they were never added, for example when
        // purchaseListener was never registered because no button was clicked.
        SkuDetailsCache.getInstance().removeListener(priceQueryListener);
        BillingClientManager.getInstance().removeListener(purchaseListener);
        if (rewardAdManager != null)
            rewardAdManager.onDestroy();
    }

    /**
     * Protected so a subclass can supply another layout; it must still contain every id that
     * bindViews looks up.
     */
    protected int getLayoutId() {
        return R.layout.dialog_svip_purchase;
    }

    protected void bindViews() {
        buyEffectsButton = (RippleTextView) findViewById(R.id.buy_effects);
        buySvipButton = (RippleTextView) findViewById(R.id.buy_svip);
        buyEffectsButton.setOnClickListener(this);
        buySvipButton.setOnClickListener(this);
        buyEffectsButton.setMask(R.drawable.svip_res_btn_bg);
        buySvipButton.setMask(R.drawable.svip_button);
        // Auto-sizes the button text between 4 and 15 in steps of 1, with unit 2 being
        // TypedValue.COMPLEX_UNIT_SP.
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(buyEffectsButton, 4, 15, 1, 2);

        yearPriceView = (TextView) findViewById(R.id.tv_year_price);
        priceContentView = findViewById(R.id.ll_price_content);
        priceContentView.setAlpha(0F);
        priceContentView.setTranslationY(-slideOffsetPx);
        bannerImage = (SketchImageView) findViewById(R.id.iv_banner);
        // Empty or non-GIF URLs go through ImageLoader with GIF decoding off; GIF URLs are shown
        // by SketchImageView with decoding on.
        if (TextUtils.isEmpty(bannerUrl) || !bannerUrl.endsWith(".gif")) {
            bannerImage.getOptions().setDecodeGifImage(false);
            bannerImage.setDisplayListener(null);
            ImageLoader.display(this, bannerUrl, 0, bannerImage);
        } else {
            bannerImage.getOptions().setDecodeGifImage(true);
            bannerImage.displayImage(bannerUrl);
            bannerImage.setDisplayListener(new DisplayListener() {
                @Override
                public void onStarted() {

                }

                @Override
                public void onCompleted(Drawable drawable, ImageFrom imageFrom, ImageAttrs imageAttrs) {
                    // getLastDrawable unwraps the displayed drawable, and only a SketchGifDrawable
                    // gets its loop count set to 0xffff.
                    Drawable d = SketchUtils.getLastDrawable(bannerImage.getDrawable());
                    if (d != null && d instanceof SketchGifDrawable) {
                        ((SketchGifDrawable) d).setLoopCount(0xffff);
                    }
                }

                @Override
                public void onCanceled(CancelCause cause) {

                }

                @Override
                public void onError(ErrorCause cause) {

                }
            });
        }
        // A tap on the backdrop closes the dialog without sending any status reply.
        findViewById(R.id.root_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_title)).setText(pluginTitle);
        refreshPriceText();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.buy_effects) {
            // The purchase is launched only when productId is set, but the click event is logged
            // either way.
            if (productId != null) {
                BillingClientManager.getInstance().addListener(purchaseListener);
                BillingClientManager.getInstance().getPurchaseHelper().launchPurchase(this, productId, "inapp");
            }
            AnalyticsTracker.logEvent(
                    "svip_dialog",
                    "click",
                    "buy_res_" + productId);

        } else if (id == R.id.buy_svip) {
            // The SVIP path registers the purchase listener, opens the subscription purchase and
            // then closes this dialog.
            BillingClientManager.getInstance().addListener(purchaseListener);
            SVipManager.getInstance().showPurchase(SVipManager.FROM_RESOURCE_LOCK);

            AnalyticsTracker.logEvent(
                    "svip_dialog",
                    "click",
                    "buy_svip_" + productId);

            finish();
        }
    }
}
