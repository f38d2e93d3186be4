/*
 * Full-screen dialog that offers either one paid resource or the SVIP subscription, shown with a
 * banner and a savings figure. The constructor fills the price and savings from cached SKU details
 * and registers a listener for a pending query. When that query answers, the listener recomputes
 * both values and redraws the price texts. onCreate builds the views and then fades and slides the
 * price block in. Both buttons dismiss the dialog before acting, and the listener is removed on
 * detach.
 */
package com.melbera.camera.svip;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.ox.component.AppContext;
import com.ox.component.ui.widget.ripple.RippleTextView;
import com.ox.component.utils.DisplayUtils;
import com.melbera.camera.R;
import com.melbera.camera.imageloader.ImageLoader;
import com.melbera.camera.store.module.StoreOnlineBean;
import com.melbera.camera.umeng.AnalyticsTracker;
import com.superpro.billing.BillingClientManager;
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

public class SVipPurchaseDialog extends Dialog implements View.OnClickListener {

    private String productId;
    private String bannerUrl;
    private String title;
    /**
     * Static, but every constructor overwrites it from a string resource; it is the lowest savings
     * value ever shown.
     */
    private static float defaultSavedMoney;
    private Activity activity;
    /**
     * Also reset by each constructor; parsePrice strips it from the subscription price text.
     */
    private static String currencySymbol;
    /**
     * price starts as a placeholder resource string and is replaced by the SKU's formatted price
     * once known.
     */
    private String price, totalPriceFormat;
    private String totalSavings;
    private RippleTextView buyEffectsButton, buySvipButton;


    private View priceContent;
    private TextView yearPriceText;
    /**
     * 10 dp, computed once when the class loads; the price block starts this far up and slides
     * down to 0.
     */
    private static int slideOffset = DisplayUtils.dp2px(10.0F);
    private SketchImageView bannerImage;

    public SVipPurchaseDialog(Activity context, String productId, String title, String bannerUrl) {
        super(context, R.style.Dialog_Fullscreen);
        activity = context;
        this.productId = productId;
        this.bannerUrl = StoreOnlineBean.removeQueryString(bannerUrl);
        this.title = title;
        // Float.parseFloat throws NumberFormatException if that resource is not a plain number.
        defaultSavedMoney = Float.parseFloat(AppContext.getContext().getString(R.string.svip_default_saved_money));
        currencySymbol = AppContext.getContext().getString(R.string.currency);
        price = AppContext.getContext().getString(R.string.res_price);
        // May return null. The priceQueryListener then gets the result later; it is unregistered in
        // onDetachedFromWindow.
        final SkuDetails details = SkuDetailsCache.getInstance().getSkuDetails(new ProductQuery(productId, "inapp"), priceQueryListener);
        if (details != null) {
            price = details.getPrice();
        }

        // The chosen text is also parsed as a number at the savings step, so it may hold only the
        // currency symbol, digits, commas and a decimal point, or BigDecimal throws.
        totalPriceFormat = AppContext.getContext().getString(SVipManager.getInstance().isDetentionShown()
                ? R.string.svip_annual_price_total_detention : R.string.svip_annual_price_total);
        totalSavings = currencySymbol + defaultSavedMoney;
        List<SkuDetails> resourceOnSale = SkuDetailsCache.getInstance().getAllSkuDetails();
        if (resourceOnSale != null && !resourceOnSale.isEmpty()) {
            // Sums the micro-unit prices of all cached SKUs into a long.
            long resourceTotalPriceIfPurchaseIndependently = 0L;
            for (SkuDetails skuDetail : resourceOnSale) {
                resourceTotalPriceIfPurchaseIndependently += skuDetail.getPriceAmountMicros();
            }
            // Goes through Float.toString so BigDecimal gets the short decimal text: 990000 +
            // 1990000 micros gives 2980000, then 2.98f, then "2.98".
            BigDecimal resourceTotalPrice = new BigDecimal(Float.toString(resourceTotalPriceIfPurchaseIndependently / 1000000f));
            BigDecimal svipPrice = new BigDecimal(parsePrice(totalPriceFormat).trim());
            // Savings never fall below the default: a total of 2.98 minus a subscription price of
            // 19.99 is negative, so a default of, say, 5.0 is used.
            float moneySaved = Math.max(defaultSavedMoney, resourceTotalPrice.subtract(svipPrice).floatValue());
            // Plain float concatenation, so 12.5f shows as "$12.5", not two decimals.
            totalSavings = currencySymbol + moneySaved;
        }
    }

    /**
     * Removes the currency symbol and all commas from a price text.
     */
    private String parsePrice(String str) {
        return str.replace(currencySymbol, "").replace(",", "");
    }

    private SkuDetailsResponseListener priceQueryListener = new SkuDetailsResponseListener() {
        @Override
        public void onSkuDetailsResponse(int responseCode, List<SkuDetails> list) {
            // Acts only on response code 0 with a non-null list; any other answer leaves the
            // constructor's values in place.
            if (responseCode == 0 && list != null) {
                // calculate the total price if purchasing these resources independently
                float resourceTotalPriceIfPurchaseIndependently = 0.0F;
                for (SkuDetails skuDetail : list) {
                    if (TextUtils.equals(skuDetail.getSku(), productId)) {
                        // Only the SKU matching productId updates the resource price, but every
                        // SKU in the list counts toward the total.
                        price = skuDetail.getPrice();
                    }
                    // Unlike the constructor, this sums into a float and uses the returned list
                    // rather than the whole cache.
                    resourceTotalPriceIfPurchaseIndependently += skuDetail.getPriceAmountMicros();
                }

                BigDecimal resourceTotalPrice = new BigDecimal(Float.toString(resourceTotalPriceIfPurchaseIndependently / 1000000f));
                BigDecimal svipPrice = new BigDecimal(parsePrice(totalPriceFormat).trim());
                float moneySaved = Math.max(defaultSavedMoney, resourceTotalPrice.subtract(svipPrice).floatValue());
                totalSavings = currencySymbol + moneySaved;
                // Redraws both texts with the new price and savings.
                updatePriceTexts();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // 设置全屏
        Display display = activity.getWindowManager().getDefaultDisplay();
        if (getWindow() != null) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.width = display.getWidth();  //设置宽
            lp.height = display.getHeight();  //设置高
            getWindow().setAttributes(lp);
        }
        // Combined with the root_view click handler, taps outside the content close the dialog.
        setCanceledOnTouchOutside(true);
        // Must run before the animation: initViews looks up priceContent and sets the hidden,
        // offset start state that playEntranceAnimation animates from.
        initViews();
        playEntranceAnimation();
    }

    private void playEntranceAnimation() {
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(priceContent, "alpha", 0.0f, 1.0f);
        // Fade and slide share the 260 ms duration and 100 ms delay, so they run as one motion.
        alphaAnimator.setDuration(260);
        alphaAnimator.setStartDelay(100);

        ObjectAnimator translationYAnimator = ObjectAnimator.ofFloat(priceContent, "translationY", -slideOffset, 0f);
        translationYAnimator.setDuration(260);
        translationYAnimator.setStartDelay(100);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(alphaAnimator, translationYAnimator);
        animatorSet.start();
    }

    @Override
    public void show() {
        super.show();
        // Logged after super.show(), with the product id as the label.
        AnalyticsTracker.logEvent("svip_dialog", "show", productId);
    }

    /**
     * Overridable; any replacement layout must contain every id that initViews looks up.
     */
    protected int getLayoutId() {
        return R.layout.dialog_svip_purchase;
    }

    protected void initViews() {
        buyEffectsButton = (RippleTextView) findViewById(R.id.buy_effects);
        buySvipButton = (RippleTextView) findViewById(R.id.buy_svip);
        buyEffectsButton.setOnClickListener(this);
        buySvipButton.setOnClickListener(this);
        buyEffectsButton.setMask(R.drawable.svip_res_btn_bg);
        buySvipButton.setMask(R.drawable.svip_button);

        yearPriceText = (TextView) findViewById(R.id.tv_year_price);
        priceContent = findViewById(R.id.ll_price_content);
        priceContent.setAlpha(0f);
        priceContent.setTranslationY(-slideOffset);

        bannerImage = (SketchImageView) findViewById(R.id.iv_banner);
        // GIF URLs go through Sketch with GIF decoding on; all other URLs turn decoding off, clear
        // the listener and load through ImageLoader.
        if (!TextUtils.isEmpty(bannerUrl) && bannerUrl.endsWith(".gif")) {
            bannerImage.getOptions().setDecodeGifImage(true);
            bannerImage.displayImage(bannerUrl);
            bannerImage.setDisplayListener(new DisplayListener() {
                @Override
                public void onCompleted(Drawable drawable, ImageFrom imageFrom, ImageAttrs imageAttrs) {
                    // Unwraps the displayed drawable and changes the loop count only when the
                    // result is a SketchGifDrawable.
                    Drawable gif = SketchUtils.getLastDrawable(bannerImage.getDrawable());
                    if (gif != null && gif instanceof SketchGifDrawable) {
                        ((SketchGifDrawable) gif).setLoopCount(65535);
                    }
                }

                @Override
                public void onStarted() {

                }

                @Override
                public void onCanceled(CancelCause cause) {

                }

                @Override
                public void onError(ErrorCause cause) {

                }
            });

        } else {
            bannerImage.getOptions().setDecodeGifImage(false);
            bannerImage.setDisplayListener(null);
            ImageLoader.display(activity, bannerUrl, 0, bannerImage);
        }

        // Dismiss the dialog if the user taps some part of the screen other than within the content area
        findViewById(R.id.root_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        ((TextView) findViewById(R.id.tv_title)).setText(title);
        // Shows whatever price and savings are known at this point; a later query result replaces
        // them.
        updatePriceTexts();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops a late SKU response from updating a dialog that has left the window.
        SkuDetailsCache.getInstance().removeListener(priceQueryListener);
    }

    private void updatePriceTexts() {
        buyEffectsButton.setText(getContext().getString(R.string.svip_buy_effect, price));
        // Fills the format with the subscription price text and the savings string.
        yearPriceText.setText(getContext().getString(R.string.svip_buy_all_effect, totalPriceFormat, totalSavings));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.buy_effects) {
            // Dismisses first, then starts the in-app purchase in the host activity.
            dismiss();
            // A null productId skips the purchase but is still logged, as "buy_res_null".
            if (productId != null) {
                BillingClientManager.getInstance().getPurchaseHelper().launchPurchase(activity, productId, "inapp");
            }
            AnalyticsTracker.logEvent("svip_dialog", "click", "buy_res_" + productId);
        } else if (id == R.id.buy_svip) {
            dismiss();
            // Hands off to SVipManager's subscription flow, tagged with FROM_RESOURCE_LOCK.
            SVipManager.getInstance().showPurchase(SVipManager.FROM_RESOURCE_LOCK);
            AnalyticsTracker.logEvent("svip_dialog", "click", "buy_svip_" + productId);
        }
    }
}
