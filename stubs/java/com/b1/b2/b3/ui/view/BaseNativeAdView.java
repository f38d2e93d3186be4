/*
 * Stand-in for the ad SDK's native ad view (not served by any registry): the frame an ad would
 * fill, with its title and action views.
 */
package com.b1.b2.b3.ui.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class BaseNativeAdView extends FrameLayout {

    private final TextView titleView;
    private final TextView actionView;

    public BaseNativeAdView(Context context) {
        super(context);
        titleView = new TextView(context);
        actionView = new TextView(context);
        addView(titleView);
        addView(actionView);
    }

    public void setDefaultImageResource(int resId) {
        setBackgroundResource(resId);
    }

    public TextView getAdTitleView() {
        return titleView;
    }

    public View getAdActionView() {
        return actionView;
    }
}
