/*
 * Frame that hosts a bean's ad view at the size set through setSize; setSize must be called before
 * bindAd, or the width and height stay 0. bindAd always clears the frame first and returns true.
 */
package com.melbera.camera.ui.entrance.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.ox.component.utils.DisplayUtils;
import com.melbera.camera.R;

public class EntranceItemAdView extends FrameLayout {

    private boolean isLandscape;
    private int adWidth;
    private int adHeight;
    private int titleHeight;

    private static final int itemWidth = (int) (DisplayUtils.getScreenWidth() * 0.75);

    public EntranceItemAdView(Context context) {
        super(context);

    }

    public EntranceItemAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EntranceItemAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean bindAd(AdItemBean bean) {
        removeAllViews();
        View adView = bean.getAdView();

        if (adView == null) {
            // Only a newly built view picks its layout from the orientation, and the ad-mask
            // padding is turned off first because createAdView reads that flag.
            int layoutId = isLandscape ? R.layout.ad_landscape_view : R.layout.ad_landscape_view_2;
            bean.setNeedPaddingAdMask(false);
            adView = bean.createAdView(layoutId);
        }

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        bean.getBaseNativeView();

        // A landscape card adds room for the title and fixed text and spacing; for example, at 2
        // pixels per dp and sp, adHeight 300 and titleHeight 40 give 300 + 40 + 28 + 28 + 40 = 436
        // pixels.
        if (isLandscape) {
            layoutParams.width = adWidth;
            layoutParams.height = adHeight + titleHeight + DisplayUtils.sp2px(14) + DisplayUtils.dp2px(14) + DisplayUtils.dp2px(20);
        } else {
            layoutParams.width = adWidth;
            layoutParams.height = adHeight;
        }

        addView(adView, layoutParams);

        return true;
    }

    public void setSize(int width, int height, boolean isLandscape, int titleHeight) {
        this.adWidth = width;
        this.adHeight = height;
        this.isLandscape = isLandscape;
        this.titleHeight = titleHeight;
    }
}
