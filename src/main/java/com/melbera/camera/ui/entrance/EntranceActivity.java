/*
 * Hosts the entry screen: a one-page SwipeViewPager holding a single EntranceFragment, covered at
 * first by a splash layout when the intent marks the launch as coming from the splash. On that
 * path the title texts fade in and out, and then either a splash ad is shown through
 * SplashAdManager or message 111 is sent to expand the banner. Whichever route finishes first
 * hides the splash, runs showStartupPrompts and showGuideOverlay, and starts the fragment's intro
 * animation. The entered, pendingLaunch and wasPaused flags are shared by the ad callback, the
 * two-second timeout and onResume, and they pass entry between these routes. showStartupPrompts
 * starts at most one of several dialogs or the promo, based on persisted preferences, and resets
 * the daily counters on a new calendar day.
 */
package com.melbera.camera.ui.entrance;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ox.component.utils.thread.ThreadPool;
import com.ox.component.utils.DisplayUtils;
import com.melbera.camera.R;
import com.melbera.camera.ads.EnterPageController;
import com.melbera.camera.ads.SplashAdManager;
import com.melbera.camera.ads.TaskCleaner;
import com.melbera.camera.reward.RewardAdDialog;
import com.melbera.camera.app.XActivity;
import com.melbera.camera.config.RemoteConfig;
import com.melbera.camera.imageloader.ImageLoader;
import com.melbera.camera.preference.AppPreferences;
import com.melbera.camera.preference.AppPreferences2;
import com.melbera.camera.store.module.StickerStoreManager;
import com.melbera.camera.store.module.StoreOnlineBean;
import com.melbera.camera.svip.SVipFreeDialog;
import com.melbera.camera.svip.SVipManager;
import com.melbera.camera.svip.SVipPurchaseActivity;
import com.melbera.camera.ui.PromoLauncher;
import com.melbera.camera.ui.guide.GuideDialog;
import com.melbera.camera.ui.gallery.GalleryActivity;
import com.melbera.camera.umeng.AnalyticsTracker;
import com.melbera.camera.util.guide.GuideOverlay;
import com.melbera.camera.util.TextStyler;
import com.melbera.camera.widget.LinearGradientTextView;
import com.melbera.camera.widget.SwipeViewPager;
import com.superpro.common.util.DelayedTask;
import com.superpro.ads.giftbox.GiftBoxManager;
import com.superpro.billing.core.BillingManager;

import java.lang.ref.WeakReference;
import java.util.List;

public class EntranceActivity extends XActivity {

    /**
     * Receives message 111 from animateTitleOut when splash ads are off; onDestroy removes any
     * pending 111 messages.
     */
    private WeakActivityHandler messageHandler = new WeakActivityHandler(this);


    /**
     * Holds the activity only weakly, so a queued message does not by itself keep the activity
     * reachable; a message that arrives after the activity has been collected is dropped.
     */
    private static class WeakActivityHandler extends Handler {

        private final WeakReference<EntranceActivity> activityRef;

        private WeakActivityHandler(EntranceActivity activity) {
            activityRef = new WeakReference<EntranceActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            EntranceActivity activity = activityRef.get();
            if (activity != null) {
                // Code 111 is the only one handled. It is the no-ad route out of the splash: the
                // banner expands, and then the same prompt and overlay steps run as on the ad
                // routes.
                if (msg.what == 111) {
                    activity.animateBannerExpand();
                    activity.showStartupPrompts();
                    activity.showGuideOverlay();
                }
            }
        }
    }

    @Bind(R.id.pager)
    SwipeViewPager mPager;
    /**
     * Either the instance recovered from the fragment manager after recreation or a new one; the
     * pager adapter always returns this same object.
     */
    EntranceFragment entranceFragment;
    /**
     * Pixel height set by setupBanner and read by fitSubtitleText, so the banner must be sized
     * before the text is fitted; it stays 0 when the splash is skipped.
     */
    private int bannerHeight = 0;
    /**
     * Read from EXTRA_FROM_SPLASH only on a fresh start, not on restore, so a recreated activity
     * does not replay the splash.
     */
    private boolean fromSplash = false;
    /**
     * When true, showStartupPrompts does nothing.
     */
    private boolean fromOutside = false;
    private PagerAdapter pagerAdapter;
    private ImageView bannerImage;
    private LinearGradientTextView titleView;
    private LinearGradientTextView subtitleView;
    private RewardAdDialog rewardAdManager;
    private ValueAnimator splashAnimator;

    /**
     * On selection the fragment is notified and edge dragging is turned back on.
     */
    private SwipeViewPager.SwipePageListener pageListener = new SwipeViewPager.SimpleSwipePageListener() {
        @Override
        public void onPageSelected(int position) {
            entranceFragment.onPageSelected();
            mPager.setEdgesDragEnable(true);
        }

        @Override
        public void onPageScrolled(int position) {
            super.onPageScrolled(position);
        }
    };

    /**
     * Posted for two seconds when a splash ad is shown. It enters the screen unless entry has
     * already happened or the ad paused the activity in the meantime.
     */
    private Runnable timeoutTask = new SplashTimeoutTask(this);

    private View splashLayout;
    /**
     * True while a splash ad is on screen, as reported by SplashAdManager.show; onPause and
     * onResume use it to recognise a pause caused by the ad.
     */
    private boolean pendingLaunch;
    /**
     * Set by whichever entry route runs first. The ad callback, the timeout and onResume each
     * check it, so none of them repeats an entry.
     */
    private boolean entered;
    /**
     * Set only if the activity paused while a splash ad was pending. This stops the timeout from
     * entering behind the ad and leaves entry to onResume or the ad callback.
     */
    private boolean wasPaused;
    /**
     * Kept so that onResume can refresh the dialog while it is showing.
     */
    private GuideDialog guideDialog;
    // cleared while another prompt is shown in the same startup pass
    private boolean promoAllowed = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entrance);
        ButterKnife.bind(this);
        initialize(savedInstanceState);
        pendingLaunch = false;
        entered = false;
        wasPaused = false;
    }

    /**
     * Order matters: the intent flags must be read before setupPager, which branches on
     * fromSplash.
     */
    private void initialize(Bundle savedInstanceState) {
        readIntentFlags(savedInstanceState);
        setupPager();
        initRewardAdManager();
    }

    private void initRewardAdManager() {
        rewardAdManager = new RewardAdDialog(this);
        rewardAdManager.onStart();
    }

    public RewardAdDialog getRewardAdManager() {
        return rewardAdManager;
    }

    /**
     * True only when the guide setting is on, the SVipPurchaseActivity page has never been
     * entered, ads are not removed and the user is not VIP. A true result makes showStartupPrompts
     * show none of its dialogs and skip the promo launch.
     */
    public static boolean shouldShowPromo() {
        return AppPreferences.isGuideEnabled()
                && !SVipPurchaseActivity.hasEnteredSvipPage()
                && !AppPreferences.isAdRemoved()
                && !BillingManager.getInstance().isVip();
    }

    /**
     * Runs once per entry, and only for launches not marked EXTRA_FROM_OUTSIDE. The SVipFreeDialog
     * is tried first, then the GIF or collage guide, then PromoLauncher. Any earlier choice clears
     * promoAllowed so that later ones are skipped, and promoAllowed is set back to true at the
     * end.
     */
    private void showStartupPrompts() {
        boolean promoShown = false;
        if (!fromOutside) {
            boolean hasPromo = shouldShowPromo();
            if (hasPromo) {
                promoAllowed = false;
            }
            // The SVipFreeDialog appears once in total, since its shown flag is persisted, and
            // only if at least 24 hours have passed since the last recorded prompt time; a last
            // time of 09:00 makes it due from 09:00 the next day.
            if (!hasPromo && !AppPreferences.isStartupPromoShown()
                    && isDailyPromoDue()
                    && !BillingManager.getInstance().isVip()) {
                promoAllowed = false;
                new SVipFreeDialog(this).show();
                promoShown = true;
                AppPreferences.markStartupPromoShown();
            }
            // Recorded on every pass, whether or not a dialog showed, so isDailyPromoDue measures
            // from the previous pass. On a new day the block below then sets it to 0, which makes
            // the next check due at once.
            AppPreferences.setLastPromoTime(System.currentTimeMillis());
            // Guides also need the eight-hour ad interval. The GIF guide is tried first, and the
            // collage guide only once the GIF guide has been shown, so at most one guide appears
            // per pass.
            if (!hasPromo && !promoShown && isAdIntervalElapsed()) {
                if (!AppPreferences.isGifGuideShown()) {
                    // With the guide setting off, the GIF guide is skipped, and because the else
                    // branch is not taken, no collage guide shows either.
                    if (AppPreferences.isGuideEnabled()) {
                        RemoteConfig extConfig = RemoteConfig
                                .getInstance();
                        String guideStickerId = extConfig
                                .getString("114");
                        // Both the remote config value and the URL it maps to must be non-empty.
                        // Otherwise no dialog appears and the shown flag stays unset, so a later
                        // pass tries again.
                        if (!TextUtils.isEmpty(guideStickerId)) {
                            String guideStickerFile = extConfig
                                    .getUrl(guideStickerId);
                            if (!TextUtils.isEmpty(guideStickerFile)) {
                                guideDialog = new GuideDialog(this, R.string.guide_gif_sticker_title,
                                        R.string.guide_gif_sticker_content, R.string.try_it, guideStickerFile,
                                        () -> GalleryActivity.openSticker(EntranceActivity.this,
                                                "com.melbera.photoeditor.sticker.gif", "hot"));
                                guideDialog.show();

                                AppPreferences.setGifGuideShown(true);
                                AppPreferences.setGifGuidePending(false);
                                AppPreferences.commit();
                                promoAllowed = false;
                            }
                        }
                    }
                } else if (!AppPreferences.isCollageGuideShown()) {
                    RemoteConfig extConfig = RemoteConfig.getInstance();
                    String guideStickerId = extConfig
                            .getString("104");
                    if (!TextUtils.isEmpty(guideStickerId)) {
                        String guideStickerFile = extConfig
                                .getUrl(guideStickerId);
                        if (!TextUtils.isEmpty(guideStickerFile)) {
                            guideDialog = new GuideDialog(this, R.string.guide_collage_title,
                                    R.string.guide_collage_content, R.string.try_it, guideStickerFile,
                                    () -> GalleryActivity.openCollage(EntranceActivity.this, ""));
                            guideDialog.show();
                            AppPreferences.setCollageGuideShown(true);
                            AppPreferences.commit();
                            promoAllowed = false;
                        }
                    }
                }
            }
            // On the first pass of a new calendar day, the promo launches with true only if the
            // previous recorded day was yesterday. The daily counters, the last prompt time and
            // today's auto-show count are all reset. On the same day the promo launches with false
            // whenever no dialog has taken the pass.
            if (!DateUtils.isToday(AppPreferences.getLastDailyDate())) {
                if (promoAllowed
                        && isYesterday(AppPreferences.getLastDailyDate())) {
                    PromoLauncher.launch(this,
                            true, null);
                }
                AppPreferences.setLastDailyDate(System.currentTimeMillis());
                AppPreferences.setLaunchCount(1);
                AppPreferences.setLastPromoTime(0);
                AppPreferences.setPromoCount(0);
                AppPreferences.setGifCount(0);
                AppPreferences.setRewardCount(0);
                AppPreferences2.getInstance().putInt(
                        "SP_KEY_COUNT_SHOW_SVIP_ACTIVITY_AUTO_TODAY", 0);
                SVipManager.getInstance().setEditCompleteShown(false);
            } else if (promoAllowed) {
                PromoLauncher.launch(this, false, null);
            }
            promoAllowed = true;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Touches are reported as handled without reaching any view until the fragment says its
        // layout is ready.
        if (entranceFragment.isLayoutReady()) {
            return super.dispatchTouchEvent(ev);
        }
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only a pause that happens while a splash ad is pending is recorded.
        if (pendingLaunch) {
            wasPaused = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // When returning from a splash ad that paused the activity, entry happens here, because
        // the timeout refuses to enter while wasPaused is set.
        if (pendingLaunch && !entered) {
            entered = true;
            pendingLaunch = false;
            if (splashLayout != null) {
                splashLayout.setVisibility(View.GONE);
            }
            showStartupPrompts();
            showGuideOverlay();
            notifyFragmentResumed();
        }

        if (guideDialog != null && guideDialog.isShowing()) {
            guideDialog.refresh();
        }

    }

    private boolean isAdIntervalElapsed() {
        long lastAdTime = AppPreferences.getLastAdTime();
        // 8 * 3600 * 1000 is 28,800,000 ms, eight hours; it fits in an int and is widened for the
        // long subtraction.
        return System.currentTimeMillis() - lastAdTime >= 8 * 3600 * 1000;
    }

    private boolean isDailyPromoDue() {
        long lastSvipPromoTime = AppPreferences.getLastPromoTime();
        // 86,400,000 ms, 24 hours counted from the stored time rather than by calendar day.
        return System.currentTimeMillis() - lastSvipPromoTime >= 1000 * 60 * 60 * 24;
    }

    /**
     * Moves the given time's local date forward one day and compares year, month and day with the
     * current local date. For the last day of a month, the step normalises to the 1st of the next
     * month, so that day still counts as yesterday.
     */
    private boolean isYesterday(long timestamp) {
        Time today = new Time();
        today.set(timestamp);
        // step to the following day so month and year boundaries are handled
        today.monthDay += 1;
        today.normalize(true);
        int year = today.year;
        int month = today.month;
        int day = today.monthDay;
        today.set(System.currentTimeMillis());
        return year == today.year && month == today.month && day == today.monthDay;
    }

    private void setupPager() {
        // After recreation the fragment manager may already hold the EntranceFragment, and it is
        // reused here; if several match, the last one found is kept.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment != null && fragment instanceof EntranceFragment) {
                    entranceFragment = (EntranceFragment) fragment;
                }
            }
        }
        if (entranceFragment == null) {
            entranceFragment = new EntranceFragment();
        }
        entranceFragment.onPageSelected();
        pagerAdapter = new EntranceFragmentPagerAdapter(getSupportFragmentManager());
        mPager.setAdapter(pagerAdapter);
        mPager.addPageListener(pageListener);
        mPager.setEdgesDragEnable(true);
        // getStartPageIndex always returns 0, the only page.
        mPager.setCurrentItem(getStartPageIndex());
        splashLayout = findViewById(R.id.splash_layout);
        titleView = (LinearGradientTextView) findViewById(R.id.textview1);
        subtitleView = (LinearGradientTextView) findViewById(R.id.textview2);
        titleView.setGradientColors(0xFFFC8548, 0xFFFF409C, 0x474747);
        subtitleView.setGradientColors(0xFFFC8548, 0xFFFF409C, 0x474747);
        TextStyler.applyStyle(titleView, subtitleView);
        // Without the splash, the overlay is hidden at once and the fragment's own entrance
        // animation is enabled; no entry route is started.
        if (!fromSplash) {
            splashLayout.setVisibility(View.GONE);
            entranceFragment.enableEntranceAnim();
        } else {
            // setupBanner must run before fitSubtitleText, which subtracts the banner height.
            setupBanner();
            fitSubtitleText();
            // The title animation waits for the first pre-draw, when the views have been measured.
            // The listener removes itself so it fires once, and returning false skips drawing that
            // one frame.
            titleView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    if (titleView != null) {
                        titleView.getViewTreeObserver().removeOnPreDrawListener(this);
                        animateTitleOut();
                    }
                    return false;
                }
            });
            AnalyticsTracker.trackEvent("splash_loading");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Marks the bundle so that readIntentFlags leaves fromSplash false after recreation.
        outState.putBoolean("EXTRA_FROM_RESTORE", true);
    }

    /**
     * Grows the subtitle paint one pixel at a time from its current size. It stops when the text
     * reaches the width (screen width minus 34dp) or the line height exceeds the room below the
     * banner (screen height minus banner height minus 10dp), then steps back one pixel. Sizes
     * above 500 px end the loop. Both texts get the result.
     */
    private void fitSubtitleText() {
        String text = subtitleView.getText().toString();
        int textWidth = DisplayUtils.getScreenWidth(this) - DisplayUtils.dp2px(this, 34);
        float textSize = subtitleView.getTextSize();
        int textHeight = DisplayUtils.getScreenHeight(this) - bannerHeight - DisplayUtils.dp2px(this, 10);
        Paint paint = subtitleView.getPaint();
        while (true) {
            if (textSize > 500) {
                break;
            }
            // The paint still holds the size from the previous step, so subtracting one gives the
            // last size that fitted; if 41 px is the first size too wide, 40 px is applied.
            if ((int) paint.measureText(text) >= textWidth) {
                textSize -= 1;
                break;
            }
            if ((int) paint.descent() - (int) paint.ascent() > textHeight) {
                textSize -= 1;
                break;
            }
            textSize += 1;
            paint.setTextSize(textSize);
        }
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleView.getTextSize());
    }

    /**
     * After 820 ms both texts fade in over 800 ms and then fade out over 320 ms. When the title's
     * fade-out ends, the splash hands over either to a splash ad or, with ads off, to message 111.
     */
    private void animateTitleOut() {
        ThreadPool.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (titleView != null) {
                    subtitleView.fadeIn(800, null);
                    titleView.fadeIn(800, new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            if (titleView != null) {
                                titleView.animate()
                                        .alpha(0f)
                                        .setDuration(320)
                                        .setListener(new AnimatorListenerAdapter() {
                                            @Override
                                            public void onAnimationEnd(Animator animation) {
                                                super.onAnimationEnd(animation);
                                                // Left during the title: onDestroy cleans up, so nothing enters.
                                                if (isFinishing()) {
                                                    return;
                                                }
                                                if (AppPreferences.isSplashAdEnabled()) {
                                                    // Entry steps run by the ad manager when the ad
                                                    // completes, or run directly when no ad could be
                                                    // shown; the entered check keeps them from repeating
                                                    // an entry that the timeout or onResume already
                                                    // made.
                                                    DelayedTask splashCompleteTask = new DelayedTask(1) {
                                                        @Override
                                                        public void run() {
                                                            if (!entered) {
                                                                entered = true;
                                                                pendingLaunch = false;
                                                                if (splashLayout != null) {
                                                                    splashLayout.setVisibility(View.GONE);
                                                                }
                                                                showStartupPrompts();
                                                                showGuideOverlay();
                                                                notifyFragmentResumed();
                                                            }
                                                        }
                                                    };
                                                    // A true result means an ad is now showing. Entry
                                                    // then waits for this task, for onResume after a
                                                    // pause caused by the ad, or for the two-second
                                                    // timeout.
                                                    pendingLaunch = SplashAdManager.getInstance()
                                                            .show(splashCompleteTask, getString(R.string.app_name));
                                                    if (!pendingLaunch) {
                                                        splashCompleteTask.execute();
                                                    } else {
                                                        postDelayed(timeoutTask, 2 * 1000);
                                                    }
                                                } else {
                                                    AppPreferences.resetStartupPrompt();
                                                    messageHandler.sendEmptyMessage(111);
                                                }
                                            }
                                        })
                                        .start();
                                subtitleView.animate()
                                        .alpha(0f)
                                        .setDuration(320)
                                        .start();
                            }
                        }
                    });
                }
            }
        }, 820);
    }

    private int getStartPageIndex() {
        return 0;
    }

    /**
     * EXTRA_FROM_OUTSIDE is read on every creation, restored or not; EXTRA_FROM_SPLASH only when
     * the bundle lacks the restore marker. With no intent, both flags stay false.
     */
    private void readIntentFlags(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            if (savedInstanceState == null
                    || !savedInstanceState.getBoolean("EXTRA_FROM_RESTORE", false)) {
                fromSplash = intent.getBooleanExtra("EXTRA_FROM_SPLASH", false);
            }
            fromOutside = intent.getBooleanExtra("EXTRA_FROM_OUTSIDE", false);
        }
    }

    @Override
    public void onBackPressed() {
        // An open gift box is closed by Back before the activity handles Back itself.
        if (GiftBoxManager.isShowing()) {
            GiftBoxManager.dismiss(this);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the splash timeout and the pending 111 messages and cancels a running banner
        // animation, along with the ad and task cleanups below.
        removeCallbacks(timeoutTask);
        ButterKnife.unbind(this);
        messageHandler.removeMessages(111);
        messageHandler.removeCallbacks(null);
        if (splashAnimator != null && splashAnimator.isRunning()) {
            splashAnimator.cancel();
        }
        rewardAdManager.onDestroy();
        TaskCleaner.getInstance().clean();
        EnterPageController.getInstance().destroyAd();
    }

    /**
     * Animates bannerImage over 480 ms from its current size to the screen width minus 48dp, with
     * the height at 166/234 of that width, while elevation rises from 0 to 66dp. On a 1080 px
     * screen at density 3 the end size is 936 by 664 px (936 * 166 / 234) and the end elevation
     * 198 px.
     */
    private void animateBannerExpand() {
        final ImageView imageView = bannerImage;
        final int startWidth = bannerImage.getWidth();
        final int startHeight = bannerImage.getHeight();
        final int endWidth = DisplayUtils.getScreenWidth(getApplicationContext()) - DisplayUtils.dp2px(this, 24 * 2);
        final int endHeight = endWidth * 166 / 234;
        final float startElevation = 0;
        final float endElevation = DisplayUtils.dp2px(this, 66);
        splashAnimator = ValueAnimator.ofFloat(0, 1);
        splashAnimator.setDuration(480);
        splashAnimator.setInterpolator(new DecelerateInterpolator());
        ViewCompat.setElevation(imageView, startElevation);
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // The current size is written into the layout params as fixed pixels first, so the
        // animation starts exactly where the view is.
        params.width = startWidth;
        params.height = startHeight;
        imageView.requestLayout();
        splashAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (Float) animation.getAnimatedValue();
                ViewCompat.setElevation(imageView, startElevation + (endElevation - startElevation) * fraction);
                ViewGroup.LayoutParams params = imageView.getLayoutParams();
                params.width = (int) (startWidth + (endWidth - startWidth) * fraction);
                params.height = (int) (startHeight + (endHeight - startHeight) * fraction);
                imageView.requestLayout();
            }
        });
        splashAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Entry counts as done as soon as expansion starts; clearing the splash background
                // lets the content underneath show while the banner grows.
                entered = true;
                notifyFragmentResumed();
                if (splashLayout != null) {
                    splashLayout.setBackgroundColor(0);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The splash overlay is hidden 100 ms after expansion ends.
                ThreadPool.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (splashLayout != null) {
                            splashLayout.setVisibility(View.GONE);
                        }
                    }
                }, 100);
                // On first run only, the fragment's horizontal scroll starts 500 ms later if the
                // fragment is still attached, and the first-run flag is then cleared; the listener
                // removes itself only in this branch.
                if (AppPreferences.isFirstRunPending()) {
                    ThreadPool.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (entranceFragment != null && !entranceFragment.isDetached()) {
                                AppPreferences.setFirstRunPending(false);
                                entranceFragment.startHorizontalScroll();
                            }
                        }
                    }, 500);
                    animation.removeListener(this);
                }
            }
        });
        splashAnimator.start();
    }

    private void notifyFragmentResumed() {
        if (entranceFragment != null) {
            entranceFragment.playIntroAnimation();
        }
    }

    /**
     * The banner fills the screen width, with a height of 419/360 of it: 1080 px wide gives 1257
     * px (1080 * 419 / 360, integer division). The height is also stored in the field for
     * fitSubtitleText.
     */
    private void setupBanner() {
        bannerImage = (ImageView) findViewById(R.id.banner_img);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bannerImage.getLayoutParams();
        int bannerWidth = DisplayUtils.getScreenWidth(getApplicationContext());
        int bannerHeight = bannerWidth * 419 / 360;
        params.width = bannerWidth;
        params.height = bannerHeight;
        this.bannerHeight = bannerHeight;
        loadBannerImage();
    }

    /**
     * Loads the preview of the first child of the first child of the store's root module, cut at
     * the first '#' with only the part before it used. If any level is missing or empty, no image
     * is loaded.
     */
    private void loadBannerImage() {
        StoreOnlineBean rootModule = StickerStoreManager.getInstance().getRootModule();
        if (rootModule != null) {
            if (rootModule.getChildModules() != null && rootModule.getChildModules().size() > 0) {
                StoreOnlineBean firstModule = rootModule.getChildModules().get(0);
                if (firstModule.getChildModules() != null && firstModule.getChildModules().size() > 0) {
                    ImageLoader.display(this, firstModule.getChildModules().get(0).getPreview().split("#")[0], 0, bannerImage, true);
                }
            }

        }
    }

    /**
     * One page only, always backed by entranceFragment.
     */
    public class EntranceFragmentPagerAdapter extends FragmentPagerAdapter {

        public EntranceFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return entranceFragment;
        }

        @Override
        public int getCount() {
            return 1;
        }
    }

    /**
     * Holds the activity weakly. It enters only if no other route has entered and the activity has
     * not paused since the ad appeared. It leaves pendingLaunch unchanged, and onResume then skips
     * entry because entered is true.
     */
    private static class SplashTimeoutTask implements Runnable {
        private final WeakReference<EntranceActivity> activityRef;

        private SplashTimeoutTask(EntranceActivity activity) {
            activityRef = new WeakReference<EntranceActivity>(activity);
        }

        @Override
        public void run() {
            EntranceActivity activity = activityRef.get();
            if (activity != null && !activity.entered && !activity.wasPaused) {
                activity.entered = true;
                if (activity.splashLayout != null) {
                    activity.splashLayout.setVisibility(View.GONE);
                }
                activity.showStartupPrompts();
                activity.showGuideOverlay();
                activity.notifyFragmentResumed();
            }
        }
    }

    private GuideOverlay guideOverlay;

    /**
     * Created on first use and shown only if not already showing, so repeated entry routes do not
     * stack it.
     */
    private void showGuideOverlay() {
        if (guideOverlay == null) {
            guideOverlay = new GuideOverlay(this);
        }
        if (!guideOverlay.isShowing()) {
            guideOverlay.show();
        }
    }
}
