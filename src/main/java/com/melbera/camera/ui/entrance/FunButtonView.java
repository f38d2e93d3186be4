/*
 * A button cell that shows a static icon and, for type 4 or type 3, a Lottie animation and a red
 * dot driven by guide flags in AppPreferences; type 4 uses the collage assets, type 3 the beauty
 * assets. setButtonType must be called first to choose the assets and the initial dot.
 * startAnimation then swaps the icon for the animation while the guide is still pending. The
 * shared listener hides the icon during play, brings the dot back with a short slide and fade when
 * play ends, and restores the icon on cancel. Detaching cancels the animation and removes the
 * listener.
 */
package com.melbera.camera.ui.entrance;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.ox.component.utils.DisplayUtils;
import com.melbera.camera.R;
import com.melbera.camera.preference.AppPreferences;
import com.melbera.camera.util.AssetBitmapLoader;

public class FunButtonView extends RelativeLayout {
    private ImageView iconView;
    private LottieAnimationView animationView;
    private int buttonType;
    private ImageView redDot;

    public FunButtonView(Context context) {
        super(context);
        initViews();
    }

    public FunButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public FunButtonView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * Constructors run before the layout's children are added, so these lookups may find nothing
     * then; onFinishInflate repeats them once inflation is complete.
     */
    private void initViews() {
        animationView = (LottieAnimationView) findViewById(R.id.animation_view);
        iconView = (ImageView) findViewById(R.id.iv_icon);
        redDot = (ImageView) findViewById(R.id.red_dot);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    /**
     * Each call first resets to the static icon, with no animation and no dot. The dot appears for
     * type 4 only if the collage guide is unseen and showCollageDot is true. For type 3 it appears
     * if either the beauty guide or the fun-button notice is pending and showBeautyDot is true.
     * Other types keep only the icon, with whatever image it already had.
     */
    public void setButtonType(int buttonType, boolean showCollageDot, boolean showBeautyDot) {
        this.buttonType = buttonType;
        iconView.setVisibility(VISIBLE);
        animationView.setVisibility(GONE);
        redDot.setVisibility(GONE);
        if (this.buttonType == 4) {
            animationView.setImageAssetsFolder("images");
            animationView.setAnimation("collage.json");
            iconView.setImageBitmap(AssetBitmapLoader.load(getResources(), "images/img_0.png"));
            if (!AppPreferences.isCollageGuideShown() && showCollageDot) {
                redDot.setVisibility(VISIBLE);
            }
        } else if (this.buttonType == 3) {
            animationView.setImageAssetsFolder("images");
            animationView.setAnimation("beauty.json");
            iconView.setImageBitmap(AssetBitmapLoader.load(getResources(), "images/img_1.png"));
            if ((!AppPreferences.isBeautyGuideShown() || !AppPreferences.isFunButtonNoticed()) && showBeautyDot) {
                redDot.setVisibility(VISIBLE);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * Plays only while the same guide conditions as the dot hold, ignoring the show-dot arguments.
     * The dot is hidden during play, and playAnimation is skipped if the animation is already
     * running. Any other type cancels the animation.
     */
    public void startAnimation() {
        if (this.buttonType == 4) {
            if (!AppPreferences.isCollageGuideShown()) {
                redDot.setVisibility(GONE);
                animationView.setVisibility(VISIBLE);
                animationView.addAnimatorListener(animationListener);
                if (!animationView.isAnimating()) {
                    animationView.playAnimation();
                }
            }
        } else if (this.buttonType == 3) {
            if (!AppPreferences.isBeautyGuideShown() || !AppPreferences.isFunButtonNoticed()) {
                redDot.setVisibility(GONE);
                animationView.setVisibility(VISIBLE);
                animationView.addAnimatorListener(animationListener);
                if (!animationView.isAnimating()) {
                    animationView.playAnimation();
                }
            }
        } else {
            animationView.cancelAnimation();
        }
    }

    /**
     * Shared by both button types: start hides the static icon, cancel shows it again, and end
     * reveals the dot.
     */
    private AnimatorListenerAdapter animationListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationStart(Animator animation) {
            super.onAnimationStart(animation);
            iconView.setVisibility(GONE);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            showRedDotAnimation();
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            super.onAnimationCancel(animation);
            iconView.setVisibility(VISIBLE);
        }

        private void showRedDotAnimation() {
            // The same conditions as startAnimation: the collage button follows its guide flag
            // alone, the beauty button its guide and the fun-button notice flags.
            if (buttonType == 4 && !AppPreferences.isCollageGuideShown() ||
                    buttonType == 3 && (!AppPreferences.isBeautyGuideShown() || !AppPreferences.isFunButtonNoticed())) {
                redDot.setVisibility(VISIBLE);
                // The dot starts 4dp above its place at 30% opacity and slides down into place at
                // full opacity over 200 ms.
                int offset = DisplayUtils.dp2px(getContext(), 4);
                redDot.setTranslationY(-offset);
                redDot.setAlpha(0.3F);
                ViewCompat.animate(redDot)
                  .translationYBy(offset)
                  .alpha(1F)
                  .setDuration(200L)
                  .start();
            }
        }
    };

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops any playing animation and removes the shared listener; startAnimation adds the
        // listener again on its next call.
        animationView.cancelAnimation();
        animationView.removeAnimatorListener(animationListener);
    }
}
