/*
 * Drives the unlocking of a store resource, either through the VIP purchase dialog or through a
 * rewarded video. Resource types 1, 3, 4 and 5 open the purchase dialog and wait for billing
 * updates; any other type shows an arrow popup whose button calls showAd(). showAd() plays the ad
 * if it is ready; otherwise it shows a spinner with a 10-second timeout. On a load failure or
 * timeout it falls back to a promo or gift-box dialog, and completing that still grants the
 * reward. Granting destroys the ad, notifies RewardGrantListener and records the item in
 * AppPreferences. The static check methods walk the store tree to decide whether any paid, not yet
 * rewarded entry exists.
 */
package com.melbera.camera.reward;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.billingclient.api.Purchase;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.ox.component.AppContext;
import com.ox.component.log.LogRecorder;
import com.ox.component.utils.DisplayUtils;
import com.melbera.camera.R;
import com.melbera.camera.preference.AppPreferences;
import com.melbera.camera.store.module.StickerStoreManager;
import com.melbera.camera.store.module.StoreDataManager;
import com.melbera.camera.store.module.StoreOnlineBean;
import com.melbera.camera.svip.ResourcePaths;
import com.melbera.camera.svip.SVipManager;
import com.melbera.camera.ui.PromoLauncher;
import com.melbera.camera.util.TextStyler;
import com.rey.material.widget.ProgressView;
import com.superpro.billing.BillingClientManager;
import com.superpro.billing.BillingPurchasesListener;
import com.superpro.billing.core.BillingManager;
import com.superpro.core.sdk.EventReporter;
import com.superpro.ads.giftbox.GiftBoxDialog;

import java.util.List;

public class RewardAdDialog {
    /**
     * Popup size is converted from dp to px once, when the class loads, using the application
     * context; the positioning math in requestReward depends on these matching the popup's real
     * size.
     */
    private static final int POPUP_WIDTH = DisplayUtils.dp2px(AppContext.getContext(), 206.0F);
    private static final int POPUP_HEIGHT = DisplayUtils.dp2px(AppContext.getContext(), 152.0F);
    private ProgressDialog progressDialog;
    private ProgressView progressView;
    private Activity activity;
    /**
     * Static and bound to the main looper, so the timeout runnable always runs on the UI thread.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    private RewardGrantListener listener;
    private boolean waiting = false;
    private RewardAd rewardAd;
    private PopupWindow popupWindow;
    private StoreOnlineBean bean;
    /**
     * Per the inline comments: 1 filter, 3 sticker, 4 background, 5 template. It selects which
     * name or package field forms the purchase and preference keys.
     */
    private int resourceType;
    private ImageView arrowView;

    public RewardAdDialog(Activity activity) {
        this.activity = activity;
        // Loading starts as soon as the dialog object exists, so the ad may already be ready when
        // the user taps.
        rewardAd = RewardAd.load(activity);
    }

    /**
     * Built lazily on the first popup request and then reused. The watch button dismisses the
     * popup before calling showAd(), so the spinner or ad is not covered by it.
     */
    private void createPopup() {
        View popupView = activity.getLayoutInflater().inflate(R.layout.window_reward_ad, null);
        popupWindow = new PopupWindow(popupView, POPUP_WIDTH, POPUP_HEIGHT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        TextView textView = popupView.findViewById(R.id.tv_reward_ad);
        TextStyler.applyStyle(textView);
        popupView.findViewById(R.id.btn_watch_ad).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                showAd();
                EventReporter.report("reward_dialog_click", new String[]{"resource", bean == null ? null : bean.getName()});
            }
        });
        Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.collage_bg);
        Matrix matrix = new Matrix();
        matrix.postRotate(180);
        arrowView = popupView.findViewById(R.id.iv_arrow_down);
        // The arrow image is the collage_bg drawable rotated 180 degrees into a new, filtered
        // bitmap, replacing the view's image.
        arrowView.setImageBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true)); //旋转180度
    }

    /**
     * Sets the target without showing anything, for callers that call showAd() directly instead of
     * requestReward().
     */
    public void setBean(StoreOnlineBean bean, int type) {
        this.bean = bean;
        resourceType = type;
    }

    public void requestReward(StoreOnlineBean bean, int type, View clickView) {
        this.bean = bean;
        resourceType = type;
        EventReporter.report("reward_get_click", new String[]{"resource", this.bean == null ? null : this.bean.getName()});
        // Types 3, 5, 1 and 4 return here and never reach the popup. They need a non-null bean
        // because bean.getName() is read. Stickers pass the preview image and the others pass the
        // banner.
        if (type == 3) { //sticker
            BillingClientManager.getInstance().addListener(billingListener);
            SVipManager.getInstance().showDialog(activity, getSkuName(), bean.getName(), bean.getPreview());
            return;
        } else if (type == 5) { //template
            BillingClientManager.getInstance().addListener(billingListener);
            SVipManager.getInstance().showDialog(activity, getSkuName(), bean.getName(), bean.getBanner());
            return;
        } else if (type == 1) { //filter
            BillingClientManager.getInstance().addListener(billingListener);
            SVipManager.getInstance().showDialog(activity, getSkuName(), bean.getName(), bean.getBanner());
            return;
        } else if (type == 4) { //background
            BillingClientManager.getInstance().addListener(billingListener);
            SVipManager.getInstance().showDialog(activity, getSkuName(), bean.getName(), bean.getBanner());
            return;
        }
        if (popupWindow == null) {
            createPopup();
        }

        // Centres the popup over the tapped view and places it 12dp above the view's top. Example
        // at density 3 (popup 618px wide, startX 42, endMarginX 15, screen 1080, arrow 30px): a
        // tap centred at x=1000 gives offsetX 691. Because 691+618+42 >= 1080, the popup is
        // clamped to 420. The arrow margin is min(618-38-15, 603-30) = 565, putting the arrow's
        // centre at 420+565+15 = 1000.
        int[] location = new int[2];
        clickView.getLocationOnScreen(location);
        final int screenWidth = DisplayUtils.getScreenWidth(AppContext.getContext());
        final int startX = DisplayUtils.dp2px(AppContext.getContext(), 14.0F);
        final int endMarginX = DisplayUtils.dp2px(AppContext.getContext(), 5.0F);
        int offsetX, offsetY;
        int arrowOffsetX = 0;
        final LinearLayout.LayoutParams arrowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        ViewTreeObserver arrowObserver = arrowView.getViewTreeObserver();
        offsetX = location[0] + clickView.getWidth() / 2 - POPUP_WIDTH / 2; //如果在location左边，为负数
        offsetY = location[1] - POPUP_HEIGHT - DisplayUtils.dp2px(AppContext.getContext(), 12.0F);
        if (offsetX + POPUP_WIDTH + startX >= screenWidth) { //右边空间不够了，
            arrowOffsetX = Math.min(POPUP_WIDTH - (screenWidth - (location[0] + clickView.getWidth() / 2) - startX) - arrowView.getWidth() / 2, POPUP_WIDTH - arrowView.getWidth() - endMarginX);
            offsetX = screenWidth - startX - POPUP_WIDTH;
        } else if (offsetX - startX < 0) { //左边空间不够了
            arrowOffsetX = Math.max(location[0] + clickView.getWidth() / 2 - startX, endMarginX);
            offsetX = startX;
        } else { //居中
            // Enough room on both sides, so the arrow sits in the middle of the popup.
            arrowOffsetX = POPUP_WIDTH / 2 - arrowView.getWidth() / 2;
            offsetX = location[0] + clickView.getWidth() / 2 - POPUP_WIDTH / 2;
        }

        final int margin = arrowOffsetX;
        ViewTreeObserver viewTreeObserver = arrowView.getViewTreeObserver();
        // The margin is applied on the next global layout, after the popup has been laid out. The
        // listener then removes itself, so it runs once per request and reports the show event
        // once. If the observer captured earlier is no longer alive, it is removed through the
        // view's current observer.
        arrowObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                arrowParams.setMargins(margin, 0, 0, 0);
                arrowView.setLayoutParams(arrowParams);
                EventReporter.report("reward_dialog_show", new String[]{"resource", RewardAdDialog.this.bean == null ? null : RewardAdDialog.this.bean.getName()});
                if (viewTreeObserver != null && viewTreeObserver.isAlive()) {
                    viewTreeObserver.removeOnGlobalLayoutListener(this);
                } else if (arrowView != null) {
                    arrowView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
        // With NO_GRAVITY the offsets are taken as x and y from the top-left of the window that
        // holds clickView.
        popupWindow.showAtLocation(clickView, Gravity.NO_GRAVITY, offsetX, offsetY);
    }

    public void onStart() {

    }

    public void onStop() {

    }

    /**
     * Destroys the ad before anything else, even when bean is null; this also drops RewardAd's
     * forwarding listener, so no further rewardListener callbacks arrive. The item is saved even
     * when no grant listener is set.
     */
    private void grantReward() {
        if (rewardAd == null) {
            LogRecorder.record("reward", "onReward, rewardAd is null");
            return;
        }

        rewardAd.destroy(activity);
        if (bean == null) {
            LogRecorder.record("reward", "onReward, bean is null");
            return;
        }
        if (listener != null) {
            listener.onRewardGranted(bean);
        } else {
            LogRecorder.record("reward", "onReward, listener is null");
        }

        saveRewardedBean(bean);
    }

    /**
     * Stickers and templates are keyed by package name, filters and backgrounds by name; any other
     * type yields null. billingListener uses this as a second purchase key next to the SKU.
     */
    private String getPreferenceKey() {
        String itemKey = null;
        if (bean != null) {
            if (resourceType == 3) {
                itemKey = ResourcePaths.buildPcPath(bean.getPkgName(), resourceType);
            } else if (resourceType == 5) {
                itemKey = ResourcePaths.buildPcPath(bean.getPkgName(), resourceType);
            } else if (resourceType == 1) {
                itemKey = ResourcePaths.buildPcPath(bean.getName(), resourceType);
            } else if (resourceType == 4) {
                itemKey = ResourcePaths.buildPcPath(bean.getName(), resourceType);
            }
        }
        return itemKey;
    }

    private String getSkuName() {
        return bean == null ? null : ResourcePaths.buildResourceKey(bean.getName(), resourceType);
    }

    /**
     * Fires on every purchase update while registered, which lasts from requestReward until
     * onDestroy. It grants when this item's SKU or path key is owned or the user is VIP.
     */
    private BillingPurchasesListener billingListener = new BillingPurchasesListener() {
        @Override
        public void onPurchasesUpdated(List<Purchase> purchases) {
            super.onPurchasesUpdated(purchases);

            if (BillingClientManager.getInstance().isPurchased(getSkuName())
                    || BillingClientManager.getInstance().isPurchased(getPreferenceKey())
                    || BillingManager.getInstance().isVip()) {
                notifyPurchased();
            }
        }
    };

    /**
     * Unlike grantReward(), this neither destroys the ad nor records the item in AppPreferences;
     * ownership is read from billing state instead.
     */
    private void notifyPurchased() {
        if (bean == null) {
            LogRecorder.record("reward", "onPurchased, bean is null");
            return;
        }
        if (listener != null) {
            listener.onRewardGranted(bean);
        }
    }

    /**
     * Handles three states. While loading, it attaches rewardListener and waits behind the
     * spinner; onRewardedVideoAdLoaded calls back here. When loaded, it shows the ad at once.
     * Otherwise it only shows the spinner, and the 10-second timeout then leads to
     * showUnlockDialog(); no new load is started here.
     */
    public void showAd() {

        if (rewardAd == null) {
            onStop();
            return;
        }

        if (rewardAd.isLoading()) {
            rewardAd.setListener(rewardListener);
            showProgress();
        } else {
            if (rewardAd.isAdLoaded()) {
                rewardAd.setListener(rewardListener);
                rewardAd.show();
                hideProgress();
            } else {
                showProgress();
                onStop();
            }
        }
    }

    /**
     * Callbacks arrive through RewardAd only after setListener in showAd(). Loaded and failed
     * events act only while the spinner is showing, that is, while the user is still waiting.
     */
    private RewardedVideoAdListener rewardListener = new RewardedVideoAdListener() {
        @Override
        public void onRewardedVideoAdLoaded() {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                // RewardAd has already cleared its loading flag, so this call takes the show
                // branch. Dismissing first also removes the pending timeout through the dismiss
                // listener.
                showAd();
            }
            EventReporter.report("reward_fill", new String[]{"resource", bean == null ? null : bean.getName()});
        }

        @Override
        public void onRewardedVideoAdOpened() {

        }

        @Override
        public void onRewardedVideoStarted() {
            EventReporter.report("reward_show", new String[]{"resource", bean == null ? null : bean.getName()});
        }

        @Override
        public void onRewardedVideoAdClosed() {

        }

        @Override
        public void onRewarded(RewardItem rewardItem) {
            EventReporter.report("reward_reward", new String[]{"resource", bean == null ? null : bean.getName()});
            // Grants as soon as the SDK reports the reward, without waiting for the ad to close.
            grantReward();
        }

        @Override
        public void onRewardedVideoAdLeftApplication() {
            EventReporter.report("reward_click", new String[]{"resource", bean == null ? null : bean.getName()});
        }

        @Override
        public void onRewardedVideoAdFailedToLoad(int errorCode) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                // A failed load while the user waits goes to the fallback, which still grants the
                // reward.
                showUnlockDialog();
            }

            EventReporter.report("trigger_fail", new String[]{"reward", String.valueOf(errorCode)});
        }
    };

    /**
     * Tries PromoLauncher first and shows the no-ad gift box only when launch() returns false.
     * Both onComplete and the gift box close button grant the reward; onCancel grants nothing.
     */
    private void showUnlockDialog() {
        hideProgress();
        if (!PromoLauncher.launch(activity, false, new PromoLauncher.Callback() {
            @Override
            public void onComplete() {
                grantReward();
            }

            @Override
            public void onCancel() {

            }
        })) {
            final GiftBoxDialog dialog = new GiftBoxDialog(activity, R.layout.giftbox_noad);
            dialog.setCloseListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    grantReward();
                }
            });
            dialog.setCloseText(AppContext.getContext().getString(R.string.get));
            dialog.show();
        }
    }

    /**
     * Same fallback as a failed load. It runs only if the spinner is still up after the 10-second
     * delay posted by showProgress().
     */
    private Runnable timeoutRunnable = new Runnable() {

        @Override
        public void run() {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                showUnlockDialog();
            }
        }
    };

    /**
     * Creates the dialog once and reuses it. The timeout is posted only when the dialog is newly
     * shown, so repeated calls while it is visible do not stack timers. The dialog can be
     * cancelled with back, and any dismissal removes the timeout through the dismiss listener.
     */
    private void showProgress() {
        waiting = true;
        if (progressDialog == null || !progressDialog.isShowing()) {
            if (progressDialog == null) {
                View contentView = activity.getLayoutInflater().inflate(R.layout.dialog_progress, null, false);
                progressView = contentView.findViewById(R.id.save_progress);
                progressDialog = new ProgressDialog(activity, 1);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setCancelable(true);
                progressDialog.setCanceledOnTouchOutside(false);
                WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.gravity = Gravity.CENTER;
                progressDialog.show();
                progressDialog.setContentView(contentView, layoutParams);
                progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        mainHandler.removeCallbacks(timeoutRunnable);
                    }
                });
            } else {
                progressDialog.show();
            }
            progressView.start();
            mainHandler.postDelayed(timeoutRunnable, 10000);
        }
    }

    /**
     * Removes the timeout even when the dialog is not showing, covering a runnable posted earlier.
     */
    private void hideProgress() {
        waiting = false;
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressView.stop();
        }
        mainHandler.removeCallbacks(timeoutRunnable);
    }

    public void setListener(RewardGrantListener listener) {
        this.listener = listener;
    }

    /**
     * The host activity must forward its own resume and pause to these two methods for the SDK.
     */
    public void onResume() {
        if (rewardAd != null) {
            rewardAd.resume(activity);
        }
    }

    public void onPause() {
        if (rewardAd != null) {
            rewardAd.pause(activity);
        }
    }

    /**
     * Removes the billing listener first, so no purchase grant arrives during teardown. release()
     * gets the same activity that load() used, so the SDK instance is destroyed and cleared.
     * activity is nulled last because release() still needs it.
     */
    public void onDestroy() {
        BillingClientManager.getInstance().removeListener(billingListener);
        if (rewardAd != null) {
            rewardAd.release(activity);
        }
        if (progressView != null) {
            progressView.stop();
        }
        hideProgress();
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        listener = null;
        activity = null;
    }

    /**
     * VIP users are never offered a reward. Otherwise this also requires that the entry is not
     * already purchased.
     */
    public static boolean canShowReward(StoreOnlineBean bean, int type) {
        if(BillingManager.getInstance().isVip()) {
            return false;
        }
        return checkReward(bean, type, true);
    }

    /**
     * The same tree walk with the purchase check skipped, so only paid status and the rewarded set
     * count.
     */
    public static boolean isRewardReady(StoreOnlineBean bean, int type) {
        return checkReward(bean, type, false);
    }

    /**
     * Dispatches on the bean's level (0 root, 1 group, 2 item, 3 category); any other level yields
     * false.
     */
    private static boolean checkReward(StoreOnlineBean bean, int type, boolean checkPurchased) {
        if (bean == null) {
            return false;
        }

        boolean can = false;
        // 0: 根模块, 1: 分组, 2: 条目, 3: 分类
        switch (bean.getType()) {
            case 0:
                can = checkRootModule(bean, type, checkPurchased);
                break;
            case 1:
                can = checkGroupModule(bean, type, checkPurchased);
                break;
            case 2:
                can = checkItemBean(bean, type, checkPurchased);
                break;
            case 3:
                can = checkCategoryBean(bean, type, checkPurchased);
                break;
        }

        return can;
    }

    /**
     * Each child's name picks the type for its subtree. A child with an unrecognised name keeps
     * the type from the previous child, or from the caller for the first one; for example,
     * children [filter, foo] check foo with type 1.
     */
    private static boolean checkRootModule(StoreOnlineBean bean, int type, boolean checkPurchased) {
        if (bean == null || bean.getChildModules() == null || bean.getType() != 0) {
            return false;
        }
        for (StoreOnlineBean item : bean.getChildModules()) {
            if (TextUtils.equals("filter", item.getName())) {
                type = 1;
            } else if (TextUtils.equals("sticker", item.getName())) {
                type = 3;
            } else if (TextUtils.equals("template", item.getName())) {
                type = 5;
            } else if (TextUtils.equals("background", item.getName())) {
                type = 4;
            }
            if (checkGroupModule(item, type, checkPurchased)) {
                return true;
            }
        }

        return false;
    }

    private static boolean checkGroupModule(StoreOnlineBean bean, int type, boolean checkPurchased) {
        if (bean == null || bean.getChildModules() == null || bean.getType() != 1) {
            return false;
        }
        for (StoreOnlineBean item : bean.getChildModules()) {
            if (checkItemBean(item, type, checkPurchased)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Stickers and templates decide at category level below this item. Filters and backgrounds
     * decide here: the item must be paid (isBuy) and not yet in the rewarded set. Filters use the
     * id as the key and backgrounds use the name, the same keys saveRewardedBean writes for module
     * types 1 and 4.
     */
    private static boolean checkItemBean(StoreOnlineBean bean, int type, boolean checkPurchased) {
        if (bean == null || bean.getType() != 2) {
            return false;
        }
        switch (type) {
            case 3: { //sticker
                if (bean.getChildModules() == null) {
                    return false;
                }
                for (StoreOnlineBean cat : bean.getChildModules()) {
                    if (checkCategoryBean(cat, type, checkPurchased)) {
                        return true;
                    }
                }
            }
            break;

            case 5: { //template
                if (bean.getChildModules() == null) {
                    return false;
                }
                for (StoreOnlineBean cat : bean.getChildModules()) {
                    if (checkCategoryBean(cat, type, checkPurchased)) {
                        return true;
                    }
                }
            }
            break;

            case 1: { //filter
                if (bean.isBuy() && !AppPreferences.getRewardedItems().contains(bean.getId())) {
                    return !checkPurchased || !isPurchased(bean, type);
                }
            }
            break;
            case 4: { //background
                if (bean.isBuy() && !AppPreferences.getRewardedItems().contains(bean.getName())) {
                    return !checkPurchased || !isPurchased(bean, type);
                }
            }
            break;

            default:
                return false;
        }
        return false;
    }

    /**
     * Owned means VIP, or either the path key or the resource key built from the name is
     * purchased.
     */
    private static boolean isPurchased(StoreOnlineBean bean, int type) {
        return bean != null && (BillingManager.getInstance().isVip()
                || BillingClientManager.getInstance().isPurchased(ResourcePaths.buildPcPath(bean.getName(), type))
                || BillingClientManager.getInstance().isPurchased(ResourcePaths.buildResourceKey(bean.getName(), type)));
    }

    private static boolean checkCategoryBean(StoreOnlineBean bean, int type, boolean checkPurchased) {
        if (bean == null || bean.getType() != 3) {
            return false;
        }
        switch (type) {
            case 3: { //sticker
                if (bean.isBuy() && !AppPreferences.getRewardedItems().contains(bean.getPkgName())) {
                    // Because && binds tighter than ||, this reads !checkPurchased || (!vip &&
                    // !pathOwned && !keyOwned).
                    return !checkPurchased || !BillingManager.getInstance().isVip()
                            && !BillingClientManager.getInstance().isPurchased(ResourcePaths.buildPcPath(bean.getPkgName(), type))
                            && !BillingClientManager.getInstance().isPurchased(ResourcePaths.buildResourceKey(bean.getName(), type));
                }
            }
            break;

            case 5: { //template
                if (bean.isBuy() && !AppPreferences.getRewardedItems().contains(bean.getPkgName())) {
                    return !checkPurchased || !BillingManager.getInstance().isVip()
                            && !BillingClientManager.getInstance().isPurchased(ResourcePaths.buildPcPath(bean.getPkgName(), type))
                            && !BillingClientManager.getInstance().isPurchased(ResourcePaths.buildResourceKey(bean.getName(), type));
                }
            }
            break;

            // Filter categories use the category id as the rewarded key but check purchase on the
            // parent category. It is looked up in StoreDataManager, then in StickerStoreManager;
            // if neither has it, the result is false.
            case 1: { //filter
                if (bean.isBuy() && !AppPreferences.getRewardedItems().contains(bean.getCategoryId())) {
                    StoreOnlineBean item = StoreDataManager.getInstance().getCategory(bean.getCategoryId());
                    if (item == null) {
                        item = StickerStoreManager.getInstance().findCategory(bean.getCategoryId());
                    }
                    if (item != null) {
                        return !checkPurchased || !isPurchased(item, type);
                    }
                }
            }
            break;
            case 4: { //background
                // Backgrounds look up the category first; its name is the rewarded key, while
                // isBuy is read from this bean.
                StoreOnlineBean item = StoreDataManager.getInstance().getCategory(bean.getCategoryId());
                if (item == null) {
                    item = StickerStoreManager.getInstance().findCategory(bean.getCategoryId());
                }
                if (item != null) {
                    if (bean.isBuy() && !AppPreferences.getRewardedItems().contains(item.getName())) {
                        return !checkPurchased || !isPurchased(item, type);
                    }
                }
            }
            break;

            default:
                return false;
        }

        return false;
    }

    public interface RewardGrantListener {
        void onRewardGranted(StoreOnlineBean bean);
    }

    /**
     * The module type comes from StickerStoreManager, or from StoreDataManager when that returns
     * 0. The key is the id for 1, the name for 4 and the package name otherwise, matching the keys
     * the check methods look up.
     */
    public static void saveRewardedBean(StoreOnlineBean bean) {
        int moduleType = StickerStoreManager.getInstance().getModuleType(bean);
        if (moduleType == 0) {
            moduleType = StoreDataManager.getInstance().getModuleType(bean);
        }
        AppPreferences.addRewardedItem(moduleType == 1 ? bean.getId() : (moduleType == 4 ? bean.getName() : bean.getPkgName()));
    }
}
