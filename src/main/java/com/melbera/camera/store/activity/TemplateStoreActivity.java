/*
 * Shows a store screen holding a single template page. onCreate reads the entrance extras and
 * builds one StorePage under key 6 inside the StoreContentView. It also adds a hidden banner tab,
 * and selecting that tab loads category "401" from StoreDataManager, either from the cache or
 * through an online load with a listener. Item actions lead to a detail screen, a more-list
 * screen, a download, or an apply. Applying opens the gallery, or, when ActivityStackMonitor
 * reports a receiver that accepts scene 5, posts a StoreEntranceEvent and returns to that
 * activity. onResume refreshes the purchase icon and the store; onDestroy removes the listener and
 * releases the content view.
 */
package com.melbera.camera.store.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ox.component.utils.ConsentChecker;
import com.melbera.camera.R;
import com.melbera.camera.reward.RewardAdDialog;
import com.melbera.camera.event.StoreEntranceEvent;
import com.melbera.camera.preference.AppPreferences;
import com.melbera.camera.store.download.DownloadManager;
import com.melbera.camera.store.module.StoreDataManager;
import com.melbera.camera.store.module.StoreManager;
import com.melbera.camera.store.module.StoreOnlineBean;
import com.melbera.camera.store.module.StoreStateHelper;
import com.melbera.camera.store.view.StoreContentView;
import com.melbera.camera.store.view.StorePage;
import com.melbera.camera.store.view.StoreSelectBanner;
import com.melbera.camera.svip.SVipManager;
import com.melbera.camera.ui.PromoLauncher;
import com.melbera.camera.ui.gallery.GalleryActivity;
import com.melbera.camera.umeng.AnalyticsTracker;
import com.melbera.camera.util.TextStyler;
import com.superpro.billing.BillingClientManager;
import com.superpro.sdk.RemoteConfig;
import com.superpro.ads.giftbox.GiftBoxManager;

import org.greenrobot.eventbus.EventBus;

public class TemplateStoreActivity extends StoreBaseActivity implements View.OnClickListener {

	// title
	@Bind(R.id.store_top_layout)
	protected View mTopPanel;
	@Bind(R.id.filter_store_top_back)
	protected ImageView mBackBt;
	@Bind(R.id.filter_store_top_name)
	protected TextView mTitle;
	@Bind(R.id.filter_store_top_gift_box)
	protected ImageView mGiftBoxBt;
	@Bind(R.id.filter_store_top_my_filter)
	protected ImageView mLocalBt;

	// pager
	@Bind(R.id.select_banner)
	protected StoreSelectBanner mSelectBanner;
	@Bind(R.id.content)
	protected StoreContentView mStoreContentView;

	/**
	 * Is -1 when the extra is absent and is forced to 9 for a push entry; it is passed on to the
	 * detail and more-list screens.
	 */
	private int entranceType;
	private String mainBtnEntrance;

	private StoreStateHelper.StoreCallback onlineDataListener;
	private boolean dataRequested = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.store_main);

		ButterKnife.bind(this);

		Intent intent = getIntent();
		entranceType = intent.getIntExtra("extra_store_entrance", -1);
		mainBtnEntrance = intent.getStringExtra("EXTRA_MAIN_BTN_ENTRANCE");

		boolean isEnterThroughPush = intent.getBooleanExtra("extra_is_wecloud_enter", false);
		// A push entry overrides any entrance value passed in the extra.
		if(isEnterThroughPush) {
			entranceType = 9;
		}

		// Must run after ButterKnife.bind, because setupViews dereferences the bound views.
		setupViews();
	}


	@Override
	protected void onResume() {
		super.onResume();
		// The icon comes from the first tier that matches: lifetime ids win over annual, annual
		// over monthly, and no match gives the normal icon. Running this on every resume updates
		// the icon after a purchase made on another screen.
		if (BillingClientManager.getInstance().isPurchased("com.melbera.lifetimepremium.svip.pc") || BillingClientManager.getInstance().isPurchased(
				"com.melbera.lifetimepremium.svip.pc.discount")) {
			mGiftBoxBt.setImageResource(R.drawable.svip_icon_lifetime);
		} else if (BillingClientManager.getInstance().isPurchased("com.melbera.annualpremium.svip.pc") ||
				BillingClientManager.getInstance().isPurchased("com.melbera.annualpro.svip.pc") ||
				BillingClientManager.getInstance().isPurchased("com.melbera.annualpremium.svip.pc.v2") ||
				BillingClientManager.getInstance().isPurchased("com.melbera.annualpro.svip.pc.v2")) {
			mGiftBoxBt.setImageResource(R.drawable.svip_icon_annual);
		} else if (BillingClientManager.getInstance().isPurchased("com.melbera.monthlypremium.svip.pc") ||
				BillingClientManager.getInstance().isPurchased("com.melbera.monthlypro.svip.pc") ||
				BillingClientManager.getInstance().isPurchased("com.melbera.monthlypremium.svip.pc.v2") ||
				BillingClientManager.getInstance().isPurchased("com.melbera.monthlypro.svip.pc.v2")) {
			mGiftBoxBt.setImageResource(R.drawable.svip_icon_monthly);
		} else {
			mGiftBoxBt.setImageResource(R.drawable.svip_icon_normal);
		}

		StoreManager.getInstance().refresh();
		if (mStoreContentView != null) {
			mStoreContentView.resume(6);
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		if (mStoreContentView != null) {
			mStoreContentView.pause();
		}
	}

	@Override
	public void selectDefaultTab() {
		mSelectBanner.selectTab(0);
	}

	private void setupViews() {

		TextStyler.applyStyle(mTitle);
		mLocalBt.setImageResource(R.drawable.store_icon_downloaded_nowhitebg);
		mGiftBoxBt.setOnClickListener(this);
		mBackBt.setOnClickListener(this);
		mLocalBt.setVisibility(View.VISIBLE);
		mLocalBt.setOnClickListener(this);

		mStoreContentView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int
					positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// Converts the pager position into a banner tab index through the content view;
				// the title then follows that tab's text.
				int category = mStoreContentView.getTabIndex(position);
				mSelectBanner.selectTab(category);
				mTitle.setText(mSelectBanner.getCurrentTabText());
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		StorePage templatePage = new StorePage(this, pageLoader, pageListener,
				6);
		mStoreContentView.addPage(6, templatePage);
		// Computed after addPage so that it counts the page just added; with the one page here the
		// value is 0.
		mStoreContentView.setOffscreenPageLimit(mStoreContentView.getPageCount() - 1);

		// loadTemplateData is reached only through onTabSelected, so this listener is registered
		// before the tab is added and selected.
		mSelectBanner.setOnItemClickListener(new StoreSelectBanner.Callback() {
			@Override
			public void onTabSelected(int position) {
				mTitle.setText(mSelectBanner.getCurrentTabText());
				mStoreContentView.selectPage(6);
				loadTemplateData();
			}
		});
		mSelectBanner.addTab(0, R.drawable.icon_filiter_on, R.drawable.icon_filiter_on, R.string
				.store_template, true);
		mSelectBanner.selectTab(0);
		// The banner is hidden after the selection is made; with a single tab it offers the user
		// no choice.
		mSelectBanner.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View view) {
		// Compares identity against the bound views to route the click.
		if (view == mLocalBt) {
			launchMyTemplates(this);
		} else if (view == mBackBt) {
			finish();
		} else if (view == mGiftBoxBt) {
			SVipManager.getInstance().showPurchase(SVipManager.FROM_PAY_BTN_IN_SHOP);
			AnalyticsTracker.trackEvent("svip_icon_annual", "click", "store");
		}
	}

	@Override
	public void onBackPressed() {
		// Back closes an open gift box first and leaves the screen only when none is showing.
		if (GiftBoxManager.isShowing()) {
			GiftBoxManager.dismiss(this);
		} else {
			super.onBackPressed();
		}
	}

	private void loadTemplateData() {
		StoreOnlineBean templates = StoreDataManager.getInstance().getCategory("401");
		// No new request is made when one has already been made in this activity, or when fresh
		// cached data exists. In that case the cached data is shown, or a spinner while a request
		// is pending. For example, a second tab selection during a pending load finds
		// dataRequested true and templates null, so it only shows loading and adds no second
		// listener. onDataLoaded runs here even when only the spinner is shown.
		if (dataRequested || (templates != null && !StoreDataManager.getInstance().isDataExpired())) {
			if (templates != null) {
				mStoreContentView.showData(6, "401", 1, true);
			} else {
				mStoreContentView.showLoading(6);
			}
			onDataLoaded();
		} else {
			// Set before the load starts so that later selections take the first branch instead of
			// registering more listeners.
			dataRequested = true;
			mStoreContentView.showLoading(6);
			onlineDataListener = new StoreStateHelper.StoreCallback() {
				@Override
				public void onStoreUpdated(boolean success) {
					StoreOnlineBean templateData = StoreDataManager.getInstance().getCategory
                            ("401");
					if (templateData != null) {
						mStoreContentView.showData(6, "401", 1, true);
					} else {
						mStoreContentView.showError(6);
					}
					onDataLoaded();
				}
			};
			// The listener is kept in a field so that onDestroy can remove it, and it is added
			// before loadOnlineData so that a completion during that call is not missed.
			StoreDataManager.getInstance().addListener(onlineDataListener);
			StoreDataManager.getInstance().loadOnlineData();
		}
	}

	@Override
	protected boolean isRewardRequired() {
		StoreOnlineBean templateCategoryData = StoreDataManager.getInstance().getCategory
                ("401");

        return RewardAdDialog.canShowReward(templateCategoryData, 5);
    }

	@Override
	public void onDownloadClick(StoreOnlineBean moduleData, ImageView downloadedFlag, View button) {
		boolean hasDownloaded = StoreDataManager.isDownloaded(moduleData);
		int treatmentGroup = StoreDataManager.getInstance().getTreatmentGroup(moduleData);

		// An already downloaded item that is not a GP download is applied at once, skipping the
		// counter, the promo and the tracking below.
		if (hasDownloaded && !moduleData.isDownloadOnGP()) {
			applyModule(moduleData, treatmentGroup);
            return;
        }

		int downloadState = DownloadManager.getInstance().getStatus(moduleData.getPkgName());
		// The counter, promo launch and download tracking run only when the package's status is
		// STATUS_IDLE, so taps while it holds another status are not counted again.
		if (DownloadManager.STATUS_IDLE == downloadState) {
			int downloadTemplateTimes = AppPreferences.getTemplateDownloadTimes();
			downloadTemplateTimes++;
			AppPreferences.setTemplateDownloadTimes(downloadTemplateTimes);

			PromoLauncher.launch(this, false, null);
			AnalyticsTracker.trackDownload("template_download_" + moduleData.getName());
			AnalyticsTracker.trackStoreDownload("template_" + moduleData.getName());
			AnalyticsTracker.trackResourceDownload("template_" + moduleData.getName());
		}

		boolean shouldShowRewardAd = RewardAdDialog.canShowReward(moduleData, 5);
		// When a reward is required and rewardAdManager is null, the method returns quietly while
		// neither consent nor remote config is ready; otherwise it throws RuntimeException.
		if (shouldShowRewardAd && !moduleData.isDownloadOnGP()) {
			if (rewardAdManager == null) {
				boolean isRemoteConfigInit = ConsentChecker.isConsentGiven() || RemoteConfig.Settings
						.isInitialized();
				if (!isRemoteConfigInit) {
					return;
				}
				throw new RuntimeException("reward ad manager is null");
			}
			rewardAdManager.requestReward(moduleData, 5, button);
		} else {
			// GP and free items both go to downloadModule; only the tracked label differs.
			if (moduleData.isDownloadOnGP()) {
				AnalyticsTracker.trackDownload("fun", "download_state", "event", "apk_click");
			} else {
				AnalyticsTracker.trackDownload("fun", "download_state", "event", "free_click");
			}
			downloadModule(moduleData, treatmentGroup);
		}
	}

	@Override
	protected void applyModule(StoreOnlineBean moduleData, int group) {

		// findTopActivityClass may finish a top receiver that rejects scene 5; that case returns
		// null and takes the gallery path.
		Class topActivityClass = ActivityStackMonitor.getInstance().findTopActivityClass(5);
		if (topActivityClass == null) {
			// Integer.valueOf throws NumberFormatException if the module's param is not an integer
			// string.
			GalleryActivity.openTemplate(this, moduleData.getPkgName(), Integer.valueOf(moduleData.getParam()),
					mainBtnEntrance);
		} else {
			EventBus.getDefault().post(new StoreEntranceEvent(2, moduleData.getPkgName()));

			Intent intent = new Intent(this, topActivityClass);
			// FLAG_ACTIVITY_CLEAR_TOP brings back an existing instance of that class by clearing
			// the activities above it, and finish() also ends this screen explicitly.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		}

		// The apply is tracked on both paths.
		AnalyticsTracker.trackApply("template_" + moduleData.getName());
		AnalyticsTracker.trackResourceApply("template_" + moduleData.getName());
	}

	@Override
	public void onItemClick(StoreOnlineBean moduleData, ImageView downloadIcon, boolean isDownloaded) {
		AnalyticsTracker.trackClick("template_" + moduleData.getName());
		AnalyticsTracker.trackResourceClick("template_" + moduleData.getName());

		// Downloaded items open the more-list screen under their parent category id; other items
		// open the template detail screen.
		if (isDownloaded) {
			StoreMoreActivity.start(this, StoreDataManager.getInstance().getParent(moduleData).getId(), moduleData.getId(),
					entranceType, mainBtnEntrance);
		} else {
			TemplateDetailActivity.start(this, moduleData, entranceType, mainBtnEntrance);
		}
	}

	@Override
	public void onSortMoreClick(StoreOnlineBean module, String sortType, int position) {
		StoreMoreActivity.start(this, StoreDataManager.getInstance().getParent
						(module).getId(), module.getId(), entranceType, sortType, position,
				mainBtnEntrance);
	}

	@Override
	public void onMoreClick(StoreOnlineBean module) {
		StoreMoreActivity.start(this, StoreDataManager.getInstance().getParent(module).getId(),
				module.getId(), entranceType, mainBtnEntrance);
	}

	@Override
	public void onBannerClick(String page, String banner) {
	}

	@Override
	protected int[] getModuleTypes() {
		return new int[]{
				5,
		};
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		boolean handled = handleActivityResult(requestCode, resultCode, data);
		if (!handled) {
			// Applies only when the base handler did not consume the result: result code 123 from
			// request 1002, 3001 or 3002 closes the store with a bottom fade-out.
			if (requestCode == 1002 ||
					requestCode == 3001 ||
					requestCode == 3002) {
				if (resultCode == 123) {
					finish();
					overridePendingTransition(R.anim.activity_no_animation, R.anim.bottom_fade_out);
				}
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Receives null when no online load was started during this activity's life.
		StoreDataManager.getInstance().removeListener(onlineDataListener);
		mStoreContentView.release();
		ButterKnife.unbind(this);
	}

	public static void launchMyTemplates(Activity activity) {
		Intent intent = new Intent(activity, MyTemplateActivity.class);
		// Uses request code 0, which the result handling above does not match.
		activity.startActivityForResult(intent, 0);
	}

}
