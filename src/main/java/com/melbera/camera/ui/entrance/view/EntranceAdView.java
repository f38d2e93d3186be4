/*
 * Card view for one ad on the entrance screen, made of a title bar, a frame that hosts the ad
 * view, and an image that opens the premium purchase screen. inflate builds it from a layout,
 * onFinishInflate looks up the child views, and the margin setters then change their layout
 * params, where -1 leaves a margin unchanged. bindAd puts the bean's ad view in the frame when the
 * cache has an ad, and otherwise registers a refresh callback that binds again and slides the card
 * in. The first binding of a bean that was never shown arms a slide-in that runs when the view is
 * attached to a window.
 */
package com.melbera.camera.ui.entrance.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ox.component.AppContext;
import com.ox.component.utils.DisplayUtils;
import com.melbera.camera.R;
import com.melbera.camera.svip.SVipManager;
import com.melbera.camera.umeng.AnalyticsTracker;
import com.melbera.camera.util.BezierInterpolator;

public class EntranceAdView extends RelativeLayout {

    /**
     * Layout used when the bean has no stored ad view yet; setAdLayoutId only affects views built
     * after the change.
     */
    private int adLayoutId = R.layout.ad_store_view;

    private RelativeLayout titleLayout;
    private TextView titleName;
    private RelativeLayout titleMore;
    private FrameLayout adContent;
    private ImageView noAdImage;

    private boolean animateOnAttach = false;

    public EntranceAdView(Context context) {
        super(context);
    }

    public EntranceAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EntranceAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public EntranceAdView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public static EntranceAdView inflate(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(AppContext.getContext());
        // Uses the parent only for layout params (attachToRoot is false), and the layout's root
        // must be an EntranceAdView or the cast fails.
        return (EntranceAdView) inflater.inflate(R.layout.entrance_ad_item, parent, false);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        titleLayout = (RelativeLayout) findViewById(R.id.title_layout);
        titleName = (TextView) findViewById(R.id.title_name);
        titleMore = (RelativeLayout) findViewById(R.id.title_more);
        adContent = (FrameLayout) findViewById(R.id.ad_content);
        noAdImage = (ImageView) findViewById(R.id.img_noad);
        // Tapping the no-ad image logs an analytics event and opens the purchase flow with the
        // ad-overflow source.
        noAdImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.trackEvent("svip_icon_annual", "click", "ad");
                SVipManager.getInstance().showPurchase(SVipManager.FROM_AD_OVERFLOW);
            }
        });
    }

    public RelativeLayout getTitleLayout() {
        return titleLayout;
    }

    /**
     * Returns null when the layout has no title_layout view; the content and no-ad getters have no
     * such check and assume their views exist.
     */
    public RelativeLayout.LayoutParams getTitleLayoutParams() {
        if (titleLayout != null) {
            return (RelativeLayout.LayoutParams) titleLayout.getLayoutParams();
        }
        return null;
    }

    public RelativeLayout.LayoutParams getAdContentLayoutParams() {
        return (RelativeLayout.LayoutParams) adContent.getLayoutParams();
    }

    public RelativeLayout.LayoutParams getNoAdLayoutParams() {
        return (RelativeLayout.LayoutParams) noAdImage.getLayoutParams();
    }

    public TextView getTitleName() {
        return titleName;
    }

    public void setTitleLayoutVisibility(int visibility) {
        if (titleLayout != null) {
            titleLayout.setVisibility(visibility);
        }
    }

    /**
     * Replaces whatever is in the title_more slot with the given view, stretched to fill it, and
     * does nothing when the slot is absent.
     */
    public void setTitleMore(View titleMoreView) {
        if (titleMore != null) {
            titleMore.removeAllViews();
            titleMore.addView(titleMoreView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }
    }

    /**
     * An argument of -1 keeps the current margin; for example, (16, -1, 8, -1) sets only the left
     * margin to 16 and the top margin to 8.
     */
    public void setTitleLayoutMargins(int left, int right, int top, int bottom) {
        if (titleLayout != null) {
            RelativeLayout.LayoutParams titleLayoutParams = (RelativeLayout.LayoutParams) titleLayout.getLayoutParams();
            if (left != -1) {
                titleLayoutParams.leftMargin = left;
            }
            if (right != -1) {
                titleLayoutParams.rightMargin = right;
            }
            if (top != -1) {
                titleLayoutParams.topMargin = top;
            }
            if (bottom != -1) {
                titleLayoutParams.bottomMargin = bottom;
            }
        }
    }

    public void setAdContentMargins(int left, int right, int top, int bottom) {
        RelativeLayout.LayoutParams contentLayoutParams = (RelativeLayout.LayoutParams) adContent.getLayoutParams();
        if (left != -1) {
            contentLayoutParams.leftMargin = left;
        }
        if (right != -1) {
            contentLayoutParams.rightMargin = right;
        }
        if (top != -1) {
            contentLayoutParams.topMargin = top;
        }
        if (bottom != -1) {
            contentLayoutParams.bottomMargin = bottom;
        }
    }

    /**
     * left and right go to both the title and the content. top goes only to the title, bottom only
     * to the content, and titleBottom is the title's bottom margin. -1 skips a value.
     */
    public void setTitleAndAdMargins(int left, int right, int top, int bottom, int titleBottom) {
        RelativeLayout.LayoutParams titleLayoutParams = null;
        if (titleLayout != null) {
            titleLayoutParams = (RelativeLayout.LayoutParams) titleLayout.getLayoutParams();
        }
        RelativeLayout.LayoutParams contentLayoutParams = (RelativeLayout.LayoutParams) adContent.getLayoutParams();
        if (left != -1) {
            if (titleLayoutParams != null) {
                titleLayoutParams.leftMargin = left;
            }
            contentLayoutParams.leftMargin = left;
        }
        if (right != -1) {
            if (titleLayoutParams != null) {
                titleLayoutParams.rightMargin = right;
            }
            contentLayoutParams.rightMargin = right;
        }
        if (top != -1) {
            if (titleLayoutParams != null) {
                titleLayoutParams.topMargin = top;
            }
        }
        if (bottom != -1) {
            contentLayoutParams.bottomMargin = bottom;
        }
        if (titleBottom != -1) {
            if (titleLayoutParams != null) {
                titleLayoutParams.bottomMargin = titleBottom;
            }
        }
    }

    public void setAdLayoutId(int adLayoutId) {
        this.adLayoutId = adLayoutId;
    }

    /**
     * Returns whether the cache held an ad. When it does, the title is shown and the frame is
     * emptied before the view is added, so the frame holds one ad view at a time. When it does
     * not, the title and frame stay as they are, and the callback set on the bean binds again once
     * refreshAd is called.
     */
    public boolean bindAd(final AdItemBean bean) {
        boolean hasAd = bean.hasAd();
        if (hasAd) {
            titleLayout.setVisibility(VISIBLE);
            // Arms the animation only on the first bind of this bean; because isShowed is set
            // right after, binding the same bean again does not slide the card in again.
            animateOnAttach = !bean.isIsShowed();
            bean.setIsShowed(true);
            adContent.removeAllViews();
            // Reuses the view the bean already built, which getAdView has detached from any
            // earlier card, and builds a new one with adLayoutId only when none exists.
            View adView = bean.getAdView();
            if (adView == null) {
                adView = bean.createAdView(adLayoutId);
            }
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            layoutParams.gravity = Gravity.CENTER;
            adContent.addView(adView, layoutParams);
        } else {
            bean.setOnAdRefreshListener(new AdItemBean.OnAdRefreshListener() {
                @Override
                public void onRefresh() {
                    // The refresh path starts the animation directly instead of relying on
                    // animateOnAttach, which fires only inside onAttachedToWindow.
                    bindAd(bean);
                    EntranceAdView.this.invalidate();
                    startEntranceAnimation();
                }
            });
        }
        return hasAd;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (animateOnAttach) {
            // The flag is cleared before animating, so a later detach and attach of the same card
            // does not replay the slide-in.
            animateOnAttach = false;
            startEntranceAnimation();
        }
    }

    // Slides the view in from the right edge of the screen
    private void startEntranceAnimation() {
        BezierInterpolator interpolator = new BezierInterpolator(0.00, 1.06, 0.73, 1.00);
        // The card starts one full screen width to the right, then animates translationX back to 0
        // over 800 ms, eased by the Bézier interpolator built from the four values above.
        ViewCompat.setTranslationX(this, DisplayUtils.getScreenWidth());
        animate().translationX(0f)
                .setDuration(800).setInterpolator(interpolator).start();
    }
}
