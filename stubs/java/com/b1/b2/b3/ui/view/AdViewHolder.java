/*
 * Stand-in for the ad SDK's ad view holder (not served by any registry): it inflates the app's ad
 * layout around a native ad view; no ad network can be had here, so nothing fills it.
 */
package com.b1.b2.b3.ui.view;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ox.component.AppContext;

public class AdViewHolder {

    private final View layout;
    private final BaseNativeAdView adView;
    private Intent intent;

    private AdViewHolder(View layout) {
        this.layout = layout;
        adView = new BaseNativeAdView(layout.getContext());
        if (layout instanceof ViewGroup) {
            ((ViewGroup) layout).addView(adView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    public static AdViewHolder create(LayoutInflater inflater, int layoutId, ViewGroup parent) {
        return new AdViewHolder(inflater.inflate(layoutId, parent, false));
    }

    public static AdViewHolder create(int layoutId, ViewGroup parent) {
        return create(LayoutInflater.from(AppContext.getContext()), layoutId, parent);
    }

    public View getRootView(boolean clickable, boolean paddingMask) {
        return layout;
    }

    public BaseNativeAdView getAdView() {
        return adView;
    }

    public void bindIntent(Intent intent) {
        this.intent = intent;
    }

    public void setVisibility(int visibility) {
        layout.setVisibility(visibility);
    }

    public void destroy() {
        intent = null;
    }
}
