/*
 * Runs the home screen: a vertical list whose header holds a banner carousel and a horizontal row
 * of feature buttons, followed by store module rows, GIF rows and ad rows. Store data is loaded on
 * creation and on retry; onStoreUpdated rebuilds banner items in reloadContent and list rows in
 * buildItems, and refreshList pushes rows to the adapter once both rows and GIF searches are done.
 * Until the intro animation ends, refreshes after the first are deferred through mPendingRefresh
 * and a delayed-refresh chain. Ads, reward dialogs, downloads and permission results all edit the
 * same two item lists.
 */
package com.melbera.camera.ui.entrance;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.ox.component.AppContext;
import com.ox.component.log.Logger;
import com.ox.component.utils.ConsentChecker;
import com.ox.component.utils.DisplayUtils;
import com.ox.component.utils.thread.ThreadPool;
import com.melbera.camera.R;
import com.melbera.camera.ads.AdCache;
import com.melbera.camera.ads.AdLoader;
import com.melbera.camera.ads.TaskCleaner;
import com.melbera.camera.reward.RewardAdDialog;
import com.melbera.camera.app.BaseGalleryActivity;
import com.melbera.camera.app.ItemClickHelper;
import com.melbera.camera.config.RemoteConfig;
import com.melbera.camera.event.DownloadEvent;
import com.melbera.camera.event.FloatPermissionEvent;
import com.melbera.camera.gif.api.GifCache;
import com.melbera.camera.gif.api.GifLoader;
import com.melbera.camera.gif.bean.ResponseBase;
import com.melbera.camera.gif.bean.SearchResults;
import com.melbera.camera.gif.bean.TenorResult;
import com.melbera.camera.imageloader.ImageLoader;
import com.melbera.camera.preference.AppPreferences;
import com.melbera.camera.store.activity.BackgroundDetailActivity;
import com.melbera.camera.store.activity.CategoryDetailActivity;
import com.melbera.camera.store.activity.GifMoreActivity;
import com.melbera.camera.store.activity.StickerDetailActivity;
import com.melbera.camera.store.activity.StoreActivity;
import com.melbera.camera.store.activity.StoreMoreActivity;
import com.melbera.camera.store.activity.TemplateDetailActivity;
import com.melbera.camera.store.activity.TemplateStoreActivity;
import com.melbera.camera.store.download.DownloadManager;
import com.melbera.camera.store.module.PackageReceiver;
import com.melbera.camera.store.module.StickerStoreManager;
import com.melbera.camera.store.module.StoreDataManager;
import com.melbera.camera.store.module.StoreManager;
import com.melbera.camera.store.module.StoreOnlineBean;
import com.melbera.camera.store.module.StoreStateHelper;
import com.melbera.camera.store.service.AdExposureTracker;
import com.melbera.camera.store.service.GridExposureTracker;
import com.melbera.camera.store.service.StoreDownloader;
import com.melbera.camera.store.view.BannerConfig;
import com.melbera.camera.store.view.StoreBannerHeaderView;
import com.melbera.camera.store.view.item.StoreSingleItem;
import com.melbera.camera.svip.ResourcePaths;
import com.melbera.camera.svip.SVipManager;
import com.melbera.camera.svip.SkuDetailsCache;
import com.melbera.camera.ui.PromoLauncher;
import com.melbera.camera.ui.entrance.view.AdItemBean;
import com.melbera.camera.ui.entrance.view.EntranceItem;
import com.melbera.camera.ui.entrance.view.GifItemBean;
import com.melbera.camera.ui.entrance.view.ItemClickListener;
import com.melbera.camera.ui.entrance.view.ModuleItem;
import com.melbera.camera.ui.entrance.view.PermissionItem;
import com.melbera.camera.ui.entrance.view.SpaceItem;
import com.melbera.camera.ui.gallery.GalleryActivity;
import com.melbera.camera.ui.main.MainActivity;
import com.melbera.camera.ui.settings.FirstSettingsActivity;
import com.melbera.camera.umeng.AnalyticsTracker;
import com.melbera.camera.util.DownloadCheckUtil;
import com.melbera.camera.util.LinkOpener;
import com.melbera.camera.util.PermissionUtil;
import com.melbera.camera.util.TextStyleHelper;
import com.melbera.camera.util.TextStyler;
import com.melbera.camera.widget.HRecyclerView;
import com.melbera.camera.widget.adapter.WrapperAdapter;
import com.melbera.camera.widget.animator.StoreItemAnimator;
import com.superpro.billing.BillingClientManager;
import com.superpro.billing.ProductQuery;
import com.superpro.billing.core.BillingManager;

import com.superpro.sdk.ad.adsession.AdSessionTracker;
import com.superpro.sdk.link.UrlLauncher;
import com.superpro.common.util.DelayedTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Main page fragment with the entrance buttons, the store banner and the store modules.
 */
public class EntranceFragment extends BaseGalleryActivity
        implements View.OnClickListener, RewardAdDialog.RewardGrantListener,
        ItemClickHelper.OnItemClickListener, GifLoader.GifCallback, StoreStateHelper.StoreCallback {

    /**
     * The generated view binder fills these fields in onViewCreated; its unbind sets them back to
     * null.
     */
    @Bind(R.id.list_view)
    RecyclerView mListView;
    @Bind(R.id.titlebar)
    View mTitleBar;
    @Bind(R.id.tv_head_text)
    TextView mHeadTextView;
    @Bind(R.id.iv_setting)
    View mSettingView;
    @Bind(R.id.divider)
    View mTitleBarDivider;
    @Bind(R.id.error_layout)
    View mErrorLayout;
    @Bind(R.id.iv_svip_icon)
    ImageView mSVipIconView;
    @Bind(R.id.fl_svip_guide)
    FrameLayout mSVipGuideLayout;
    @Bind(R.id.lav_svip_guide)
    LottieAnimationView mSVipGuideAnimationView;

    private int mStartIndex = 0;

    /**
     * Horizontal button row inside the list header, taken from the header layout in
     * initBannerHeader; startHorizontalScroll and getRecyclerView act on it.
     */
    private HRecyclerView mEntranceList;
    /**
     * Only assigned in startHorizontalScroll and never cleared, so the hint scroll runs at most
     * once per fragment instance.
     */
    private ValueAnimator mScrollAnimator;
    /**
     * Either shared from EntranceActivity or created here in onAttach; mOwnsRewardManager records
     * which, so onDetach only destroys one this fragment created.
     */
    private RewardAdDialog mRewardAdManager;
    /**
     * Wraps mEntranceAdapter to add the list header and, once rows exist, a footer; its header
     * count offsets adapter positions against row indices.
     */
    private WrapperAdapter mGridAdapter;
    private ViewGroup mListHeader;
    private ButtonAdapter mTopAdapter;
    private StoreBannerHeaderView mBannerHeader;
    /**
     * Banner carousel contents: up to two store recommends or the default banner, with ad items
     * placed between them by addAdBanner.
     */
    private List<EntranceItem> mBannerItems = new ArrayList<>();
    /**
     * Rows of the vertical list; rebuilt in buildItems and also edited by the ad trackers, GIF
     * callbacks and permission checks.
     */
    private List<EntranceItem> mEntranceItems = new ArrayList<>();
    /**
     * Ad rows taken from the previous build, handed to the flow tracker so it can place them again
     * in the new rows.
     */
    private List<AdItemBean> mPrevAdItems;
    private GifLoader mGifLoader;
    /**
     * Per GIF keyword: true when no cached results existed and a search response must fill the
     * row, false when the cache already filled it. Its size is the number of responses onGifLoaded
     * waits for.
     */
    private Map<String, Boolean> mGifLoadStates;
    /**
     * Count of GIF search responses, success or error, received since the last build.
     */
    private int mGifPendingCount = 0;
    /**
     * False while a build with a GIF module waits for its search responses; isDataReady needs it
     * true.
     */
    private boolean mGifAllLoaded = true;
    /**
     * True once buildItems has finished the rows; isDataReady needs it together with
     * mGifAllLoaded.
     */
    private boolean mItemsReady = false;
    /**
     * Stays true when every GIF keyword was found in the cache, letting buildItems mark GIFs as
     * loaded without waiting.
     */
    private boolean mAllGifsCached = true;
    /**
     * Title bar text colours; updateHeaderAlpha scales their alpha with scrolling.
     */
    private TextStyleHelper mTitleBarStyle;
    /**
     * Last value applied by the hint scroll animator, so each update scrolls only by the
     * difference.
     */
    private int mScrollOffset;
    private TaskCleaner mTaskCleaner;
    /**
     * True between onResume and onPause; showSVipGuide checks it both before and after its delay.
     */
    private boolean mResumed;
    private boolean mPendingPermissionCheck = false;
    private boolean mPermissionRequested = false;
    /**
     * Set while an overlay-permission result is awaited; the permission check runnable logs the
     * result only when this is set and then clears it.
     */
    private boolean mFloatPermissionPending = false;
    private boolean mStorageRequestPending = false;
    /**
     * Chooses the analytics label of the overlay result: the detail-page label when the request
     * came through a FloatPermissionEvent.
     */
    private boolean mFloatFromDetail = false;

    private EntranceListAdapter mEntranceAdapter;
    /**
     * Flow ad tracker that places ad rows among mEntranceItems; created by loadFlow and dropped by
     * releaseFlow.
     */
    private AdExposureTracker mFlowAd;
    /**
     * Grid ad tracker that attaches ads to module rows; created by loadGridFlow and dropped by
     * releaseGridFlow.
     */
    private GridExposureTracker mGridFlowAd;

    /**
     * Listener for item clicks in the entrance list.
     */
    protected ItemClickListener mItemClickListener = new ItemClickListener() {

        // Acts on module types 3 and 5 only; other types do nothing. An installed item that is not
        // an external-store download opens straight away; otherwise the idle-status statistics run
        // and the click goes either to the reward dialog or to handleStoreClick.
        @Override
        public void onDownloadClick(final StoreOnlineBean bean, final ImageView imageView, View anchor, int moduleType) {
            if (null != bean) {
                boolean downloaded = StickerStoreManager.isInstalled(bean);

                if (moduleType == 3) {
                    if (downloaded && !bean.isDownloadOnGP()) {
                        // The editor opens only when checkInstallable accepts the item's version
                        // code; the use and complete events are logged either way.
                        if (DownloadCheckUtil.checkInstallable(getActivity(), 3,
                                bean.getVersioncode())) {
                            // Opening goes through the shared TaskCleaner scheduler as an
                            // immediate task instead of running inline.
                            scheduleTask(true, new DelayedTask(1) {
                                @Override
                                public void run() {
                                    GalleryActivity.openSticker(getActivity(), bean.getPkgName(), "");
                                }
                            });
                        }
                        AnalyticsTracker.trackUse("sticker_" + bean.getName());
                        AnalyticsTracker.trackComplete("sticker_" + bean.getName());
                    } else {
                        // STATUS_IDLE from DownloadManager is counted as a finished download:
                        // download statistics, the download counter and a promo run here.
                        if (DownloadManager.STATUS_IDLE == DownloadManager.getInstance().getStatus(bean.getPkgName())) {
                            AnalyticsTracker.trackClick("sticker_download_" + bean.getName());
                            AnalyticsTracker.trackDownloadSuccess("sticker_" + bean.getName());
                            AnalyticsTracker.trackApply("sticker_" + bean.getName());
                            AppPreferences.resetSessionCount();
                            AppPreferences.setDownloadCount(AppPreferences.getDownloadCount() + 1);
                            PromoLauncher.launch(getActivity(), false, null);
                        }
                        if (RewardAdDialog.canShowReward(bean, 3)
                                && !bean.isDownloadOnGP()) {
                            // With no reward manager this throws when consent is given or test
                            // mode is on; otherwise the click ends here and nothing is downloaded.
                            if (mRewardAdManager == null) {
                                if (ConsentChecker.isConsentGiven() || com.superpro.sdk.RemoteConfig.INSTANCE.isTestMode()) {
                                    throw new RuntimeException("reward ad manager is null");
                                }
                            } else {
                                mRewardAdManager.requestReward(bean, 3, anchor);
                            }
                        } else {
                            // Items that need no reward are logged as an external-store click or a
                            // free click, then handed to handleStoreClick.
                            if (bean.isDownloadOnGP()) {
                                AnalyticsTracker.trackDownload("fun", "download_state", "event", "apk_click");
                            } else {
                                AnalyticsTracker.trackDownload("fun", "download_state", "event", "free_click");
                            }
                            handleStoreClick(bean, 3);
                        }
                    }

                } else if (moduleType == 5) {
                    // Same flow as the type 3 branch, but an installed item opens in the template
                    // editor with its param parsed as an integer.
                    if (downloaded && !bean.isDownloadOnGP()) {
                        if (DownloadCheckUtil.checkInstallable(getActivity(), 5,
                                bean.getVersioncode())) {
                            scheduleTask(true, new DelayedTask(1) {
                                @Override
                                public void run() {
                                    GalleryActivity.openTemplate(getActivity(),
                                            bean.getPkgName(), Integer.valueOf(bean.getParam()));
                                }
                            });
                        }
                        AnalyticsTracker.trackUse("template_" + bean.getName());
                        AnalyticsTracker.trackComplete("template_" + bean.getName());
                    } else {
                        if (DownloadManager.STATUS_IDLE == DownloadManager.getInstance().getStatus(bean.getPkgName())) {
                            AnalyticsTracker.trackClick("template_download_" + bean.getName());
                            AnalyticsTracker.trackDownloadSuccess("template_" + bean.getName());
                            AnalyticsTracker.trackApply("template_" + bean.getName());
                            AppPreferences.setDownloadCount(AppPreferences.getDownloadCount() + 1);
                            PromoLauncher.launch(getActivity(), false, null);
                        }
                        if (RewardAdDialog.canShowReward(bean, 5)
                                && !bean.isDownloadOnGP()) {
                            if (mRewardAdManager == null) {
                                if (ConsentChecker.isConsentGiven() || com.superpro.sdk.RemoteConfig.INSTANCE.isTestMode()) {
                                    throw new RuntimeException("reward ad manager is null");
                                }
                            } else {
                                mRewardAdManager.requestReward(bean, 5, anchor);
                            }
                        } else {
                            if (bean.isDownloadOnGP()) {
                                AnalyticsTracker.trackDownload("fun", "download_state", "event", "apk_click");
                            } else {
                                AnalyticsTracker.trackDownload("fun", "download_state", "event", "free_click");
                            }
                            handleStoreClick(bean, 5);
                        }
                    }
                }
            }
        }

        @Override
        public void onDetailClick(StoreOnlineBean bean, ImageView view, int moduleType, boolean hasDetail) {
            if (null != bean) {
                if (moduleType == 1) {
                    CategoryDetailActivity.start(getActivity(), bean, 1, 1);
                    AnalyticsTracker.trackOpen("filter_" + bean.getName());
                    AnalyticsTracker.trackShow("filter_" + bean.getName());

                } else if (moduleType == 3) {
                    StickerDetailActivity.start(getActivity(), bean, 1, view);
                    AnalyticsTracker.trackOpen("sticker_" + bean.getName());
                    AnalyticsTracker.trackShow("sticker_" + bean.getName());

                } else if (moduleType == 5) {
                    TemplateDetailActivity.start(getActivity(), bean, 22, "");
                    AnalyticsTracker.trackOpen("template_" + bean.getName());
                    AnalyticsTracker.trackShow("template_" + bean.getName());

                } else if (moduleType == 4) {
                    BackgroundDetailActivity.start(getActivity(), bean, 1);
                    AnalyticsTracker.trackOpen("background_" + bean.getName());
                    AnalyticsTracker.trackShow("background_" + bean.getName());
                }
            }
        }

        @Override
        public void onTagClick(StoreOnlineBean bean, String tag, int moduleType) {
        }

        @Override
        public void onCategoryClick(StoreOnlineBean bean, int moduleType) {
            if (null != bean) {
                if (moduleType == 1) {
                    CategoryDetailActivity.start(getActivity(), bean, 1, 1);
                    AnalyticsTracker.trackClick("filter_category_" + bean.getName());
                } else if (moduleType == 3) {
                    AnalyticsTracker.trackClick("sticker_category_" + bean.getName());
                    if (bean.getType() == 3) {
                        StickerDetailActivity.start(getActivity(), bean,
                                1);
                    } else {
                        StoreOnlineBean parent =
                                StickerStoreManager.getInstance().findParentModule(bean);
                        if (null != parent) {
                            StoreMoreActivity.start(getActivity(), parent.getId(), bean.getId());
                        }
                    }
                } else if (moduleType == 5) {
                    StoreOnlineBean parent =
                            StickerStoreManager.getInstance().findParentModule(bean);
                    if (null != parent) {
                        StoreMoreActivity.start(getActivity(),
                                parent.getId(), bean.getId());
                    }
                } else if (moduleType == 4) {
                    BackgroundDetailActivity.start(getActivity(), bean, 1);
                }
            }
        }

        @Override
        public void onGifClick(String category, String from, String keyword, int position) {
            GifMoreActivity.start(getActivity(),
                    category, from, 1, 0, keyword, position);
            AnalyticsTracker.trackClick("sticker_gif_click_" + category);
            AnalyticsTracker.trackGifClick("sticker_gif_click_" + category);
            AnalyticsTracker.trackOpen("sticker_gif_click_" + category);
            AnalyticsTracker.trackShow("sticker_gif_click_" + category);
        }
    };
    private boolean mCanUpdate = true;
    private boolean mFirstLoad = true;
    private boolean mFirstRefresh = true;
    private boolean mInitialState = true;
    private boolean mLayoutReady = false;
    private boolean mScrolledDown = false;
    private boolean mPaused = false;
    private boolean mOwnsRewardManager = false;
    private boolean mPendingRefresh = false;
    private boolean mRefreshScheduled = false;
    private boolean mDataLoading = false;
    /**
     * Runs 500 ms after the latest postRefresh. If a refresh was deferred, it blocks updates by
     * clearing mCanUpdate and posts mRefreshRunnable 3600 ms later, so deferred refreshes are
     * applied together instead of one by one.
     */
    private Runnable mDelayedRefresh = new Runnable() {
        @Override
        public void run() {
            if (mPendingRefresh && !mRefreshScheduled) {
                mRefreshScheduled = true;
                mCanUpdate = false;
                ThreadPool.postDelayed(mRefreshRunnable, 3600);
            }
        }
    };
    /**
     * Message 0 triggers scheduleRefresh on the main thread; senders remove any pending message 0
     * first, so a burst of ad changes yields one refresh a second after the last of them.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                scheduleRefresh();
            }
        }
    };
    /**
     * Re-enables updates and clears the pending flag before refreshing, so that once the initial
     * state is over, scheduleRefresh and refreshList take their update branches instead of
     * deferring again.
     */
    private Runnable mRefreshRunnable = new Runnable() {
        @Override
        public void run() {
            mCanUpdate = true;
            mPendingRefresh = false;
            scheduleRefresh();
            refreshEntranceList();
        }
    };

    /**
     * Drives the premium guide. When the guide animation starts, the guide is recorded as shown
     * and a move of the guide toward the icon and a fade of its layout are set up. When it ends,
     * the layout is hidden and the icon bounces.
     */
    private Animator.AnimatorListener mSvipAnimListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
            AppPreferences.markSvipGuideShown();
            // Each centre is the window position plus half the measured size, and the move is icon
            // centre minus guide centre. Example: icon centre (980, 80) and guide centre (540,
            // 900) give a move of (440, -820).
            int[] iconLocation = new int[2];
            int[] iconGuideLocation = new int[2];
            mSVipIconView.getLocationInWindow(iconLocation);
            mSVipGuideAnimationView.getLocationInWindow(iconGuideLocation);
            iconLocation[0] += mSVipIconView.getMeasuredWidth() / 2;
            iconLocation[1] += mSVipIconView.getMeasuredHeight() / 2;
            iconGuideLocation[0] += mSVipGuideAnimationView.getMeasuredWidth() / 2;
            iconGuideLocation[1] += mSVipGuideAnimationView.getMeasuredHeight() / 2;
            TranslateAnimation translateAnimation = new TranslateAnimation(
                    Animation.ABSOLUTE,
                    0,
                    Animation.ABSOLUTE,
                    iconLocation[0] - iconGuideLocation[0],
                    Animation.ABSOLUTE,
                    0,
                    Animation.ABSOLUTE,
                    iconLocation[1] - iconGuideLocation[1]);
            // The move waits 1320 ms, takes 640 ms and keeps its end position; the layout fade
            // starts at 1430 ms and lasts the same 640 ms.
            translateAnimation.setDuration(640);
            translateAnimation.setStartOffset(1320);
            translateAnimation.setFillAfter(true);
            mSVipGuideAnimationView.startAnimation(translateAnimation);
            mSVipGuideLayout.animate().alpha(0f).setDuration(640).setStartDelay(1430).start();
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // The guide layout is hidden 210 ms after the Lottie animation ends.
            mSVipGuideLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mSVipGuideLayout.setVisibility(View.GONE);
                }
            }, 210);
            // translationY runs from 0 to the icon's height along the custom curve below, so the
            // fraction the curve returns decides how far down the icon sits.
            ObjectAnimator bounceAnim =
                    ObjectAnimator.ofFloat(mSVipIconView, "translationY", 0, mSVipIconView.getHeight());
            bounceAnim.setDuration(680);
            bounceAnim.setInterpolator(new Interpolator() {

                float period = 0.3f;

                // Returns -2^(-10x)·sin((x - period/4)·2π/period) with x = input + 0.06, a
                // decaying wobble. At input 0, x = 0.06 gives about -(0.66 × -0.31) ≈ 0.20, so the
                // icon starts a fifth of its height down. At input 1 the factor 2^(-10.6) is about
                // 0.0006, so the icon ends back at rest.
                @Override
                public float getInterpolation(float input) {
                    input += 0.06f;
                    return 1f - (float) (Math.pow(2f, -10 * input)
                            * Math.sin((input - period / 4) * (2f * Math.PI) / period)
                            + 1f);
                }

            });
            bounceAnim.start();
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_entrance, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding here, before onActivityCreated, makes the bound fields available to the init
        // methods called there.
        ButterKnife.bind(this, view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // initBannerHeader must run before initRecyclerViews because it sets mListHeader and
        // mEntranceList, which the latter adds as the list header and gives an adapter. The store
        // callback is added before loadStoreData so that the reload it starts reports back through
        // onStoreUpdated.
        super.onActivityCreated(savedInstanceState);

        initHeaderViews();
        initBannerHeader();
        initRecyclerViews();

        StickerStoreManager.getInstance().addCallback(this);
        loadStoreData();
        registerAdListener();
        AnalyticsTracker.trackEvent("frequency");
    }

    /**
     * Shows the guide 5 s later if the fragment is resumed both now and then. mPaused is only ever
     * set to true, in onPause, so once the fragment has paused the guide is not scheduled again.
     */
    private void showSVipGuide() {
        if (!mPaused) {
            if (mResumed) {
                postOnUi(new Runnable() {
                    @Override
                    public void run() {
                        if (mResumed) {
                            mSVipGuideLayout.setVisibility(View.VISIBLE);
                            mSVipGuideAnimationView.addAnimatorListener(mSvipAnimListener);
                            mSVipGuideAnimationView.playAnimation();
                        }
                    }
                }, 5000);
            }
        }
    }

    /**
     * Picks the icon for the highest tier bought, checked as lifetime, then annual, then monthly;
     * each tier accepts several product ids. With none bought, the plain icon is used.
     */
    private void updateSVipIcon() {
        if (BillingClientManager.getInstance().isPurchased("com.melbera.lifetimepremium.svip.pc")
                || BillingClientManager.getInstance().isPurchased("com.melbera.lifetimepremium.svip.pc.discount")) {
            mSVipIconView.setImageResource(R.drawable.svip_icon_lifetime);
        } else if (BillingClientManager.getInstance().isPurchased("com.melbera.annualpremium.svip.pc")
                || BillingClientManager.getInstance().isPurchased("com.melbera.annualpro.svip.pc")
                || BillingClientManager.getInstance().isPurchased("com.melbera.annualpremium.svip.pc.v2")
                || BillingClientManager.getInstance().isPurchased("com.melbera.annualpro.svip.pc.v2")) {
            mSVipIconView.setImageResource(R.drawable.svip_icon_annual);
        } else if (BillingClientManager.getInstance().isPurchased("com.melbera.monthlypremium.svip.pc")
                || BillingClientManager.getInstance().isPurchased("com.melbera.monthlypro.svip.pc")
                || BillingClientManager.getInstance().isPurchased("com.melbera.monthlypremium.svip.pc.v2")
                || BillingClientManager.getInstance().isPurchased("com.melbera.monthlypro.svip.pc.v2")) {
            mSVipIconView.setImageResource(R.drawable.svip_icon_monthly);
        } else {
            mSVipIconView.setImageResource(R.drawable.svip_icon_normal);
        }
    }

    /**
     * Nudges the button row to show that it scrolls: halfway through the overflow and back.
     * Example: a 1500 px range on a 1080 px screen animates 0 → 210 and, with REVERSE and one
     * repeat, back to 0, 400 ms each way. Nothing happens when the row is no wider than the screen
     * or the activity is finishing.
     */
    public void startHorizontalScroll() {
        if (null != getActivity() && mScrollAnimator == null && !getActivity().isFinishing()) {
            int scrollDistance = getRecyclerView().computeHorizontalScrollRange();
            if (scrollDistance >= DisplayUtils.getScreenWidth(getContext())) {
                mScrollOffset = 0;
                mScrollAnimator =
                        ValueAnimator.ofInt(0,
                                (scrollDistance - DisplayUtils.getScreenWidth(getContext())) / 2);
                mScrollAnimator.setRepeatMode(ValueAnimator.REVERSE);
                mScrollAnimator.setRepeatCount(1);
                mScrollAnimator.setInterpolator(new AccelerateInterpolator(0.6f));
                mScrollAnimator.setDuration(400);
                mScrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int offset = (int) animation.getAnimatedValue();
                        if (getRecyclerView() != null) {
                            // scrollBy takes a delta, so the previous value is subtracted; on the
                            // reverse half the delta is negative and the row scrolls back.
                            getRecyclerView().scrollBy(offset - mScrollOffset, 0);
                            mScrollOffset = offset;
                        }
                    }
                });
                mScrollAnimator.start();
            }
        }
    }

    /**
     * Calls the reward manager's onStop when any current row can show a reward; runs after attach,
     * after each content rebuild and after a granted reward.
     */
    private void checkRewardAd() {
        if (hasRewardItem() && null != mRewardAdManager) {
            mRewardAdManager.onStop();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (activity instanceof EntranceActivity) {
            mRewardAdManager = ((EntranceActivity) activity).getRewardAdManager();
        }

        if (null == mRewardAdManager) {
            mRewardAdManager = new RewardAdDialog(activity);
            mOwnsRewardManager = true;
        } else {
            mOwnsRewardManager = false;
        }

        // The listener makes onRewardGranted on this fragment run after a reward.
        mRewardAdManager.setListener(this);
        checkRewardAd();
    }

    @Override
    public void onDetach() {
        super.onDetach();

        if (null != mRewardAdManager) {
            mRewardAdManager.setListener(null);
            if (mOwnsRewardManager) {
                // Shouldn't destroy the object if it's from EntranceActivity.
                mRewardAdManager.onDestroy();
            }
            mRewardAdManager = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mSVipGuideAnimationView.removeAnimatorListener(mSvipAnimListener);
        StickerStoreManager.getInstance().removeCallback(this);
        if (mTaskCleaner != null) {
            mTaskCleaner.clean();
        }
    }

    /**
     * Starts a store reload unless one is running, with onStoreUpdated clearing mDataLoading. The
     * content is then rebuilt from whatever the store holds now, so cached content shows at once.
     * Both ad trackers load 50 ms later on the pool.
     */
    private void loadStoreData() {
        if (!mDataLoading) {
            // Only start a new load when none is running.
            mDataLoading = true;
            StickerStoreManager.getInstance().reload();
            StoreDataManager.getInstance().loadOnlineData();
        }
        reloadContent();

        ThreadPool.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadFlow();
                loadGridFlow();
            }
        }, 50);
    }

    @Override
    public void onResume() {
        super.onResume();

        mResumed = true;

        updateSVipIcon();
        if (EntranceActivity.shouldShowPromo()) {
            showSVipGuide();
        }

        EventBus.getDefault().register(this);
        checkFlowLoaded();

        StoreManager.getInstance().refresh();

        if (mRewardAdManager != null) {
            mRewardAdManager.onResume();
        }
        // mTopAdapter and mGridAdapter are set together in initRecyclerViews, so one null check
        // covers both.
        if (null != mTopAdapter) {
            mTopAdapter.notifyDataSetChanged();
            mGridAdapter.notifyDataSetChanged();
        }
        if (mBannerHeader != null) {
            mBannerHeader.onResume();
        }

        if (null != mSettingView) {
            AnalyticsTracker.trackPage("mainpage_settings_show");
        }
        AppPreferences.commit();
        if (mPendingPermissionCheck) {
            checkStoragePermission();
            ThreadPool.cancel(mPermissionCheckRunnable);
            ThreadPool.postDelayed(mPermissionCheckRunnable, 500);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mResumed = false;
        mPaused = true;

        EventBus.getDefault().unregister(this);

        if (mRewardAdManager != null) {
            mRewardAdManager.onPause();
        }

        if (mBannerHeader != null) {
            mBannerHeader.onPause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        RemoteConfig.getInstance().fetch();
    }

    /**
     * StoreCallback implements.
     */
    @Override
    public void onStoreUpdated(boolean success) {
        mDataLoading = false;
        // Success rebuilds the banner and the rows; an exception from the rebuild is swallowed.
        if (success) {
            postOnUi(new Runnable() {
                @Override
                public void run() {
                    try {
                        reloadContent();
                    } catch (Exception e) {
                        // Ignored to avoid an unexpected crash.
                    }
                }
            });
        } else {
            postOnUi(new Runnable() {
                @Override
                public void run() {
                    List<StoreOnlineBean> list = StickerStoreManager.getInstance().getOnlineList();

                    // The error layout shows only when there is no online module list and no
                    // network; a cached non-empty list or a network connection hides it.
                    if (list != null && list.size() != 0
                            || LinkOpener.isNetworkAvailable(getContext())) {
                        mErrorLayout.setVisibility(View.GONE);
                    } else {
                        mErrorLayout.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    /**
     * Pushes banner items to the header. While the intro runs, only the first call goes through;
     * later ones set mPendingRefresh for the intro end or the delayed chain. Each call re-arms
     * postRefresh, and when updates are blocked or the header is missing the banner update is
     * deferred the same way.
     */
    private synchronized void scheduleRefresh() {
        if (mInitialState && !mFirstRefresh) {
            mPendingRefresh = true;
            return;
        }

        mFirstRefresh = false;

        postRefresh(500L);

        if (mBannerHeader != null && mCanUpdate) {
            mBannerHeader.setData(mBannerItems);
            if (null != mGridAdapter) {
                mGridAdapter.notifyDataSetChanged();
            }
        } else {
            mPendingRefresh = true;
        }
    }

    /**
     * Setup the content view with store content.
     */
    private void reloadContent() {
        // Setup banner content
        StoreOnlineBean root = StickerStoreManager.getInstance().getRootModule();
        // Keep the current banner ads so they can be added back.
        List<AdItemBean> ads = null;
        // Ad items in the old banner are saved before clearing, then placed again after the new
        // store items, since addAdBanner needs the store items in place to choose a slot.
        for (EntranceItem item : mBannerItems) {
            if (null == item || !(item instanceof AdItemBean)) {
                continue;
            }
            if (null == ads) {
                ads = new ArrayList<>();
            }
            ads.add((AdItemBean) item);
        }
        mBannerItems.clear();
        if (root != null) {
            ArrayList<StoreOnlineBean> recommends = root.getRecommends();
            if (recommends != null && recommends.size() > 0) {
                // At most the first two recommends become banner items; an empty or missing list
                // falls back to the default banner.
                for (int i = 0; i < 2 && i < recommends.size(); i++) {
                    StoreSingleItem item = new StoreSingleItem(recommends.get(i));
                    mBannerItems.add(item);
                }
            } else {
                // Add the default item if backend does not set banner item.
                addDefaultBanner();
            }
        } else {
            // Add the default item if we cannot read store content.
            addDefaultBanner();
        }
        // Proxy banner ads (after default items added).
        if (null != ads) {
            for (AdItemBean ad : ads) {
                // addAdBanner returns 1 when it inserts, 0 when it refuses (no header, null ad or
                // premium user) and -1 when the ad has no content or is already there. Any ad not
                // placed again is destroyed; on -1 one replacement is taken from AdCache and
                // released to the session tracker if it is refused too.
                int res = addAdBanner(ad);
                if (res != 1) {
                    ad.destroy();
                    if (res == -1) {
                        AdItemBean adItemBean = AdCache.getInstance().pollAd();
                        if (null != adItemBean) {
                            res = addAdBanner(adItemBean);
                            if (res != 1) {
                                AdSessionTracker.getInstance().release(adItemBean.getAdCacheKey(),
                                        "store_banner");
                            }
                        }
                    }
                }
            }
        }
        // The banner is updated before the rows are rebuilt; scheduleRefresh may defer it during
        // the intro.
        scheduleRefresh();

        List<StoreOnlineBean> moduleList = StickerStoreManager.getInstance().getOnlineList();
        // A non-empty module list hides the error layout; an empty one leaves its visibility as it
        // was.
        if (moduleList != null && moduleList.size() > 0) {
            mErrorLayout.setVisibility(View.GONE);
        }

        // Calc list items.
        buildItems(moduleList);

        // Preload the first banner image.
        preloadBannerImage();

        // The rows changed, so the reward check runs again.
        checkRewardAd();
    }

    /**
     * Preloads the first preview of the first grandchild of the root's first child module.
     * Previews are separated by '#': for "a.jpg#b.jpg" only "a.jpg" is loaded, 100 ms later on the
     * pool.
     */
    private void preloadBannerImage() {
        StoreOnlineBean root = StickerStoreManager.getInstance().getRootModule();
        if (root != null &&
                root.getChildModules() != null && root.getChildModules().size() > 0) {
            StoreOnlineBean onlineBean = root.getChildModules().get(0);
            if (onlineBean.getChildModules() != null
                    && onlineBean.getChildModules().size() > 0) {
                String[] previews =
                        onlineBean.getChildModules().get(0).getPreview().split("#");
                if (previews.length > 0) {
                    final String imageUrl = previews[0];
                    ThreadPool.runDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ImageLoader.preload(AppContext.getContext(), imageUrl);
                        }
                    }, 100);
                }
            }
        }
    }

    /**
     * The error, message and retry views are found through the activity's view tree. The title bar
     * colours start with a zero alpha byte; updateHeaderAlpha raises the alpha as the list
     * scrolls.
     */
    private void initHeaderViews() {
        TextStyler.applyStyle(mHeadTextView);
        TextStyler.applyStyle((TextView) getActivity().findViewById(R.id.error),
                (TextView) getActivity().findViewById(R.id.tv_message),
                (TextView) getActivity().findViewById(R.id.retry_btn));
        mTitleBarStyle = new TextStyleHelper();
        mTitleBarStyle.setTextColor(0x00ffffff);
        mTitleBarStyle.setHintColor(0x363636);
    }

    /**
     * Builds the vertical list first: the rows adapter wrapped with the header, a click helper and
     * a scroll listener. Then it sets up the header's button row with its own adapter and click
     * helper. Both helpers report to onItemClick, which tells them apart by parent.
     */
    private void initRecyclerViews() {
        mEntranceAdapter =
                new EntranceListAdapter(mItemClickListener,
                        0);
        mEntranceAdapter.setItems(new ArrayList<EntranceItem>());
        mEntranceAdapter.setRecyclerView(mListView);
        // Use WrapperAdapter since need a header view
        mGridAdapter = new WrapperAdapter(mEntranceAdapter);
        mGridAdapter.addHeader(mListHeader);
        LinearLayoutManager layout = new LinearLayoutManager(getContext());
        layout.setOrientation(LinearLayoutManager.VERTICAL);
        mListView.setLayoutManager(layout);
        mListView.setAdapter(mGridAdapter);

        ItemClickHelper clickHelper = new ItemClickHelper(mListView, mEntranceAdapter);
        clickHelper.setOnItemClickListener(this);
        mEntranceAdapter.setItemClickHelper(clickHelper);

        mListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView,
                                             int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The collage hint shows when the list settles back at the top after having been
                // scrolled down, and only while the tutorial is unseen.
                if (mScrolledDown) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        if (!mListView.canScrollVertically(-1)) { // scroll to top?
                            if (!AppPreferences.hasSeenTutorial()) {
                                mTopAdapter.showCollageHint();
                            }
                        }
                    }
                }
                // The list counts as scrolled down as soon as the first attached child is not the
                // header; the flag is never cleared.
                if (recyclerView.getChildAt(0) != mListHeader) {
                    mScrolledDown = true;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Row entry animations play only while scrolling down.
                mEntranceAdapter.setAnimateOnAttach(dy > 0);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager lm = (LinearLayoutManager) layoutManager;
                    int lastVisibleItem = lm.findLastVisibleItemPosition();
                    int firstVisibleItem = lm.findFirstVisibleItemPosition();
                    // The visible range is turned into row indices by subtracting the header
                    // count. Example: one header, first 0 and last 4 give start 0 and end 3; start
                    // is clamped at 0 but end is not.
                    int start = Math.max(firstVisibleItem - mGridAdapter.getHeaderCount(), 0);
                    mEntranceAdapter.setRangeStart(start);
                    mEntranceAdapter.setRangeEnd(lastVisibleItem - mGridAdapter.getHeaderCount());
                }

                updateHeaderAlpha(recyclerView);

            }
        });
        mTopAdapter = new ButtonAdapter();
        mEntranceList.setSpacing(DisplayUtils.dp2px(getContext(), -16f));
        mTopAdapter.setItems(new ArrayList<ButtonItem>());
        mEntranceList.setAdapter(mTopAdapter);
        mEntranceList.setItemAnimator(new StoreItemAnimator());
        ((ViewGroup) mEntranceList.getParent()).setClipChildren(false);
        // Clipping is turned off on the button row's parent and on the list, so children drawn
        // outside their bounds stay visible.
        mListView.setClipChildren(false);
        ItemClickHelper topClickHelper = new ItemClickHelper(mEntranceList, mTopAdapter);
        topClickHelper.setOnItemClickListener(this);
        mTopAdapter.setItemClickHelper(topClickHelper);
        // Buttons and rows are shown here only when mInitialState is already false; otherwise they
        // stay hidden until playIntroAnimation reveals them.
        if (!mInitialState) {
            mTopAdapter.setHidden(false);
            mTopAdapter.setItems(buildEntranceItems());
            mEntranceAdapter.setItemsHidden(false);
        }
        mEntranceList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int state) {
                super.onScrollStateChanged(recyclerView, state);
                // When the row settles with position 4 on screen, which is the beauty button in
                // buildEntranceItems order, the beauty hint shows unless the adapter's flag says
                // it already has.
                if (state == RecyclerView.SCROLL_STATE_IDLE && !mTopAdapter.beautyHintShown) {
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    if (layoutManager instanceof LinearLayoutManager) {
                        LinearLayoutManager layout = (LinearLayoutManager) layoutManager;
                        int last = layout.findLastVisibleItemPosition();
                        int first = layout.findFirstVisibleItemPosition();
                        if (first <= 4 && last >= 4) {
                            mTopAdapter.showBeautyHint();
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    /**
     * On-screen button order. The first argument of each ButtonItem is the kind that onItemClick
     * switches on, so both must agree; position 4 here is also the one the row's scroll listener
     * watches.
     */
    private ArrayList<ButtonItem> buildEntranceItems() {
        ArrayList<ButtonItem> buttons = new ArrayList<>();
        buttons.add(new ButtonItem(4, R.string.entrance_collage, 0));
        buttons.add(new ButtonItem(2, R.string.entrance_edit, R.drawable.main_edit));
        buttons.add(new ButtonItem(8, R.string.entrance_freestyle,
                R.drawable.main_freestyle));
        buttons.add(new ButtonItem(7, R.string.entrance_template,
                R.drawable.main_template));
        buttons.add(new ButtonItem(3, R.string.entrance_beauty, 0));
        buttons.add(new ButtonItem(6, R.string.entrance_store, R.drawable.main_effect));
        buttons.add(new ButtonItem(5, R.string.entrance_gallery,
                R.drawable.main_gallery));
        buttons.add(new ButtonItem(1, R.string.entrance_camera, R.drawable.main_selfile));
        return buttons;
    }

    /**
     * Initialize banner header.
     */
    private void initBannerHeader() {
        ViewGroup header = (ViewGroup) LayoutInflater.from(getContext())
                .inflate(R.layout.entrance_list_header, (ViewGroup) getView(), false);
        mBannerHeader = (StoreBannerHeaderView) header.findViewById(R.id.banner);
        mBannerHeader.setIsFromMainPage(true);
        mBannerHeader.setFromWhere(StoreBannerHeaderView.SOURCE_MAIN_PAGE);
        mBannerHeader.initBanner(false, new BannerConfig());
        // The banner keeps a 234:166 ratio to the screen width minus 48 dp. Example: a 1080 px
        // screen at density 3 gives (1080 - 144) × 166 / 234 = 664 px.
        int height = (DisplayUtils.getScreenWidth(getContext())
                - DisplayUtils.dp2px(getContext(), 48)) * 166 / 234;
        mBannerHeader.setBannerHeight(height);
        mBannerHeader.setBannerClickListener(new StoreBannerHeaderView.OnBannerClickListener() {

            @Override
            public void onBannerClick(StoreOnlineBean bean, String position, int index) {
                if (null != bean) {

                    int type = StickerStoreManager.getInstance().getModuleType(bean);

                    if (type == 1) {

                        List<StoreOnlineBean> list = bean.getChildModules();

                        if (null != list && list.size() > 0) {
                            StoreOnlineBean child = bean.getChildModules().get(0);
                            CategoryDetailActivity.
                                    start(getActivity(), child, 1, 1, position, index);
                        }

                    } else if (type == 3) {

                        int childCount = null == bean.getChildModules() ? 0 : bean.getChildModules().size();

                        if (1 == childCount) {
                            StoreOnlineBean child = bean.getChildModules().get(0);
                            childCount = null == child.getChildModules() ? 0 : child.getChildModules().size();
                            if (childCount == 1) {
                                StickerDetailActivity.start(getActivity(),
                                        child.getChildModules().get(0), 1, position, index);

                            } else if (childCount > 1) {
                                // The parent lookup only decides whether the more page opens; the
                                // page starts with the bean's own id and the child's id.
                                StoreOnlineBean parent = StickerStoreManager.getInstance().findParentModule(bean);
                                if (null != parent) {
                                    StoreMoreActivity.start(getActivity(), bean.getId(), child.getId(), position, index);
                                }
                            }
                        }
                    } else if (type == 4) {
                        List<StoreOnlineBean> list = bean.getChildModules();
                        if (null != list && list.size() > 0) {
                            StoreOnlineBean child = bean.getChildModules().get(0);
                            BackgroundDetailActivity.
                                    start(getActivity(), child, 1, position, index);
                        }
                    } else if (type == 5) {

                        int childCount = null == bean.getChildModules() ? 0 : bean.getChildModules().size();
                        if (1 == childCount) {
                            StoreOnlineBean child = bean.getChildModules().get(0);
                            childCount = null == child.getChildModules() ? 0 : child.getChildModules().size();
                            if (childCount == 1) {
                                TemplateDetailActivity.start(getActivity(),
                                        child.getChildModules().get(0), 22, position, index, "");

                            } else if (childCount > 1) {
                                StoreOnlineBean parent = StickerStoreManager.getInstance().findParentModule(bean);
                                if (null != parent) {
                                    StoreMoreActivity.start(getActivity(), bean.getId(), child.getId());
                                }
                            }
                        }
                    } else if (type == 6) {
                        // The first child's name becomes the GIF category; the banner position
                        // string fills the keyword argument and the index the position argument.
                        mItemClickListener.onGifClick(bean.getChildModules().get(0).getName(), null, position, index);
                    } else { // Open browser
                        String url = StickerStoreManager.getInstance().getStoreUrl(bean);
                        if (null != url) {
                            Intent myIntent = new Intent();
                            myIntent.setAction(Intent.ACTION_VIEW);
                            myIntent.setData(Uri.parse(url));
                            startActivity(myIntent);
                        }
                    }
                }
            }
        });
        // These two assignments supply the button row and the list header that initRecyclerViews
        // uses.
        mEntranceList = (HRecyclerView) header.findViewById(R.id.entrance_list);
        mListHeader = header;
    }

    /**
     * Add default banner item.
     */
    private void addDefaultBanner() {
        // Type -1 marks the built-in banner; isDefaultBannerShown looks for it so addAdBanner can
        // replace it with an ad.
        StoreOnlineBean bean = new StoreOnlineBean();
        bean.setType(-1);
        bean.setBanner(ImageLoader.load(getContext(), R.drawable.bannershow));
        StoreSingleItem item = new StoreSingleItem(bean);
        mBannerItems.add(item);
    }

    /**
     * Build the list items from the store modules.
     */
    private void buildItems(List<StoreOnlineBean> moduleList) {
        // Keep the old ad items
        if (mPrevAdItems != null) {
            // mPrevAdItems is reused across builds. It stays null until some build finds an ad
            // row, and only then, with a flow tracker, is mFlowAd.updateItems called below.
            mPrevAdItems.clear();
        }
        for (EntranceItem item : mEntranceItems) {
            if (null == item) {
                continue;
            }
            if (!(item instanceof AdItemBean)) {
                continue;
            }
            if (null == mPrevAdItems) {
                mPrevAdItems = new ArrayList<>();
            }
            mPrevAdItems.add((AdItemBean) item);
        }

        // Readiness is reset before rebuilding, so isDataReady stays false while the rows or the
        // GIF searches are incomplete.
        mItemsReady = false;
        mAllGifsCached = true;
        if (mGifLoadStates != null) {
            mGifLoadStates.clear();
        }
        mGifPendingCount = 0;
        // mEntranceItems.clear() should be called after adding the occupied
        // ad items to mPrevAdItems.
        mEntranceItems.clear();

        // Collect the in-app skus to query.
        List<ProductQuery> inAppProducts = new ArrayList<>();

        if (moduleList != null) {
            for (StoreOnlineBean module : moduleList) {

                int type = StickerStoreManager.getInstance().getModuleType(module);

                // GIF module: one GIF row plus a 76 dp space for each named child. Cached results
                // fill the row at once (state false); otherwise the row waits for the search
                // (state true). A search runs for every keyword either way, and each response
                // counts toward onGifLoaded.
                if (type == 6) {
                    mGifAllLoaded = false;
                    for (StoreOnlineBean child : module.getChildModules()) {
                        if (mGifLoadStates == null) {
                            mGifLoadStates = new HashMap<>();
                        }
                        if (mGifLoader == null) {
                            mGifLoader = GifLoader.getInstance();
                        }
                        String keyword = child.getName();
                        if (!TextUtils.isEmpty(keyword)) {
                            List<TenorResult> results = GifCache.get(keyword);
                            GifItemBean item = new GifItemBean(keyword);

                            if (null != results) {
                                item.setResults(results);
                                mGifLoadStates.put(keyword, false);
                            } else {
                                mGifLoadStates.put(keyword, true);
                                mAllGifsCached = false;
                            }

                            mEntranceItems.add(item);
                            mEntranceItems.add(new SpaceItem(DisplayUtils.dp2px(AppContext.getContext(), 76.0f)));
                            // The hot-tab keyword, matched against the lowercased module name,
                            // uses the other search form with an empty first argument.
                            if (getResources().getString(R.string.gif_tab_hot)
                                    .equals(keyword.toLowerCase())) {
                                mGifLoader.search("", keyword, this);
                            } else {
                                mGifLoader.search(keyword, keyword, 32, this);

                            }
                        }
                    }
                } else {
                    // Other modules: only children of type 2 become rows.
                    for (StoreOnlineBean child : module.getChildModules()) {
                        if (child.getType() != 2) {
                            continue;
                        }
                        // Column count defaults to 2. Style "1" with a param such as "2x3" takes
                        // the part after the 'x', here 3; a param that does not split into exactly
                        // two parts keeps 2.
                        int columns = 2;
                        if (TextUtils.equals(child.getStyle(), "1")) {
                            String param = child.getParam();
                            if (!TextUtils.isEmpty(param)) {
                                String[] lines = param.split("x");
                                if (lines.length == 2) {
                                    Integer.parseInt(lines[0]); // height
                                    columns = Integer.parseInt(lines[1]); // width
                                }
                            }
                        }

                        // Paid groups and paid children each add an in-app product query keyed by
                        // name and module type; all of them are fetched in one call after the
                        // loop.
                        List<StoreOnlineBean> moduleGroups = child.getChildModules();
                        if (null != moduleGroups) {
                            for (StoreOnlineBean moduleGroup : moduleGroups) {
                                if (moduleGroup.isBuy()) {
                                    ProductQuery info = new ProductQuery(
                                            ResourcePaths.buildResourceKey(moduleGroup.getName(), StickerStoreManager
                                                    .getInstance().getModuleType(moduleGroup)),
                                            "inapp");
                                    inAppProducts.add(info);
                                }
                            }
                        }

                        ModuleItem item = new ModuleItem(child);
                        item.setLineNum(1);

                        // Row type maps module type 1 → 1, 3 → 3, 5 → 7 and 4 → 8; any other type
                        // keeps 1.
                        int rowType = 1;
                        int moduleType = StickerStoreManager.getInstance().getModuleType(child);
                        if (moduleType == 1) {
                            rowType = 1;
                        } else if (moduleType == 3) {
                            rowType = 3;
                        } else if (moduleType == 5) {
                            rowType = 7;
                        } else if (moduleType == 4) {
                            rowType = 8;
                        }
                        if (child.isBuy()) {
                            ProductQuery info = new ProductQuery(ResourcePaths
                                    .buildResourceKey(child.getName(), moduleType),
                                    "inapp");
                            inAppProducts.add(info);
                        }
                        item.setModuleType(rowType);
                        item.setColumnNum(columns);
                        mEntranceItems.add(item);

                        // The space after a row depends on columns: 69 dp for 1, 76 for 2, 75 for
                        // 3, and none for any other count.
                        SpaceItem space = null;
                        if (columns == 1) {
                            space =
                                    new SpaceItem(DisplayUtils.dp2px(AppContext.getContext(), 69.0f));
                        } else if (columns == 2) {
                            space =
                                    new SpaceItem(DisplayUtils.dp2px(AppContext.getContext(), 76.0f));
                        } else if (columns == 3) {
                            space =
                                    new SpaceItem(
                                            DisplayUtils.dp2px(AppContext.getContext(), 75.0f));
                        }
                        if (null != space) {
                            mEntranceItems.add(space);
                        }
                    }
                }
            }
        }

        // Query sku details after item building
        SkuDetailsCache.getInstance().fetchSkuDetails(inAppProducts);

        // A trailing space is dropped so the list ends on a content row.
        if (null != mEntranceItems && mEntranceItems.size() > 0) {
            EntranceItem lastItem = mEntranceItems.get(mEntranceItems.size() - 1);
            if (lastItem instanceof SpaceItem) {
                mEntranceItems.remove(mEntranceItems.size() - 1);
            }
        }

        // Judge whether to proxy ad item.
        if (null != mPrevAdItems && null != mFlowAd) {
            mFlowAd.updateItems(mEntranceItems, mPrevAdItems);
        }

        // If every keyword was cached, GIFs count as loaded now; otherwise onGifLoaded sets the
        // flag once all responses have arrived.
        mItemsReady = true;
        if (mAllGifsCached) {
            mGifAllLoaded = true;
        }

        // Refresh UI.
        refreshIfReady();
    }

    /**
     * Refresh if it's OK.
     */
    private void refreshIfReady() {
        if (isDataReady()) {
            refreshEntranceList();
        }
    }

    private boolean isDataReady() {
        return mItemsReady && mGifAllLoaded;
    }

    /**
     * True when any module row other than types 1 and 4 can show a reward ad; rows of those two
     * types are never considered.
     */
    private boolean hasRewardItem() {
        boolean res = false;

        if (null != mEntranceItems) {

            for (EntranceItem item : mEntranceItems) {

                if (item instanceof ModuleItem) {
                    StoreOnlineBean bean = ((ModuleItem) item).get();

                    int type = StickerStoreManager.getInstance().getModuleType(bean);

                    if (1 == type
                            || 4 == type) {
                        continue;
                    }

                    if (RewardAdDialog.canShowReward(bean, type)) {
                        res = true;
                        break;
                    }
                }
            }
        }
        return res;
    }

    private void refreshEntranceList() {
        refreshList(false);
    }

    /**
     * refreshEntranceList passes false. While the intro runs, only the first refresh goes through;
     * later ones are deferred through mPendingRefresh.
     */
    private void refreshList(boolean initial) {
        if (mInitialState && !initial && !mFirstLoad) {
            mPendingRefresh = true;
            return;
        }
        mFirstLoad = false;

        // GIF rows whose search returned nothing are removed together with the item after them,
        // the space buildItems adds behind each GIF row. Example: [gif(empty), space, module]
        // becomes [module].
        for (Iterator<EntranceItem> iter = mEntranceItems.iterator(); iter.hasNext(); ) {
            EntranceItem item = iter.next();
            if (item instanceof GifItemBean) {
                GifItemBean gifBean = (GifItemBean) item;
                if (gifBean.getResults() == null || gifBean.getResults().size() == 0) {
                    iter.remove();  // Hide items with no data
                    if (iter.hasNext()) {
                        iter.next(); // the next item is its space, hide it too
                        iter.remove();
                    }
                }
            }
        }
        // Each non-initial refresh re-arms the delayed-refresh chain.
        if (!initial) {
            postRefresh(500L);
        }
        // While mCanUpdate is false, during the 3600 ms wait of the chain, rows are not pushed and
        // the refresh is left pending.
        if (!mCanUpdate) {
            mPendingRefresh = true;
        } else {
            mEntranceAdapter.setItems(mEntranceItems);
            mGridAdapter.notifyDataSetChanged();

            // The footer is added the first time rows exist; the footer count check keeps it from
            // being added twice.
            if (mEntranceItems != null && mEntranceItems.size() > 0
                    && mGridAdapter.getFooterCount() == 0) {
                ViewGroup footer = (ViewGroup) LayoutInflater.from(getContext())
                        .inflate(R.layout.entrance_list_foot, (ViewGroup) getView(), false);
                TextStyler.applyStyle((TextView) footer.findViewById(R.id.text));
                mGridAdapter.addFooter(footer);
                mGridAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Cancelling before posting means only the latest call's delay counts.
     */
    private void postRefresh(long delay) {
        ThreadPool.cancel(mDelayedRefresh);
        ThreadPool.postDelayed(mDelayedRefresh, delay);
    }

    private void updateHeaderAlpha(RecyclerView recyclerView) {
        // Alpha comes from how far adapter position 0 has scrolled up, relative to the banner
        // height minus the title bar height. Example: banner 700 px, title bar 100 px and top at
        // -300 give 0.5, so the background alpha is 102 + 25.5 → 127 and the divider 127. Past the
        // header both stay at full alpha 1: background 153, divider 255.
        float alpha = 1f;
        View childView = recyclerView.getChildAt(0);
        if (childView != null) {
            int adapterPosition = recyclerView.getChildAdapterPosition(childView);
            int y = childView.getTop();
            int dividerAlpha;
            // Fade the title bar in while the header scrolls out, capped at one
            if (adapterPosition == 0) {
                alpha = Math.min((float) -y / (mBannerHeader.getHeight() - mTitleBar.getHeight()), 1f);
                dividerAlpha = (int) (255 * alpha);
            } else {
                dividerAlpha = 255;
            }
            mTitleBar.setBackgroundColor(Color.argb((int) (102f + 51f * alpha), 255, 255, 255));
            mTitleBarStyle.setAlpha(alpha);
            mTitleBarDivider.setBackgroundColor(Color.argb(dividerAlpha, 229, 229, 229));
        }
    }

    /**
     * Click listeners for main page buttons.
     */
    @OnClick(R.id.rl_setting)
    void onBtnClick(View v) {
        // The view binder attaches this only to the settings row; any other id falls through.
        switch (v.getId()) {
            case R.id.rl_setting:
                Intent settingIntent = new Intent(getContext(), FirstSettingsActivity.class);
                getContext().startActivity(settingIntent);

                AnalyticsTracker.trackEvent("settings_click");
                AnalyticsTracker.trackPage("mainpage_settings_click");
                break;
            default:
                break;
        }
    }

    @OnClick(R.id.iv_svip_icon)
    void onSVipIconClick(View v) {
        AnalyticsTracker
                .trackDialog("svip_icon_annual", "click", "main");
        SVipManager.getInstance().showPurchase(SVipManager.FROM_PAY_BTN_IN_MAIN);
    }

    @OnClick(R.id.retry_btn)
    void onRetryBtnClick(View v) {
        // Retry reuses the load path: the reload is skipped while one is still running, but the
        // content rebuild still runs.
        loadStoreData();
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onItemClick(RecyclerView parent, View view, int position, long id) {
        // Only clicks from the button row act; clicks on the vertical list are ignored here. The
        // row adapter's item id selects the screen to open.
        if (parent != mListView && parent == mEntranceList) {
            int type = (int) parent.getAdapter().getItemId(position);
            switch (type) {
                case 4:
                    GalleryActivity.openCollage(getContext(), "collage");
                    AnalyticsTracker.trackClick("collage_click");
                    AnalyticsTracker.trackCollageFollow("collage_click");
                    AppPreferences.setCollageGuideShown(true);
                    break;
                case 2:
                    GalleryActivity.openEdit(getContext(), "edit");
                    AnalyticsTracker.trackClick("edit_click");
                    AnalyticsTracker.trackEditFollow("edit_click");
                    break;
                case 8:
                    GalleryActivity.openFreestyle(getContext(), "freestyle");
                    AnalyticsTracker.trackClick("freestyle_click");
                    AnalyticsTracker.trackFreestyleFollow("freestyle_click");
                    AppPreferences.setFreestyleGuideShown(true);
                    break;
                case 7:
                    Intent templateIntent = new Intent(getContext(), TemplateStoreActivity.class);
                    templateIntent.putExtra("extra_store_entrance", 22);
                    templateIntent.putExtra("EXTRA_MAIN_BTN_ENTRANCE", "template");
                    getContext().startActivity(templateIntent);
                    ((Activity) getContext()).overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_no_animation);
                    AnalyticsTracker.trackClick("template_click");
                    break;
                case 3:
                    GalleryActivity.openBeauty(getContext(), "beauty");
                    AnalyticsTracker.trackClick("beauty_click");
                    AnalyticsTracker.trackBeautyFollow("beauty_click");
                    break;
                case 6:
                    openStoreActivity();
                    AnalyticsTracker.trackClick("effect_click");
                    AnalyticsTracker.trackEffectFollow("effect_click");
                    break;
                case 5:
                    startActivity(new Intent(getContext(), GalleryActivity.class));
                    AnalyticsTracker.trackClick("gallery_click");
                    AnalyticsTracker.trackGalleryFollow("gallery_click");
                    break;
                case 1:
                    startActivity(new Intent(getContext(), MainActivity.class));
                    AnalyticsTracker.trackClick("selfie_click");
                    AnalyticsTracker.trackFollowUp("selfie_click");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Open the store page.
     */
    private void openStoreActivity() {
        Intent storeIntent = new Intent(getContext(), StoreActivity.class);
        storeIntent.putExtra("extra_store_entrance", 1);
        getContext().startActivity(storeIntent);
        ((Activity) getContext()).overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_no_animation);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ThreadPool.cancel(mPermissionCheckRunnable);
        mHandler.removeMessages(0);
        mHandler.removeCallbacks(null);
        mBannerHeader.release();
        destroyBannerAds();
        mBannerItems.clear();
        releaseFlow();
        releaseGridFlow();
        mEntranceItems.clear();
        ThreadPool.cancel(mDelayedRefresh);
        ThreadPool.cancel(mRefreshRunnable);
    }

    /**
     * Only the first banner item is checked, because addDefaultBanner is only called right after
     * the banner list was cleared.
     */
    private boolean isDefaultBannerShown() {
        if (mBannerItems.size() == 0 || !(mBannerItems.get(0) instanceof StoreSingleItem)) {
            return false;
        }
        StoreOnlineBean bean = ((StoreSingleItem) mBannerItems.get(0)).getBean();
        return bean != null && bean.getType() == -1;
    }

    /**
     * Remove expired ad items
     *
     * @return Whether removing is executed
     */
    private synchronized boolean removeExpiredAds() {
        // Removes banner ads that have lost their content, and every banner ad for a premium user,
        // destroying them only in the premium case. i steps back after each removal so the item
        // shifted into slot i is checked too.
        boolean svip = BillingManager.getInstance().isVip();
        boolean execute = false;
        for (int i = 0; i < mBannerItems.size(); i++) {
            EntranceItem item = mBannerItems.get(i);
            if (!(item instanceof AdItemBean) || (((AdItemBean) item).hasAd() && !svip)) {
                continue;
            }
            if (svip) {
                ((AdItemBean) item).destroy();
            }
            mBannerItems.remove(item);
            i--;
            execute = true;
        }
        return execute;
    }

    /**
     * Add ad item to banner.
     */
    private synchronized int addAdBanner(AdItemBean ad) {
        // Returns 1 when inserted, 0 when refused and -1 when the ad has no content or is already
        // present. Callers destroy the ad on anything but 1 and try a cached replacement on -1.
        if (null == mBannerHeader || null == ad) {
            AdLoader.reportError("store_banner", "code_error");
            return 0;
        }
        if (BillingManager.getInstance().isVip()) {
            AdLoader.reportError("store_banner", "svip_user");
            return 0;
        }
        if (!ad.hasAd()) {
            return -1;
        }
        // Remove the default banner if necessary
        if (isDefaultBannerShown()) {
            mBannerItems.remove(0);
        }

        // The ad goes after the first store item that is not already followed by an ad. Example:
        // [S1, S2] becomes [S1, ad, S2]; a second ad then lands after S2, giving [S1, ad1, S2,
        // ad2]. If every item is an ad, the new one goes first.
        int insertPosition;
        boolean insert;
        if (mBannerItems.size() > 0) {
            insertPosition = 0;
            insert = false;
            for (int i = 0; i < mBannerItems.size(); i++) {
                EntranceItem item = mBannerItems.get(i);
                if (item instanceof AdItemBean) {
                    if (ad.equals((AdItemBean) item)) {
                        return -1;
                    }
                    insert = false;
                    insertPosition = i + 1;
                } else {
                    if (!insert) {
                        insert = true;
                        insertPosition = i + 1;
                    } else {
                        // Two items in a row without an ad: insert between them
                        break;
                    }
                }
            }
            if (insert) {
                mBannerItems.add(insertPosition, ad);
            } else {
                mBannerItems.add(0, ad);
            }
        } else {
            mBannerItems.add(ad);
        }
        return 1;
    }

    /**
     * Register ad ready listener to cache manager.
     */
    private void registerAdListener() {
        // Each ready ad from the cache goes into the banner. On success the banner refresh is
        // posted through mHandler, held until a second after the last insert.
        AdCache.getInstance().registerListener(new AdCache.AdReadyListener() {
            @Override
            public void onAdReady(AdItemBean ad) {
                int result = addAdBanner(ad);
                if (result != 1) {
                    ad.destroy();
                    if (result == -1) {
                        AdItemBean proxyItem = AdCache.getInstance().pollAd();
                        if (null != proxyItem) {
                            result = addAdBanner(proxyItem);
                            if (result != 1) {
                                // Release the proxy item.
                                AdSessionTracker.getInstance().release(proxyItem.getAdCacheKey(),
                                        "store_banner");
                            }
                        }
                    }
                }
                if (result == 1) {
                    mHandler.removeMessages(0);
                    mHandler.sendEmptyMessageDelayed(0, 1000);
                }
            }
        });
    }

    /**
     * Destroys the banner ads and clears the ad cache; onDestroyView clears the banner list itself
     * afterwards.
     */
    private void destroyBannerAds() {
        for (EntranceItem item : mBannerItems) {
            if (item instanceof AdItemBean) {
                ((AdItemBean) item).destroy();
            }
        }
        AdCache.getInstance().clear();
    }

    /**
     * Skipped, with the reason reported, for premium users or without a network. The tracker is
     * created once; each load attaches ads to the rows and refreshes the list when data is ready.
     * Loading starts only when the tracker reports isReady.
     */
    private void loadGridFlow() {
        if (BillingManager.getInstance().isVip()) {
            AdLoader.reportSkip("grid_flow", "svip_user");
            return;
        }
        if (!LinkOpener.isNetworkAvailable(AppContext.getContext())) {
            AdLoader.reportSkip("grid_flow", "network_error");
            return;
        }
        if (null == mGridFlowAd) {
            mGridFlowAd = GridExposureTracker.create("store_grid_flow", "STORE_GRID_FLOW_AD_ID",
                    83);
            mGridFlowAd.setListener(new AdLoader.AdListener() {
                @Override
                public void onAdLoaded(String key) {
                    // A callback after releaseGridFlow finds the field null and only reports the
                    // error.
                    if (mGridFlowAd == null) {
                        AdLoader.reportError("grid_flow", "page_no_showing");
                        return;
                    }
                    // Judge whether to proxy the ad item.
                    mGridFlowAd.updateItems(mEntranceItems);
                    // Refresh UI.
                    if (isDataReady()) {
                        refreshEntranceList();
                    }
                }

                @Override
                public void onAdFailed(String key) {
                }

                @Override
                public void onAdClicked(String key) {
                }

                @Override
                public void onAdClosed(String key) {
                }
            });
        }
        if (mGridFlowAd.isReady()) {
            mGridFlowAd.load();
        }
    }

    /**
     * Grid ads live inside module rows, so they are destroyed by walking each ModuleItem's ad
     * list.
     */
    private void releaseGridFlow() {
        // Release ads.
        for (EntranceItem item : mEntranceItems) {
            if (item instanceof ModuleItem) {
                List<AdItemBean> ads = ((ModuleItem) item).getAdItems();
                if (ads != null) {
                    for (AdItemBean ad : ads) {
                        ad.destroy();
                    }
                }
            }
        }
        if (null != mGridFlowAd) {
            mGridFlowAd.setListener(null);
            mGridFlowAd.release();
            mGridFlowAd = null;
        }
    }

    /**
     * Same gating and lifecycle as loadGridFlow, for the tracker that adds standalone ad rows.
     */
    private void loadFlow() {
        if (BillingManager.getInstance().isVip()) {
            AdLoader.reportSkip("flow", "svip_user");
            return;
        }
        if (!LinkOpener.isNetworkAvailable(AppContext.getContext())) {
            AdLoader.reportSkip("flow", "network_error");
            return;
        }

        if (null == mFlowAd) {
            mFlowAd = AdExposureTracker.create("store_flow", "STORE_FLOW_AD_ID",
                    83);

            mFlowAd.setListener(new AdLoader.AdListener() {
                @Override
                public void onAdLoaded(String key) {
                    if (mFlowAd == null) {
                        AdLoader.reportError(
                                "flow", "page_no_showing");
                        return;
                    }

                    // Judge whether to proxy the ad item.
                    mFlowAd.updateItems(mEntranceItems);

                    // Refresh UI.
                    if (isDataReady()) {
                        refreshEntranceList();
                    }
                }

                @Override
                public void onAdFailed(String key) {
                }

                @Override
                public void onAdClicked(String key) {
                }

                @Override
                public void onAdClosed(String key) {
                }
            });
        }

        if (mFlowAd.isReady()) {
            mFlowAd.load();
        }
    }

    /**
     * Flow ads are rows of their own, so each AdItemBean in the list is destroyed directly.
     */
    private void releaseFlow() {
        // Release ads.
        for (EntranceItem item : mEntranceItems) {
            if (item instanceof AdItemBean) {
                ((AdItemBean) item).destroy();
            }
        }

        if (null != mFlowAd) {
            mFlowAd.setListener(null);
            mFlowAd.release();
            mFlowAd = null;
        }
    }

    /**
     * Check the flow ad loaded successfully and proxy it if necessary.
     */
    private void checkFlowLoaded() {
        // Both trackers refresh; the list refreshes when either changed and the data is ready.
        if (((null != mFlowAd && mFlowAd.refresh(mEntranceItems))
                | (null != mGridFlowAd && mGridFlowAd.refresh(mEntranceItems))) && isDataReady()) {
            refreshEntranceList();
        }

        // Banner.
        if (removeExpiredAds()) {
            // Refresh UI.
            mHandler.removeMessages(0);
            // Banner changes are applied through message 0 a second later, replacing any earlier
            // pending message.
            mHandler.sendEmptyMessageDelayed(0, 1000);
        }
    }

    /**
     * Reveals the page in timed steps. The title bar fades from 0.4 to 1 over 480 ms; at 50 ms the
     * buttons get their items with animation and the rows are unhidden; at 200 ms the buttons are
     * unhidden; at 1000 ms isLayoutReady turns true. After 2500 ms, or 3200 ms while the tutorial
     * is unseen, the initial state ends, storage permission is requested and any deferred refresh
     * runs.
     */
    public void playIntroAnimation() {
        if (null != mTitleBar) {
            mEntranceAdapter.setAnimationRunning(true);
            mGridAdapter.notifyDataSetChanged();
            mTitleBar.setAlpha(0.4f);
            mTitleBar.animate().setDuration(480).alpha(1).start();

            ThreadPool.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mListView == null) {
                        return;
                    }

                    mTopAdapter.setDataWithAnimation(buildEntranceItems());
                    mEntranceAdapter.setItemsHidden(false);
                    // With the list at the top, child 0 is the header and child 1 the first row.
                    if (mListView.getChildCount() > 1) {
                        mEntranceAdapter.animateSection((ViewGroup) mListView.getChildAt(1));

                        // Make every child visible again.
                        for (int i = 0; i < mListView.getChildCount(); i++) {
                            mListView.getChildAt(i).setVisibility(View.VISIBLE);
                        }
                    }
                }
            }, 50);

            // Begin buttons animation
            ThreadPool.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mTopAdapter.setHidden(false);
                }
            }, 200);

            ThreadPool.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mLayoutReady = true;
                }
            }, 1000);

            // The collage hint is timed for 800 ms only when the list is at the top and the
            // tutorial is unseen.
            if (!mListView.canScrollVertically(-1)) { // scroll to top?
                if (!AppPreferences.hasSeenTutorial()) {
                    ThreadPool.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mTopAdapter != null) {
                                mTopAdapter.showCollageHint();
                            }
                        }
                    }, 800);
                }
            }

            ThreadPool.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mInitialState = false;
                    mTopAdapter.notifyDataSetChanged();
                    requestStoragePermission();

                    // Deferred banner and row refreshes run now; with mInitialState false they are
                    // no longer deferred.
                    if (mPendingRefresh) {
                        scheduleRefresh();
                        refreshEntranceList();
                    }
                }
            }, !AppPreferences.hasSeenTutorial() ? 3200 : 2500);
        }
    }

    @Override
    public void onRewardGranted(StoreOnlineBean bean) {
        handleStoreClick(bean, StickerStoreManager.getInstance().getModuleType(bean));
        checkRewardAd();
    }

    /**
     * External-store items launch the installed app or open its store listing, with the package
     * name put into the link. Other items: if not ready and no reward is needed, StoreDownloader
     * starts a download; then DownloadManager downloads it, downloadStoreItem may open it when
     * ready, and TaskCleaner's clean runs.
     */
    protected void handleStoreClick(StoreOnlineBean bean, int moduleType) {
        if (bean.isDownloadOnGP()) {
            if (PackageReceiver.isInstalled(bean.getPkgName())) {
                PackageManager pm = getActivity().getPackageManager();
                // getLaunchIntentForPackage returns null for a package without a launcher
                // activity, in which case nothing opens.
                Intent launchIntent = pm.getLaunchIntentForPackage(bean.getPkgName());
                if (null != launchIntent) {
                    startActivity(launchIntent);
                }
            } else {
                UrlLauncher.openUrl(AppContext.getContext(),
                        "https://play.google.com/store/apps/details?id=PACKAGE_NAME_REPLACEMENT&referrer=utm_source%3DPhotoEditor%26utm_medium%3Dicon%26utm_campaign%3DDialog"
                                .replace("PACKAGE_NAME_REPLACEMENT", bean.getPkgName()));
            }
        } else {
            if (!StoreStateHelper.isReady(bean)) {
                if (!RewardAdDialog.canShowReward(bean, moduleType)) {
                    StoreDownloader.getInstance().download(bean, moduleType);
                }
            }

            DownloadManager.getInstance().download(bean, moduleType);

            downloadStoreItem(bean, moduleType);

            TaskCleaner.getInstance().clean();
        }
    }

    private void scheduleTask(boolean immediate, DelayedTask task) {
        TaskCleaner.getInstance().schedule(immediate, task);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadFinish(DownloadEvent event) {
        event.consume();
        event.notifyUi();
    }

    /**
     * Download the store item when it needs no reward ad.
     */
    private void downloadStoreItem(final StoreOnlineBean bean, final int moduleType) {
        if (null == getActivity().getFragmentManager().findFragmentByTag("download_dialog")) {
            if (RewardAdDialog.canShowReward(bean, moduleType)) {
                if (ConsentChecker.isConsentGiven()
                        || com.superpro.sdk.RemoteConfig.INSTANCE.isTestMode()) {
                    Logger.d(getClass().getSimpleName(), "store_download, "
                            + bean.getName() + " bean is not need ad");
                }
                return;
            }

            StoreDownloader.getInstance().download(
                    getActivity(), bean, new StoreDownloader.DownloadCallback() {

                        // Opens the finished item in the editor for its type once checkInstallable
                        // accepts its version, logging use and complete either way. For types 1
                        // and 4 the package defaults to the bean name and is replaced by the first
                        // child's package when a child exists.
                        private void grantAndOpen() {
                            ArrayList<StoreOnlineBean> list = bean.getChildModules();
                            if (moduleType == 3) {
                                if (DownloadCheckUtil.checkInstallable(getActivity(),
                                        moduleType, bean.getVersioncode())) {
                                    GalleryActivity.openSticker(getActivity(), bean.getPkgName(), "");
                                }
                                AnalyticsTracker.trackUse("sticker_" + bean.getName());
                                AnalyticsTracker.trackComplete("sticker_" + bean.getName());

                            } else if (moduleType == 5) {

                                if (DownloadCheckUtil.checkInstallable(getActivity(),
                                        moduleType, bean.getVersioncode())) {
                                    GalleryActivity
                                            .openTemplate(getActivity(), bean.getPkgName(),
                                                    Integer.valueOf(bean.getParam()));
                                }
                                AnalyticsTracker.trackUse("template_" + bean.getName());
                                AnalyticsTracker.trackComplete("template_" + bean.getName());

                            } else if (moduleType == 1) {
                                String pkgName = bean.getName();

                                if (list != null && list.size() > 0) {
                                    pkgName = list.get(0).getPkgName();
                                }
                                if (DownloadCheckUtil.checkInstallable(getActivity(),
                                        moduleType, bean.getVersioncode())) {
                                    GalleryActivity.openFilter(getActivity(),
                                            bean.getId(), pkgName);
                                }

                                AnalyticsTracker.trackUse("filter_" + bean.getName());
                                AnalyticsTracker.trackComplete("filter_" + bean.getName());
                            } else if (moduleType == 4) {
                                String pkgName = bean.getName();

                                if (list != null && list.size() > 0) {
                                    pkgName = list.get(0).getPkgName();
                                }

                                if (DownloadCheckUtil.checkInstallable(getActivity(),
                                        moduleType, bean.getVersioncode())) {
                                    GalleryActivity.openBackground(getActivity(),
                                            bean.getName(), pkgName);
                                }
                                AnalyticsTracker.trackUse("background_" + bean.getName());
                                AnalyticsTracker.trackComplete("background_" + bean.getName());
                            }
                        }

                        @Override
                        public void onReadyToOpen() {
                            scheduleTask(true, new DelayedTask(1) {
                                @Override
                                public void run() {
                                    grantAndOpen();
                                }
                            });
                        }

                        @Override
                        public void onDownloadResult(boolean handled, boolean success) {
                            super.onDownloadResult(handled, success);
                        }
                    });
        }
    }

    /**
     * Returns the horizontal button row, not the vertical list.
     */
    public RecyclerView getRecyclerView() {
        return mEntranceList;
    }

    /**
     * GifCallback implements.
     */
    @Override
    public synchronized void onSuccess(ResponseBase resp) {
        if (resp == null || ((SearchResults) resp).getResults() == null) {
            onError(null);
            return;
        }
        final String keyword = resp.getValue();
        if (mGifLoadStates.containsKey(keyword)) {
            boolean needFillData = mGifLoadStates.get(keyword);
            final List<TenorResult> results = ((SearchResults) resp).getResults();
            if (needFillData) {
                // Every GIF row with this keyword is filled and stays at the same index through
                // the remove and re-add.
                for (int i = 0; i < mEntranceItems.size(); i++) {
                    EntranceItem item = mEntranceItems.get(i);
                    if (item instanceof GifItemBean) {
                        if (keyword.equals(((GifItemBean) item).getKeyword())) {
                            mEntranceItems.remove(i);
                            ((GifItemBean) item).setResults(results);
                            mEntranceItems.add(i, item);
                        }
                    }
                }
            }

            ThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    GifCache.put(keyword, results);
                }
            });
            onGifLoaded();
        }
    }

    @Override
    public void onError(Throwable throwable) {
        onGifLoaded();
    }

    /**
     * When the count reaches the number of keywords, GIFs are marked loaded and the list refreshes
     * if the rows are built. Example: 3 keywords with 1 cached run 3 searches, and the third
     * response, success or error, triggers the refresh.
     */
    private void onGifLoaded() {
        mGifPendingCount++;
        if (mGifPendingCount == mGifLoadStates.size() && !mGifAllLoaded) {
            mGifAllLoaded = true;
            refreshIfReady();
        }
    }

    public boolean isLayoutReady() {
        return mLayoutReady;
    }

    /**
     * Ends the initial state without the intro, so later refreshes are no longer deferred.
     */
    public void enableEntranceAnim() {
        mLayoutReady = true;
        mInitialState = false;
    }

    /**
     * Asks for storage write access with request code 4008 when the preferences say a prompt is
     * due and the permission is missing, and logs that the dialog was shown.
     */
    public void requestStoragePermission() {
        if (AppPreferences.isPermissionPromptDue()) {
            if (!PermissionUtil.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                AppPreferences.setStoragePromptShown(false);
                PermissionUtil.requestPermission(this, 4008,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);
                AnalyticsTracker.trackDialog("permission_mainpage",
                        "storage_dlg_show", String.valueOf(true));
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Counts as granted only when the write-storage entry itself was granted; a grant then
        // removes the storage permission row.
        if (requestCode == 4008) {
            boolean storageGranted = false;
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    if (permissions[i].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        storageGranted = true;
                    }
                }
            }
            if (storageGranted) {
                checkStoragePermission();
                if (!mPermissionRequested) {
                    mPendingPermissionCheck = false;
                }
            }
            AnalyticsTracker.trackDialog("permission_mainpage",
                    "storage_req_result", String.valueOf(storageGranted));
            mPermissionRequested = false;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 4008 also arrives here as an activity result. It marks an overlay result as pending
        // and, unless a storage request is pending, re-checks overlay access 1.5 s later.
        if (requestCode == 4008) {
            mFloatPermissionPending = true;
            if (mStorageRequestPending) {
                boolean granted = checkStoragePermission();
                AnalyticsTracker.trackDialog("permission_mainpage",
                        "storage_req_result", String.valueOf(granted));
                mStorageRequestPending = false;
            } else {
                ThreadPool.cancel(mPermissionCheckRunnable);
                ThreadPool.postDelayed(mPermissionCheckRunnable, 1500);
            }
        }
    }

    private void removeOpenAdItem() {
        if (null != mEntranceItems) {
            boolean removed = false;
            // Only the first permission item is checked.
            for (Iterator<EntranceItem> iter = mEntranceItems.iterator(); iter.hasNext(); ) {
                EntranceItem item = iter.next();
                if (item instanceof PermissionItem) {
                    if (((PermissionItem) item).getType() == 2) {
                        iter.remove();
                        removed = true;
                    }
                    break;
                }
            }
            // The list refreshes only when a row was removed and data is ready; otherwise the
            // change shows on the next refresh.
            if (removed) {
                if (isDataReady()) {
                    refreshEntranceList();
                }
            }
        }
    }

    /**
     * Returns whether storage is granted. When it is, the first type 1 permission row is removed
     * and the list refreshed if data is ready.
     */
    private boolean checkStoragePermission() {
        if (null == mEntranceItems) {
            return false;
        }
        boolean granted = PermissionUtil.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (granted) {
            // Remove the storage permission item.
            boolean removed = false;
            for (Iterator<EntranceItem> iter = mEntranceItems.iterator(); iter.hasNext(); ) {
                EntranceItem item = iter.next();
                if (item instanceof PermissionItem) {
                    if (((PermissionItem) item).getType() == 1) {
                        iter.remove();
                        removed = true;
                        break;
                    }
                }
            }

            if (removed) {
                // Refresh if data is ready.
                if (isDataReady()) {
                    refreshEntranceList();
                }
            }
        }
        return granted;
    }

    /**
     * Overlay access is checked only on API 23 and above; when granted, the type 2 permission row
     * is removed. The result is logged only if a request was pending, and both flags are then
     * reset.
     */
    private Runnable mPermissionCheckRunnable = new Runnable() {
        @Override
        public void run() {
            if (Build.VERSION.SDK_INT >= 23) {
                boolean granted = Settings.canDrawOverlays(getContext());
                if (granted) {
                    // The open ad item could be removed
                    removeOpenAdItem();
                }

                if (mFloatPermissionPending) {
                    AnalyticsTracker.trackDialog(mFloatFromDetail ?
                                    "permission_res_detail" :
                                    "permission_mainpage"
                            , "float_req_result", String.valueOf(granted));
                }
                mFloatPermissionPending = false;
                mFloatFromDetail = false;
            }
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void checkFloatWindowPermission(FloatPermissionEvent event) {
        mFloatPermissionPending = true;
        mFloatFromDetail = true;
        ThreadPool.cancel(mPermissionCheckRunnable);
        ThreadPool.postDelayed(mPermissionCheckRunnable, 1000);
    }
}
