/*
 * Shows the premium purchase page: it reads launch extras and owned products, shows either regular
 * or discounted prices (or hides the purchase area once a plan is owned), and starts monthly,
 * annual or lifetime purchases through the shared billing helper. The flags hasMonthly, hasYearly
 * and hasLifetime hold the owned state: readIntentAndState fills them from the billing manager,
 * onPurchasesUpdated rewrites them, and refreshPrices redraws the page from them. After a new
 * purchase, or when launched with the purchase-animation extra, showPurchaseFinish plays a
 * full-screen overlay, and finishAnimListener restores the page when it ends. Leaving by back may
 * hand the static pendingCallback to SVipDetentionActivity; otherwise onDestroy invokes it.
 */
package com.melbera.camera.svip;

import android.animation.Animator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.android.billingclient.api.Purchase;
import com.ox.component.AppContext;
import com.ox.component.utils.DisplayUtils;
import com.ox.component.utils.thread.ThreadPool;
import com.melbera.camera.R;
import com.melbera.camera.app.XActivity;
import com.melbera.camera.preference.AppPreferences;
import com.melbera.camera.svip.view.SVipColourBarView;
import com.melbera.camera.svip.view.SVipScrollView;
import com.melbera.camera.umeng.AnalyticsTracker;
import com.superpro.billing.BillingClientManager;
import com.superpro.billing.PurchaseHelper;
import com.superpro.billing.BillingPurchasesListener;
import com.superpro.billing.core.BillingManager;
import com.superpro.sdk.RemoteConfig;
import com.umeng.utils.SpUtils;

import java.util.ArrayList;
import java.util.List;

public class SVipPurchaseActivity extends XActivity implements View.OnClickListener {
    /**
     * Intent extra keys written by start(); only EXTRA_CHECK_FOR_PURCHASE_ANIM is read again, in
     * onNewIntent, when an existing instance is reused.
     */
    private static final String EXTRA_SHOULD_SHOW_DETENTION = "EXTRA_SHOULD_SHOW_DETENTION";
    private static final String EXTRA_IS_FROM_DETENTION = "EXTRA_IS_FROM_DETENTION";
    private static final String EXTRA_STATISTICS_ENTRNCE = "EXTRA_STATISTICS_ENTRNCE";
    private static final String EXTRA_CHECK_FOR_PURCHASE_ANIM = "EXTRA_CHECK_FOR_PURCHASE_ANIM";
    private static final String EXTRA_BANNER_TYPE = "EXTRA_BANNER_TYPE";
    /**
     * Preference key set to true in readIntentAndState on every creation and read by
     * hasEnteredSvipPage.
     */
    private static final String SP_KEY_ENTER_SVIP_PAGE_BEFORE = "SP_KEY_ENTER_SVIP_PAGE_BEFORE";
    private SVipScrollView contentScrollView;
    private ImageView bannerImage;
    private TextView monthlyPriceText;
    private TextView yearlyPriceText;
    private TextView lifetimePriceText;
    private TextView monthlyPriceMirror;
    private TextView discountText;
    private ImageView backButton;
    private View yearlyOption;
    private View monthlyOption;
    private View lifetimeOption;
    private LinearLayout introLayout;
    private TextView expireText;
    private TextView annualTotalPriceText;
    private FrameLayout yearlyButtonContainer;
    private TextView yearlyButtonText;
    private FrameLayout finishOverlay;
    private ImageView animBackground;
    private SVipColourBarView colourBarView;
    private LottieAnimationView finishAnimView;
    private LottieAnimationView indicatorAnim;
    private boolean shouldShowDetention;
    private boolean isFromDetention;
    // Discounted prices apply when coming from the detention page or when the manager says so
    private boolean detentionMode;
    /**
     * Owned-plan flags. readIntentAndState sets all three from isPurchased. onPurchasesUpdated
     * clears and rebuilds hasMonthly and hasYearly, but it only ever sets hasLifetime to true.
     */
    private boolean hasMonthly;
    private boolean hasYearly;
    private boolean hasLifetime;
    /**
     * 1 selects the watermark banner and 2 the ad banner; any other value gives the default.
     * refreshPrices replaces the banner with a second background whenever a plan is owned.
     */
    public int bannerType = 0;
    /**
     * True while the promo dialog is open; onPurchasesUpdated checks it and does not start the
     * finish overlay while it is set.
     */
    private boolean promoDialogShowing = false;
    private View promotionView;
    private PurchaseHelper billingHelper;
    /**
     * Request to play the purchase-finish sequence. onResume consumes it, and if the first layout
     * pass has not happened yet (layoutReady false) it sets pendingPurchaseAnim so the
     * global-layout listener plays the sequence instead.
     */
    private boolean checkPurchaseAnim;
    private boolean layoutReady;
    private boolean pendingPurchaseAnim;
    /**
     * Static so the callback passed to start() reaches the instance it launches. Whichever path
     * takes it (openDetentionIfNeeded or onDestroy) clears it, so those paths run it only once.
     */
    private static SVipManager.PurchaseCallback pendingCallback;
    private String statisticsEntrance;

    /**
     * The callback is kept in the static field and not in the Intent. It is read only on back
     * navigation or destruction, which happens after this method returns.
     */
    public static void start(boolean shouldShowDetention, boolean isFromDetention, String statisticsEntrance, SVipManager.PurchaseCallback callback, boolean checkPurchaseAnim, int bannerType) {
        Context context = AppContext.getContext();
        Intent intent = new Intent(context, SVipPurchaseActivity.class);
        intent.putExtra(EXTRA_SHOULD_SHOW_DETENTION, shouldShowDetention);
        intent.putExtra(EXTRA_IS_FROM_DETENTION, isFromDetention);
        intent.putExtra(EXTRA_STATISTICS_ENTRNCE, statisticsEntrance);
        intent.putExtra(EXTRA_CHECK_FOR_PURCHASE_ANIM, checkPurchaseAnim);
        intent.putExtra(EXTRA_BANNER_TYPE, bannerType);
        // Android requires this flag to start an activity from a non-activity context such as the
        // application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);

        pendingCallback = callback;
    }

    /**
     * False until the page has been created at least once.
     */
    public static boolean hasEnteredSvipPage() {
        return SpUtils.obtain().get(SP_KEY_ENTER_SVIP_PAGE_BEFORE, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_svip_purchase);

        // The pending flag is cleared before the dialog is shown, so the dialog appears on one
        // creation only. VIP users skip it and the flag stays pending.
        if (!BillingManager.getInstance().isVip() && AppPreferences.isPromoDialogPending()) {
            AppPreferences.setPromoDialogPending(false);
            showPromoDialog();
        }

        // Order matters: refreshPrices needs the owned flags and detentionMode from
        // readIntentAndState, and the views from bindViews. readIntentAndState can already look up
        // the test button because setContentView has run.
        readIntentAndState();
        bindViews();
        refreshPrices();

        // The indicator shows the highest owned plan: lifetime, then yearly, then monthly. When a
        // finish sequence is requested it jumps to the last frame, and the movement comes from the
        // overlay that onResume starts instead.
        if (hasYearly || hasMonthly || hasLifetime) {
            if (hasLifetime) {
                indicatorAnim.setAnimation("svip_animation_lifetime.json");
            } else if (hasYearly) {
                indicatorAnim.setAnimation("svip_animation_yearly.json");
            } else {
                indicatorAnim.setAnimation("svip_animation_monthly.json");
            }
            if (!checkPurchaseAnim) {
                indicatorAnim.playAnimation();
            } else {
                indicatorAnim.setProgress(1.0f);
            }
        }

        // Global-layout callbacks fire on every layout pass. The layoutReady guard makes the body
        // run once, on the first pass, when the window positions that showPurchaseFinish reads are
        // valid.
        finishAnimView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (!layoutReady) {
                    layoutReady = true;
                    if (pendingPurchaseAnim) {
                        pendingPurchaseAnim = false;
                        showPurchaseFinish();
                    }
                }
            }
        });

        animatePromotionIn();
    }

    /**
     * Slides the promotion view from whatever translationX it starts with back to its laid-out
     * position: 500 ms after a 200 ms delay.
     */
    private void animatePromotionIn() {
        if (promotionView != null) {
            promotionView.animate()
                    .translationX(0f)
                    .setDuration(500)
                    .setStartDelay(200)
                    .start();
        }
    }

    /**
     * The flag is set after show() and reset by the dismiss listener, so it stays true for as long
     * as the dialog is open.
     */
    private void showPromoDialog() {
        SVipFreeDialog dialog = new SVipFreeDialog(this);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                promoDialogShowing = false;
            }
        });
        dialog.show();
        promoDialogShowing = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logged on every resume, not only the first, tagged with the entrance passed at launch.
        AnalyticsTracker.logEvent("svip_activity", "show", statisticsEntrance);
        // checkPurchaseAnim is also refreshed by onNewIntent, which Android calls before onResume,
        // so a reused instance replays the sequence too; a plain resume does not.
        if (checkPurchaseAnim) {
            checkPurchaseAnim = false;
            // Before the first layout pass the positions read in showPurchaseFinish are not valid,
            // so the request waits in pendingPurchaseAnim.
            if (layoutReady) {
                showPurchaseFinish();
            } else {
                pendingPurchaseAnim = true;
            }
        }
    }

    /**
     * Looks up every view used later and routes all clickable ones to this activity's onClick. It
     * must run before refreshPrices or showPurchaseFinish touches any field.
     */
    private void bindViews() {
        contentScrollView = (SVipScrollView) findViewById(R.id.sv_content);
        bannerImage = (ImageView) findViewById(R.id.iv_banner_bg);
        lifetimeOption = findViewById(R.id.purchase_lifetime);
        yearlyOption = findViewById(R.id.purchase_yearly);
        monthlyOption = findViewById(R.id.purchase_monthly);
        backButton = (ImageView) findViewById(R.id.iv_back);
        monthlyPriceText = (TextView) findViewById(R.id.tv_monthly_price);
        monthlyPriceMirror = (TextView) findViewById(R.id.tv_monthly_price_mirror);
        yearlyPriceText = (TextView) findViewById(R.id.tv_yearly_price);
        lifetimePriceText = (TextView) findViewById(R.id.tv_lifetime_price);
        discountText = (TextView) findViewById(R.id.tv_discount);
        expireText = (TextView) findViewById(R.id.tv_svip_expire);
        annualTotalPriceText = (TextView) findViewById(R.id.tv_annual_total_price);
        yearlyButtonContainer = (FrameLayout) findViewById(R.id.fl_yearly_button);
        yearlyButtonText = (TextView) findViewById(R.id.tv_yearly_button);
        introLayout = (LinearLayout) findViewById(R.id.ll_introduce);
        finishOverlay = (FrameLayout) findViewById(R.id.fl_purchase_finish);
        animBackground = (ImageView) findViewById(R.id.iv_anim_bg);
        colourBarView = (SVipColourBarView) findViewById(R.id.sv_colour_bar);
        finishAnimView = (LottieAnimationView) findViewById(R.id.lav_purchase_finish);
        // Lottie loads the images referenced by the animation JSON from this assets folder. Both
        // animation views share it.
        finishAnimView.setImageAssetsFolder("svip_animation");
        indicatorAnim = (LottieAnimationView) findViewById(R.id.av_svip_indicator);
        indicatorAnim.setImageAssetsFolder("svip_animation");
        yearlyOption.setOnClickListener(this);
        monthlyOption.setOnClickListener(this);
        lifetimeOption.setOnClickListener(this);
        backButton.setOnClickListener(this);
        promotionView = findViewById(R.id.iv_svip_promotion);
        promotionView.setOnClickListener(this);
    }

    /**
     * A null intent leaves every extra at its default (false, null or 0). Owned state is read once
     * here from isPurchased; later changes arrive through purchaseListener, which is registered
     * here and removed in onDestroy.
     */
    private void readIntentAndState() {
        Intent intent = getIntent();
        if (intent != null) {
            shouldShowDetention = intent.getBooleanExtra(EXTRA_SHOULD_SHOW_DETENTION, false);
            isFromDetention = intent.getBooleanExtra(EXTRA_IS_FROM_DETENTION, false);
            statisticsEntrance = intent.getStringExtra(EXTRA_STATISTICS_ENTRNCE);
            checkPurchaseAnim = intent.getBooleanExtra(EXTRA_CHECK_FOR_PURCHASE_ANIM, false);
            bannerType = intent.getIntExtra(EXTRA_BANNER_TYPE, 0);
        }
        // Discounted pricing applies when this launch comes from the detention page, or when the
        // manager reports that the detention page has already been shown.
        detentionMode = isFromDetention || SVipManager.getInstance().isDetentionShown();
        BillingClientManager.getInstance().addListener(purchaseListener);
        billingHelper = BillingClientManager.getInstance().getPurchaseHelper();
        // Each flag is true if any of its legacy or v2 product IDs is owned. onPurchasesUpdated
        // matches the same ID sets.
        hasMonthly = BillingClientManager.getInstance().isPurchased("com.melbera.monthlypro.svip.pc")
                || BillingClientManager.getInstance().isPurchased("com.melbera.monthlypremium.svip.pc")
                || BillingClientManager.getInstance().isPurchased("com.melbera.monthlypro.svip.pc.v2")
                || BillingClientManager.getInstance().isPurchased("com.melbera.monthlypremium.svip.pc.v2");
        hasYearly = BillingClientManager.getInstance().isPurchased("com.melbera.annualpro.svip.pc")
                || BillingClientManager.getInstance().isPurchased("com.melbera.annualpremium.svip.pc")
                || BillingClientManager.getInstance().isPurchased("com.melbera.annualpro.svip.pc.v2")
                || BillingClientManager.getInstance().isPurchased("com.melbera.annualpremium.svip.pc.v2");
        hasLifetime = BillingClientManager.getInstance().isPurchased("com.melbera.lifetimepremium.svip.pc")
                || BillingClientManager.getInstance().isPurchased("com.melbera.lifetimepremium.svip.pc.discount");
        // Test-only button that consumes the lifetime purchase
        if (hasLifetime && RemoteConfig.INSTANCE.isTestMode()) {
            Button consumeButton = (Button) findViewById(R.id.btn_cancel_life_time);
            consumeButton.setVisibility(View.VISIBLE);
            consumeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Purchase purchase = BillingManager.getInstance().getPurchase(
                            "com.melbera.lifetimepremium.svip.pc");
                    if (purchase == null) {
                        purchase = BillingManager.getInstance().getPurchase(
                                "com.melbera.lifetimepremium.svip.pc.discount");
                    }
                    BillingClientManager.getInstance().getPurchaseHelper().consume(purchase.getPurchaseToken());
                }
            });
        }

        // Recorded at every creation, whether or not anything is bought.
        SpUtils.obtain().save(SP_KEY_ENTER_SVIP_PAGE_BEFORE, true);
    }

    /**
     * Sets the banner, then one of two layouts. With no plan owned it fills the three price
     * labels, in regular or detention form. With any plan owned it hides the promotion and
     * purchase block. It runs at creation and after every purchase update, so its analytics events
     * can fire more than once.
     */
    private void refreshPrices() {
        if (bannerType == 1) {
            bannerImage.setImageResource(R.drawable.svip_remove_watermark);
        } else if (bannerType == 2) {
            bannerImage.setImageResource(R.drawable.svip_remove_ad);
        } else {
            bannerImage.setImageResource(R.drawable.svip_bg);
        }
        if (!hasLifetime && !hasYearly && !hasMonthly) {
            // 14 with dip=true means 14 density-independent pixels. The span covers the first
            // currencyLength characters of each price, which assumes every price string begins
            // with the currency text: with a one-character currency, only character 0 shrinks.
            AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(14, true);
            int currencyLength = getString(R.string.currency).length();
            if (detentionMode) {
                discountText.setText("60% OFF");
                SpannableString monthlyPrice = new SpannableString(getString(R.string.svip_month_detention_price));
                monthlyPrice.setSpan(sizeSpan, 0, currencyLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                monthlyPriceText.setText(monthlyPrice);
                monthlyPriceMirror.setText(monthlyPrice);
                SpannableString yearlyPrice = new SpannableString(getString(R.string.svip_annual_detention_price));
                yearlyPrice.setSpan(sizeSpan, 0, currencyLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                yearlyPriceText.setText(yearlyPrice);
                SpannableString lifetimePrice = new SpannableString(getString(R.string.svip_lifetime_detention_price_text));
                lifetimePrice.setSpan(sizeSpan, 0, currencyLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                lifetimePriceText.setText(lifetimePrice);
                annualTotalPriceText.setText(getString(R.string.svip_annual_price_total_detention_text));
            } else {
                discountText.setText("50% OFF");
                SpannableString monthlyPrice = new SpannableString(getString(R.string.svip_month_price));
                monthlyPrice.setSpan(sizeSpan, 0, currencyLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                monthlyPriceText.setText(monthlyPrice);
                monthlyPriceMirror.setText(monthlyPrice);
                SpannableString yearlyPrice = new SpannableString(getString(R.string.svip_annual_price));
                yearlyPrice.setSpan(sizeSpan, 0, currencyLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                yearlyPriceText.setText(yearlyPrice);
                SpannableString lifetimePrice = new SpannableString(getString(R.string.svip_lifetime_price_text));
                lifetimePrice.setSpan(sizeSpan, 0, currencyLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                lifetimePriceText.setText(lifetimePrice);
                annualTotalPriceText.setText(getString(R.string.svip_annual_price_total_text));
            }
        } else {
            // Once a plan is owned, the purchase options and promotion are hidden and the intro
            // block gets a 30 dp top margin to fill the gap.
            promotionView.setVisibility(View.GONE);
            ((LinearLayout.LayoutParams) introLayout.getLayoutParams()).topMargin = DisplayUtils.dp2px(30f);
            findViewById(R.id.ll_purchase).setVisibility(View.GONE);
        }
        // Monthly-only owners get the annual upgrade button. In detention mode every "50" in its
        // text becomes "60", so a label reading "50% OFF" becomes "60% OFF". Repeating the call
        // changes nothing more, because no "50" is left.
        if (hasMonthly && !hasLifetime && !hasYearly) {
            if (detentionMode) {
                String text = yearlyButtonText.getText().toString();
                text = text.replace("50", "60");
                yearlyButtonText.setText(text);
            }
            yearlyButtonContainer.setVisibility(View.VISIBLE);
            yearlyButtonText.setOnClickListener(this);
        }
        // Owners of an annual or lifetime plan have nothing to upgrade to, so the button is hidden
        // even if an earlier call showed it.
        if (hasLifetime || hasYearly) {
            yearlyButtonContainer.setVisibility(View.GONE);
        }
        // Overrides the bannerType image chosen above whenever any plan is owned.
        if (hasYearly || hasMonthly || hasLifetime) {
            bannerImage.setImageResource(R.drawable.svip_bg2);
        }
        if (promotionView.getVisibility() == View.VISIBLE) {
            AnalyticsTracker.logSimpleEvent("svip_gift_show");
        }
        if (!hasLifetime && !hasYearly && !hasMonthly) {
            AnalyticsTracker.logSimpleEvent("svip_lifetime_show");
        }
    }

    /**
     * Timeline from the call: at 320 ms the colour bar starts; from 4400 ms to 4800 ms the
     * background fades out and stays transparent (fillAfter); at 4680 ms the finish view slides
     * for 720 ms toward the indicator, and finishAnimListener restores the page. The clickable
     * overlay blocks touches to the content beneath until then.
     */
    private void showPurchaseFinish() {
        contentScrollView.disableScroll();
        indicatorAnim.setVisibility(View.INVISIBLE);
        finishOverlay.setVisibility(View.VISIBLE);
        finishOverlay.setClickable(true);
        // Puts the background image back at full opacity before the fade starts.
        animBackground.setImageAlpha(0xff);
        // The animation matches the highest owned plan. If none is owned, the view keeps whatever
        // animation it last had.
        if (hasLifetime) {
            finishAnimView.setAnimation("svip_animation_lifetime_pay_finish.json");
        } else if (hasYearly) {
            finishAnimView.setAnimation("svip_animation_yearly_pay_finish.json");
        } else if (hasMonthly) {
            finishAnimView.setAnimation("svip_animation_monthly_pay_finish.json");
        }
        finishAnimView.playAnimation();
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setFillAfter(true);
        alphaAnimation.setDuration(400);
        alphaAnimation.setStartOffset(4400);
        animBackground.startAnimation(alphaAnimation);
        finishAnimView.postDelayed(new Runnable() {
            @Override
            public void run() {
                colourBarView.startAnimation();
            }
        }, 320);
        finishAnimView.clearAnimation();
        finishAnimView.invalidate();
        // Move the finish animation onto the indicator once it has played
        indicatorAnim.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The translation is the vertical distance between the two views' window
                // positions. For example, indicator at y=900 and finish view at y=300 gives
                // translationY 600, which moves the finish view down onto the indicator.
                int[] indicatorLocation = new int[2];
                int[] finishLocation = new int[2];
                indicatorAnim.getLocationInWindow(indicatorLocation);
                finishAnimView.getLocationInWindow(finishLocation);
                finishAnimView.animate()
                        .translationY(indicatorLocation[1] - finishLocation[1])
                        .setDuration(720)
                        .setInterpolator(new AccelerateDecelerateInterpolator())
                        .setListener(finishAnimListener)
                        .start();
            }
        }, 4680);
    }

    /**
     * Ends the finish sequence. Touch blocking stops at once, and the overlay is hidden 300 ms
     * later with scrolling restored. The translation is reset so the next sequence starts from the
     * original spot, and the indicator reappears on the last frame of the owned plan's animation.
     */
    private Animator.AnimatorListener finishAnimListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animator) {

        }

        @Override
        public void onAnimationEnd(Animator animator) {
            finishOverlay.setClickable(false);
            finishOverlay.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finishOverlay.setVisibility(View.GONE);
                    contentScrollView.enableScroll();
                    finishAnimView.setTranslationY(0);
                }
            }, 300);
            indicatorAnim.setVisibility(View.VISIBLE);
            if (hasLifetime) {
                indicatorAnim.setAnimation("svip_animation_lifetime.json");
            } else if (hasYearly) {
                indicatorAnim.setAnimation("svip_animation_yearly.json");
            } else {
                indicatorAnim.setAnimation("svip_animation_monthly.json");
            }
            indicatorAnim.setProgress(1f);
        }

        @Override
        public void onAnimationCancel(Animator animator) {

        }

        @Override
        public void onAnimationRepeat(Animator animator) {

        }
    };

    /**
     * Each purchase button acts only when it makes sense. Lifetime and monthly require that no
     * subscription is owned. Annual is allowed unless annual is owned, which also covers upgrading
     * from monthly. Lifetime is a one-time "inapp" product; the others are "subs". Detention mode
     * picks the discounted product ID.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.purchase_lifetime) {
            if (!hasYearly && !hasMonthly) {
                billingHelper.launchPurchase(this,
                        detentionMode ? "com.melbera.lifetimepremium.svip.pc.discount" : "com.melbera.lifetimepremium.svip.pc",
                        "inapp");
                AnalyticsTracker.logEvent("svip_activity", "click", (detentionMode ? "lifetime_detention_" : "lifetime_") + statisticsEntrance);
                AnalyticsTracker.logSimpleEvent("svip_lifetime_click");
            }
        } else if (viewId == R.id.purchase_yearly || viewId == R.id.tv_yearly_button) {
            if (!hasYearly) {
                // When upgrading from a monthly plan, pass the owned monthly product to be replaced
                ArrayList<String> oldSkus = null;
                if (hasMonthly) {
                    oldSkus = new ArrayList<>();
                    // Checked in this order and stops at the first match, so at most one owned
                    // monthly ID is passed for replacement.
                    if (BillingClientManager.getInstance().isPurchased("com.melbera.monthlypremium.svip.pc")) {
                        oldSkus.add("com.melbera.monthlypremium.svip.pc");
                    } else if (BillingClientManager.getInstance().isPurchased("com.melbera.monthlypro.svip.pc")) {
                        oldSkus.add("com.melbera.monthlypro.svip.pc");
                    } else if (BillingClientManager.getInstance().isPurchased("com.melbera.monthlypremium.svip.pc.v2")) {
                        oldSkus.add("com.melbera.monthlypremium.svip.pc.v2");
                    } else if (BillingClientManager.getInstance().isPurchased("com.melbera.monthlypro.svip.pc.v2")) {
                        oldSkus.add("com.melbera.monthlypro.svip.pc.v2");
                    }
                    AnalyticsTracker.logEvent("svip_activity", "svip_upgrade", "init");
                }
                // oldSkus stays null when no monthly plan is owned, so the purchase is a plain new
                // subscription.
                billingHelper.launchUpgradePurchase(this,
                        detentionMode ? "com.melbera.annualpro.svip.pc.v2" : "com.melbera.annualpremium.svip.pc.v2",
                        oldSkus,
                        "subs");
                AnalyticsTracker.logEvent("svip_activity", "click", (detentionMode ? "annual_detention_" : "annual_") + statisticsEntrance);
            }
        } else if (viewId == R.id.purchase_monthly) {
            if (!hasYearly && !hasMonthly) {
                billingHelper.launchPurchase(this,
                        detentionMode ? "com.melbera.monthlypro.svip.pc.v2" : "com.melbera.monthlypremium.svip.pc.v2",
                        "subs");
                AnalyticsTracker.logEvent("svip_activity", "click", (detentionMode ? "monthly_detention_" : "monthly_") + statisticsEntrance);
            }
        } else if (viewId == R.id.iv_back) {
            // finish() only schedules destruction, so openDetentionIfNeeded still takes
            // pendingCallback before onDestroy could invoke it.
            finish();
            openDetentionIfNeeded();
        } else if (viewId == R.id.iv_svip_promotion) {
            showPromoDialog();
            AnalyticsTracker.logSimpleEvent("svip_gift_click");
        }
    }

    /**
     * Runs only if the launch asked for the detention page and the user is not VIP. The callback
     * is removed from the static field so onDestroy will not fire it, then handed to the detention
     * page started 200 ms later.
     */
    private void openDetentionIfNeeded() {
        if (shouldShowDetention && !BillingManager.getInstance().isVip()) {
            final SVipManager.PurchaseCallback callback = pendingCallback;
            pendingCallback = null;
            ThreadPool.postDelayed(new Runnable() {
                @Override
                public void run() {
                    SVipDetentionActivity.start(statisticsEntrance, callback);
                }
            }, 200);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            checkPurchaseAnim = intent.getBooleanExtra(EXTRA_CHECK_FOR_PURCHASE_ANIM, false);
        }
    }

    @Override
    public void onBackPressed() {
        // As with the back button, the default handling finishes the activity before the detention
        // check takes the callback.
        super.onBackPressed();
        openDetentionIfNeeded();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        finishAnimView.removeAnimatorListener(finishAnimListener);
        BillingClientManager.getInstance().removeListener(purchaseListener);
        billingHelper = null;
        if (pendingCallback != null) {
            pendingCallback.onResult();
            pendingCallback = null;
        }
    }

    private BillingPurchasesListener purchaseListener = new BillingPurchasesListener() {

        @Override
        public void onConsumeFinished(String productId, int state) {
            super.onConsumeFinished(productId, state);
            if (RemoteConfig.INSTANCE.isTestMode()) {
                Toast.makeText(SVipPurchaseActivity.this, "onConsumeFinished: ", Toast.LENGTH_LONG).show();
                View consumeButton = findViewById(R.id.btn_cancel_life_time);
                consumeButton.setVisibility(View.GONE);
            }
        }

        @Override
        public void onPurchasesUpdated(List<Purchase> purchases) {
            super.onPurchasesUpdated(purchases);

            boolean m = hasMonthly;
            boolean y = hasYearly;
            boolean l = hasLifetime;

            hasMonthly = false;
            hasYearly = false;
            if (purchases != null) {
                for (Purchase purchase : purchases) {
                    if (purchase == null) {
                        continue;
                    }
                    String productId = purchase.getSku();
                    if (productId == null) {
                        continue;
                    }
                    if (TextUtils.equals(productId, "com.melbera.monthlypro.svip.pc")
                            || TextUtils.equals(productId, "com.melbera.monthlypremium.svip.pc")
                            || TextUtils.equals(productId, "com.melbera.monthlypro.svip.pc.v2")
                            || TextUtils.equals(productId, "com.melbera.monthlypremium.svip.pc.v2")) {
                        hasMonthly = true;
                    } else if (TextUtils.equals(productId, "com.melbera.annualpro.svip.pc")
                            || TextUtils.equals(productId, "com.melbera.annualpremium.svip.pc")
                            || TextUtils.equals(productId, "com.melbera.annualpro.svip.pc.v2")
                            || TextUtils.equals(productId, "com.melbera.annualpremium.svip.pc.v2")) {
                        hasYearly = true;
                    } else if (TextUtils.equals(productId, "com.melbera.lifetimepremium.svip.pc")
                            || TextUtils.equals(productId, "com.melbera.lifetimepremium.svip.pc.discount")) {
                        hasLifetime = true;
                    }
                }
            }
            // Redraws the page before the checks below, so the finish overlay plays over the
            // updated layout.
            refreshPrices();
            // An upgrade has succeeded when monthly was owned, annual was not, and annual is owned
            // now.
            if (m && !y && hasYearly) {
                AnalyticsTracker.logEvent("svip_activity", "svip_upgrade", "buy_success");
            }
            // Any newly gained plan counts as a purchase. For example, with m=true and y=false, a
            // list containing an annual ID makes the first clause true, so buy_success is logged
            // and the overlay plays. A list with only the same monthly ID satisfies no clause.
            if ((!y && hasYearly) || (!m && !y && (hasMonthly || hasYearly)) || (!l && hasLifetime)) {
                AnalyticsTracker.logEvent("svip_activity", "buy_success", statisticsEntrance);
                if (!promoDialogShowing) {
                    showPurchaseFinish();
                }
            }
        }
    };
}
