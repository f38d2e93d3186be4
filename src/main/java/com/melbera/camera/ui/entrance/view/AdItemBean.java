/*
 * Holds one native ad entry for the entrance list: the Ad, the cache key it was loaded under, its
 * grid placement, and options that shape its view. Cache queries and destruction go through
 * AdCacheManager using adCacheKey, so the key must be set before hasAd, hasAdAndInvalid or
 * destroy. createAdView builds the view and stores it with its native ad view for reuse, and
 * getAdView returns that stored view after detaching it from any parent. A view that finds no ad
 * yet can register an OnAdRefreshListener, and refreshAd calls it so the view can bind again.
 */
package com.melbera.camera.ui.entrance.view;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import com.allinone.ads.Ad;
import com.b1.b2.b3.ui.view.AdViewHolder;
import com.b1.b2.b3.ui.view.BaseNativeAdView;
import com.melbera.camera.R;
import com.melbera.camera.ads.RuleSet;
import com.melbera.camera.util.TextStyler;
import com.superpro.ads.core.AdCacheManager;
import com.superpro.ads.core.AdIntentBuilder;

import java.io.Serializable;

public class AdItemBean implements EntranceItem<Ad>, Serializable {

    private Ad ad;

    private int lineNum = 0;
    private int columnNum = 0;
    private int realLineNum = 0;
    private int adIndex = 0;
    private int adTouchType = 0;

    private boolean needPaddingAdMask = true;
    private boolean needLimitAdHeight = false;
    /**
     * -1 means no limit, and createAdView then leaves the ad_cover_max_height extra out of the
     * intent.
     */
    private int maxCoverHeight = -1;

    private View adView;
    private BaseNativeAdView baseNativeView;
    private String adCacheKey = null;

    private boolean isShowed = false;

    private RuleSet.Rule adPosition;

    private OnAdRefreshListener onAdRefreshListener;

    private boolean needRandomButtonBackground = false;
    private int randomBackgroundId;

    public interface OnAdRefreshListener {
        void onRefresh();
    }

    /**
     * Untyped form of set(Ad); an argument that is not an Ad fails the cast with
     * ClassCastException.
     */
    public void set(Object o) {
        set((Ad) o);
    }

    public AdItemBean() {

    }

    /**
     * Takes the ad from the cache once, at construction, so get() returns whatever the cache gave
     * back for this key at that moment.
     */
    public AdItemBean(String adCacheKey) {
        this.adCacheKey = adCacheKey;
        ad = (Ad) AdCacheManager.getInstance().getAd(adCacheKey);
    }

    /**
     * Copies only the ad, lineNum, adIndex, adTouchType and cache key from item; columnNum,
     * realLineNum, the stored views and the view options keep this bean's own values.
     */
    public void setAdItem(AdItemBean item) {
        this.ad=item.get();
        this.lineNum=item.getLineNum();
        this.adIndex=item.getAdIndex();
        this.adTouchType=item.getAdTouchType();
        this.adCacheKey=item.getAdCacheKey();
    }

    @Override
    public Ad get() {
        return ad;
    }

    public void set(Ad ad) {
        this.ad = ad;
    }

    @Override
    public int getType() {
        // Fixed type 6 marks ad entries; setType ignores its argument, so the type cannot change.
        return 6;
    }

    public void setType(int type) {

    }

    public int getDataCount() {
        return 0;
    }

    public int getLineNum() {
        return lineNum;
    }

    public void setLineNum(int lineNum) {
        this.lineNum = lineNum;
    }

    public int getRealLineNum() {
        return realLineNum;
    }

    public void setRealLineNum(int realLineNum) {
        this.realLineNum = realLineNum;
    }

    public int getAdIndex() {
        return adIndex;
    }

    public void setAdIndex(int adIndex) {
        this.adIndex = adIndex;
    }

    public int getAdTouchType() {
        return adTouchType;
    }

    public void setAdTouchType(int adTouchType) {
        this.adTouchType = adTouchType;
    }

    public String getAdCacheKey() {
        return adCacheKey;
    }

    public void setAdCacheKey(String adCacheKey) {
        this.adCacheKey = adCacheKey;
    }

    public void destroy() {
        AdCacheManager.getInstance().destroyAd(adCacheKey);
    }

    public boolean hasAd() {
        return AdCacheManager.getInstance().hasAd(adCacheKey);
    }

    public boolean hasAdAndInvalid() {
        return AdCacheManager.getInstance().hasAdAndInvalid(adCacheKey);
    }

    /**
     * Builds the ad view from a layout resource. The intent from AdIntentBuilder carries the
     * fallback image, the height limit, the optional cover height and the touch type as extras. If
     * the builder returns null, no extras are added and bindIntent still receives null. The root
     * view and native ad view are stored so later getAdView calls reuse them.
     */
    public View createAdView(int adLayoutId) {
        AdViewHolder adViewHolder = AdViewHolder.create(adLayoutId, null);
        Intent intent = AdIntentBuilder.build(adCacheKey, ad);
        if (intent != null) {
            intent.putExtra("default_res_id", R.drawable.default_image);
            intent.putExtra("limit_ad_height", needLimitAdHeight);
            if(maxCoverHeight!=-1){
                intent.putExtra("ad_cover_max_height", maxCoverHeight);
            }
            intent.putExtra("touch_type", adTouchType);
        }
        adViewHolder.bindIntent(intent);

        // needPaddingAdMask is read here, so setNeedPaddingAdMask only takes effect if it is
        // called before createAdView.
        adView = adViewHolder.getRootView(true, needPaddingAdMask);
        baseNativeView = adViewHolder.getAdView();
        if (baseNativeView != null) {
            TextView titleView = baseNativeView.getAdTitleView();
            if (titleView != null) {
                TextStyler.applyStyle(titleView);
            }
            View actionView = baseNativeView.getAdActionView();
            if (actionView instanceof TextView) {
                TextStyler.applyStyle((TextView) actionView);
            }
            // The background is replaced after styling, and only when both the flag is set and an
            // action view exists; randomBackgroundId is read only on this path.
            if (needRandomButtonBackground && actionView != null) {
                actionView.setBackgroundResource(randomBackgroundId);
            }
        }
        return adView;
    }

    /**
     * Returns null until createAdView has run. Android will not add a view that already has a
     * parent, so the stored view is first removed from its current parent, and any container can
     * then add it.
     */
    public View getAdView() {
        if (adView == null) {
            return null;
        } else {
            ViewParent parent = adView.getParent();
            if (parent != null && parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(adView);
            }
            return adView;
        }
    }

    public BaseNativeAdView getBaseNativeView() {
        return baseNativeView;
    }


    public boolean equals(AdItemBean other) {
        // A null other is passed to isSameAd as a null ad, so the comparison is always made by ad
        // through AdCacheManager.
        return AdCacheManager.isSameAd(other != null ? other.get() : null, ad);
    }


    public int getColumnNum() {
        return columnNum;
    }

    public void setColumnNum(int columnNum) {
        this.columnNum = columnNum;
    }

    public boolean isIsShowed() {
        return isShowed;
    }

    public void setIsShowed(boolean isShowed) {
        this.isShowed = isShowed;
    }

    public RuleSet.Rule getAdPosition() {
        return adPosition;
    }

    public void setAdPosition(RuleSet.Rule adPosition) {
        this.adPosition = adPosition;
    }

    /**
     * isIcon and isBanner both read adPosition, so setAdPosition must be called first, or these
     * calls throw NullPointerException.
     */
    public boolean isIcon() {
        return adPosition.isPair();
    }

    public boolean isBanner() {
        return adPosition.isSingle();
    }

    public void setOnAdRefreshListener(OnAdRefreshListener onAdRefreshListener) {
        this.onAdRefreshListener = onAdRefreshListener;
    }

    /**
     * Does nothing unless a listener was set; EntranceAdView sets one when it binds this bean
     * while the cache has no ad.
     */
    public void refreshAd(){
        if(onAdRefreshListener!=null){
            onAdRefreshListener.onRefresh();
        }
    }

    public void setNeedLimitAdHeight(boolean needLimitAdHeight) {
        this.needLimitAdHeight = needLimitAdHeight;
    }

    public void setNeedPaddingAdMask(boolean needPaddingAdMask) {
        this.needPaddingAdMask = needPaddingAdMask;
    }

    public void setMaxCoverHeight(int maxCoverHeight) {
        this.maxCoverHeight = maxCoverHeight;
    }

    public void setNeedRandomButtonBackground(boolean needRandomButtonBackground) {
        this.needRandomButtonBackground = needRandomButtonBackground;
    }

    public void setRandomBackgroundId(int id) {
        this.randomBackgroundId = id;
    }
}
