/*
 * Shows a full-screen, top-anchored offer dialog, fades and slides its description and two buttons
 * into place, and starts a subscription purchase when the positive button is tapped. onCreate sets
 * up the window, then the views, then billing, and only then starts the entrance animation,
 * because the animators need the views and a click needs the product ID. The purchase listener is
 * registered with the shared BillingClientManager in initBilling and removed in
 * onDetachedFromWindow. When an updated purchase matches the chosen product, the listener closes
 * the dialog and asks SVipManager to open the purchase activity.
 */
package com.melbera.camera.svip;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.android.billingclient.api.Purchase;
import com.ox.component.ui.widget.ripple.RippleTextView;
import com.ox.component.utils.DisplayUtils;
import com.melbera.camera.R;
import com.melbera.camera.umeng.AnalyticsTracker;
import com.superpro.billing.BillingClientManager;
import com.superpro.billing.BillingPurchasesListener;
import com.superpro.billing.PurchaseHelper;

import java.util.List;

public class SVipFreeDialog extends Dialog implements View.OnClickListener {

    private Activity activity;
    private View descView;
    private RippleTextView positiveButton;
    private View negativeButton;
    /**
     * Distance in pixels (40dp) that each animated view starts below its resting place; initViews
     * applies it before the first frame, and the animators bring it back to 0.
     */
    private static int animOffset = DisplayUtils.dp2px(40);
    private PurchaseHelper purchaseHelper;
    private String productId;

    public SVipFreeDialog(Activity context) {
        super(context, R.style.dialog_search);
        // Kept as an Activity because launchPurchase in onClick needs one rather than the dialog's
        // context.
        this.activity = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_svip_free);

        // Stretches the window to the whole screen and removes the decor padding so the layout
        // reaches every edge from the top.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.TOP;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(params);
        setCancelable(true);
        // The back key can close the dialog, but taps outside the content cannot.
        setCanceledOnTouchOutside(false);

        initViews();
        initBilling();

        startEntranceAnimation();

        AnalyticsTracker.trackEvent("limit_free_btn_show");
    }

    /*
     * 入场动画
     */
    private void startEntranceAnimation() {
        // Every view fades from 0 to 1 and rises from animOffset to 0 over 400 ms; start delays of
        // 50, 150 and 250 ms stagger the description, positive and negative button, so the last
        // one settles at 650 ms.
        AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();
        ObjectAnimator descAlphaAnim = ObjectAnimator.ofFloat(descView, "alpha", 0f, 1f);
        descAlphaAnim.setDuration(400);
        descAlphaAnim.setInterpolator(interpolator);
        descAlphaAnim.setStartDelay(50);

        ObjectAnimator descTranslateAnim = ObjectAnimator.ofFloat(descView, "translationY", animOffset, 0f);
        descTranslateAnim.setDuration(400);
        descTranslateAnim.setInterpolator(interpolator);
        descTranslateAnim.setStartDelay(50);

        ObjectAnimator positiveAlphaAnim = ObjectAnimator.ofFloat(positiveButton, "alpha", 0f, 1f);
        positiveAlphaAnim.setDuration(400);
        positiveAlphaAnim.setInterpolator(interpolator);
        positiveAlphaAnim.setStartDelay(150);

        ObjectAnimator positiveTranslateAnim = ObjectAnimator.ofFloat(positiveButton, "translationY", animOffset, 0f);
        positiveTranslateAnim.setDuration(400);
        positiveTranslateAnim.setInterpolator(interpolator);
        positiveTranslateAnim.setStartDelay(150);

        ObjectAnimator negativeAlphaAnim = ObjectAnimator.ofFloat(negativeButton, "alpha", 0f, 1f);
        negativeAlphaAnim.setDuration(400);
        negativeAlphaAnim.setInterpolator(interpolator);
        negativeAlphaAnim.setStartDelay(250);

        ObjectAnimator negativeTranslateAnim = ObjectAnimator.ofFloat(negativeButton, "translationY", animOffset, 0f);
        negativeTranslateAnim.setDuration(400);
        negativeTranslateAnim.setInterpolator(interpolator);
        negativeTranslateAnim.setStartDelay(250);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(descAlphaAnim, descTranslateAnim, positiveAlphaAnim, positiveTranslateAnim,
                negativeAlphaAnim, negativeTranslateAnim);
        set.start();
    }

    private void initBilling() {
        BillingClientManager.getInstance().addListener(purchaseListener);
        purchaseHelper = BillingClientManager.getInstance().getPurchaseHelper();
        // The product depends on the stored detention flag; because the listener compares against
        // this same field, a purchase counts only if it has the SKU the button launched.
        productId = SVipManager.getInstance().isDetentionShown() ? "com.melbera.monthlypro.svip.pc.v2" : "com.melbera.monthlypremium.svip.pc.v2";
    }

    private BillingPurchasesListener purchaseListener = new BillingPurchasesListener() {
        @Override
        public void onPurchasesUpdated(List<Purchase> purchases) {
            super.onPurchasesUpdated(purchases);
            // Any purchase whose SKU equals productId counts as success; null entries and null
            // SKUs are skipped, and a null list means no match. For example, [null, other SKU,
            // productId] succeeds on the third entry.
            boolean success = false;
            if (purchases != null) {
                for (Purchase purchase : purchases) {
                    if (purchase == null) {
                        continue;
                    }
                    String sku = purchase.getSku();
                    if (sku == null) {
                        continue;
                    }
                    if (TextUtils.equals(sku, productId)) {
                        success = true;
                        break;
                    }
                }
            }
            if (success) {
                // Source FROM_LIMIT_FREE_DIALOG makes SVipManager report "3_free_dialog", and the
                // true flag is passed on to the purchase activity.
                dismiss();
                AnalyticsTracker.trackEvent("svip_limit_free");
                SVipManager.getInstance().showPurchaseWithFlag(SVipManager.FROM_LIMIT_FREE_DIALOG, true);
            }
        }
    };

    private void initViews() {
        descView = findViewById(R.id.ll_desc);
        positiveButton = (RippleTextView) findViewById(R.id.tv_pos_button);
        positiveButton.setMask(R.drawable.svip_button);
        positiveButton.setOnClickListener(this);
        negativeButton = findViewById(R.id.tv_neg_button);
        negativeButton.setOnClickListener(this);
        // The back icon and the negative button share one branch in onClick, so both simply
        // dismiss.
        findViewById(R.id.iv_back).setOnClickListener(this);

        // Views start hidden and offset, matching the animators' start values, so nothing flashes
        // at its final position before the animation runs.
        descView.setAlpha(0f);
        descView.setTranslationY(animOffset);
        positiveButton.setAlpha(0f);
        positiveButton.setTranslationY(animOffset);
        negativeButton.setAlpha(0f);
        negativeButton.setTranslationY(animOffset);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
            case R.id.tv_neg_button:
                dismiss();
                break;
            case R.id.tv_pos_button:
                // "subs" is passed as the product type to launchPurchase.
                purchaseHelper.launchPurchase(activity, productId, "subs");
                AnalyticsTracker.trackEvent("limit_free_btn_click");
                break;
            default:
                break;
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The manager is a singleton, so without this removal it would keep the listener and could
        // dismiss this dialog after it has left the window.
        BillingClientManager.getInstance().removeListener(purchaseListener);
        purchaseHelper = null;
    }
}
