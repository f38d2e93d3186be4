/*
 * Shows one store category as a vertical list. loadData looks up the category's data and posts to
 * a main-thread handler, whose bindData turns the recommends into a banner header and the child
 * modules into module, GIF and spacer rows. Rows are held in datas and only handed to the adapter
 * by refreshList once both dataReady and gifsReady are set; GIF rows whose keyword is not cached
 * wait for GifLoader answers, counted in onGifCallback. After binding, two ad trackers may insert
 * ad rows into the same datas list and call refreshList again, and onDestroy releases the banner,
 * ad items and trackers and empties datas.
 */
package com.melbera.camera.store.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import com.ox.component.AppContext;
import com.ox.component.utils.DisplayUtils;
import com.ox.component.utils.thread.ThreadPool;
import com.melbera.camera.R;
import com.melbera.camera.ads.AdLoader;
import com.melbera.camera.gif.api.GifCache;
import com.melbera.camera.gif.api.GifLoader;
import com.melbera.camera.gif.bean.ResponseBase;
import com.melbera.camera.gif.bean.SearchResults;
import com.melbera.camera.gif.bean.TenorResult;
import com.melbera.camera.store.service.AdExposureTracker;
import com.melbera.camera.store.service.GridExposureTracker;
import com.melbera.camera.store.listener.StoreActionListener;
import com.melbera.camera.store.module.StickerStoreManager;
import com.melbera.camera.store.module.StoreDataManager;
import com.melbera.camera.store.module.StoreOnlineBean;
import com.melbera.camera.store.view.item.StoreSingleItem;
import com.melbera.camera.ui.entrance.EntranceListAdapter;
import com.melbera.camera.ui.entrance.view.AdItemBean;
import com.melbera.camera.ui.entrance.view.EntranceItem;
import com.melbera.camera.ui.entrance.view.GifItemBean;
import com.melbera.camera.ui.entrance.view.ItemClickListener;
import com.melbera.camera.ui.entrance.view.ModuleItem;
import com.melbera.camera.ui.entrance.view.SpaceItem;
import com.melbera.camera.util.DensityUtils;
import com.melbera.camera.util.LinkOpener;
import com.melbera.camera.util.TextStyler;
import com.melbera.camera.widget.LoadingView;
import com.melbera.camera.widget.adapter.WrapperAdapter;
import com.rey.material.widget.ProgressView;
import com.superpro.billing.core.BillingManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 商城子页面基类
 */

public class StorePage extends IStorePage implements GifLoader.GifCallback {
	protected int type;
	/**
	 * loadedPage is the number of pages already loaded and maxPage the highest page allowed;
	 * initList sets both to 0, and loadData compares each requested page against them.
	 */
	protected int loadedPage;
	protected int maxPage;
	protected final int pageType;

	protected final int startIndex = 0;
	protected boolean loading = false;
	protected boolean isRefresh = false;

	protected StoreListView listView;
	protected ArrayList<EntranceItem > datas;
	protected EntranceListAdapter contentAdapter;
	protected WrapperAdapter wrapperAdapter;
	protected ProgressView footerProgressBar;
	protected ViewGroup errorLayout;
	protected Activity activity;
	protected ItemClickListener clickListener;
	protected StoreActionListener retryListener;
	protected StoreOnlineBean pageData;
	protected LoadingView loadingView;
	protected StoreBannerHeaderView bannerHeader;

	private GifLoader gifLoader;
	/**
	 * Maps each GIF keyword of the current bind to whether its row still needs results from the
	 * search answer (true) or was already filled from GifCache (false); its size is the number of
	 * answers onGifCallback waits for.
	 */
	private Map<String, Boolean> gifLoadStates;
	/**
	 * gifCallbackCount counts GIF search answers for the current bind; gifsReady and dataReady
	 * gate refreshList; gifLoadOk stays true only while every GIF keyword was found in the cache.
	 */
	private int gifCallbackCount = 0;
	private boolean gifsReady = true;
	private boolean dataReady = false;
	private boolean gifLoadOk = true;
	private AdExposureTracker adFlowTracker;
	private GridExposureTracker gridFlowTracker;

	/**
	 * Requires an Activity context because of the cast; initViews must run before initList, which
	 * attaches adapters to the listView found there.
	 */
	public StorePage(Context context, ItemClickListener clickListener, StoreActionListener retryListener, int pageType) {
		super(context);
		activity = (Activity)getContext();
		this.clickListener = clickListener;
		this.retryListener = retryListener;
		this.pageType = pageType;
		initViews();
		initList();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}

	/**
	 * 初始化页面视图
	 */
	public void initViews() {
		LayoutInflater.from(getContext()).inflate(R.layout.store_page_layout, this, true);
		listView = (StoreListView)findViewById(R.id.list_view);
		footerProgressBar = (ProgressView)findViewById(R.id.footer_progress_bar);
		errorLayout = (ViewGroup)findViewById(R.id.error_layout);
		TextStyler.applyStyle((TextView)findViewById(R.id.error), (TextView)findViewById(R.id.tv_message), (TextView)findViewById(R.id.retry_btn));
		findViewById(R.id.retry_btn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				retryListener.onRetry();
			}
		});

		listView.setOnLoadListener(new StoreListView.OnLoadListener() {
		});
	}
	 /**
	  * loadData sends message 0 here so that bindData, which touches views, runs on the main
	  * looper.
	  */
	 Handler mainHandler = new Handler(Looper.getMainLooper()) {
	        @Override
	        public void handleMessage(Message msg) {
	            if(msg.what == 0) {
	            bindData();
	            
	            }
	        }
	    };
	
    ReentrantLock lock =new ReentrantLock();
	/**
	 * 初始化列表
	 */
	public void initList() {
		loadedPage = 0;
		maxPage = 0;
		datas = new ArrayList<EntranceItem>();
		// Banner clicks with a null item are dropped before they reach onBannerClick.
		bannerClickListener = new StoreBannerHeaderView.OnBannerClickListener() {
			@Override
			public void onBannerClick(StoreOnlineBean item, String from, int pos) {
				if (item != null) {
					StorePage.this.onBannerClick(item, from, pos);
				}
			}
		};

		contentAdapter = new EntranceListAdapter(clickListener, 1);
		contentAdapter.setAnimationRunning(false);
		contentAdapter.setItemsHidden(false);
		contentAdapter.setItems(new ArrayList<EntranceItem>());
		contentAdapter.setRecyclerView(listView);

		// The content adapter is wrapped so header and footer views can be added around its rows
		// without shifting its own positions.
		wrapperAdapter = new WrapperAdapter(contentAdapter);

		LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		listView.setLayoutManager(layoutManager);
		listView.setAdapter(wrapperAdapter);
		listView.setClipChildren(false);
		listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				// Entry animation is turned on only while scrolling down (dy > 0).
				contentAdapter.setAnimateOnAttach(dy > 0);

				RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
				if (recyclerView.getAdapter() == wrapperAdapter && lm instanceof LinearLayoutManager) {
					int lastVisibleItem = ((LinearLayoutManager)lm).findLastVisibleItemPosition();
					int firstVisibleItem = ((LinearLayoutManager)lm).findFirstVisibleItemPosition();
					// Visible positions include header rows, so the header count is subtracted to
					// get content-adapter indexes; with one header, first visible 0 and last
					// visible 5 give a range of 0 (clamped from -1) to 4.
					firstVisibleItem = firstVisibleItem - wrapperAdapter.getHeaderCount();
					firstVisibleItem = Math.max(firstVisibleItem, 0);
					contentAdapter.setRangeStart(firstVisibleItem);
					contentAdapter.setRangeEnd(lastVisibleItem-wrapperAdapter.getHeaderCount());
				}
			}
		});
	}

	@Override
	public void loadData(String columnId, int page, boolean refresh) {
		isRefresh = refresh;
		// Runs only when no load is in progress and the page is past loadedPage; it also needs
		// page <= maxPage or refresh, so while maxPage is still 0 from initList a page-1 request
		// goes through only as a refresh.
		if (!loading && loadedPage < page && (page <= maxPage || refresh)) {
			// A refresh uses the full-page loading view; a later page uses the footer spinner.
			if (refresh) {
				showLoadingView();
			} else {
				showLoading();
			}
			loading = true;
			// The category is looked up in StoreDataManager first and then in StickerStoreManager;
			// if both return null, bindData shows the error layout.
			pageData = StoreDataManager.getInstance().getCategory(columnId);
			if (pageData == null) {
				pageData = StickerStoreManager.getInstance().findCategory(columnId);
			}
			mainHandler.sendEmptyMessage(0);
		}
	}

	protected StoreBannerHeaderView.OnBannerClickListener bannerClickListener;

	/**
	 * Clears the loading flag, builds the banner from the recommends and the row list from the
	 * child modules, then calls refreshList, which shows them only if no GIF search is still
	 * pending.
	 */
	protected void bindData() {
		loading = false;
		if (pageData == null) {
			showError();
		} else {
			ArrayList<StoreOnlineBean> recommendItems = pageData.getRecommends();
			if (recommendItems != null && recommendItems.size() > 0) {
				ArrayList<EntranceItem> items = new ArrayList<EntranceItem>(recommendItems.size());

				// The header view is created once per page; later binds only replace its data.
				if (bannerHeader == null) {
					View header = LayoutInflater.from(getContext()).inflate(R.layout.store_list_header, this, false);
					bannerHeader = (StoreBannerHeaderView) header.findViewById(R.id.banner);
					bannerHeader.setBannerClickListener(bannerClickListener);
					// pageType 2, 1, 5 and 6 pick the filter, sticker, background and template
					// origins; any other type leaves the banner's default.
					if(pageType == 2){
						bannerHeader.setFromWhere(StoreBannerHeaderView.FROM_FILTER);
					}else if(pageType == 1){
						bannerHeader.setFromWhere(StoreBannerHeaderView.FROM_STICKER);
					}else if(pageType == 5){
						bannerHeader.setFromWhere(StoreBannerHeaderView.FROM_BACKGROUND);
					}else if(pageType == 6){
						bannerHeader.setFromWhere(StoreBannerHeaderView.FROM_TEMPLATE);
					}

					// The adapter is detached and reattached around addHeader so the list rebinds
					// against the wrapper that now holds the header.
					listView.setAdapter(null);
					wrapperAdapter.addHeader(header);
					listView.setAdapter(wrapperAdapter);
					wrapperAdapter.notifyDataSetChanged();
				}

				for (StoreOnlineBean item : recommendItems) {
					items.add(new StoreSingleItem(item));
				}
				bannerHeader.setData(items);
			}


			ArrayList<StoreOnlineBean> moduleItems = pageData.getChildModules();
			ArrayList<EntranceItem> items = new ArrayList<EntranceItem>();
			//APK+GIF
			dataReady = false;
			gifLoadOk = true;
			if(gifLoadStates != null){
				gifLoadStates.clear();
			}
			gifCallbackCount = 0;
			if (moduleItems != null && moduleItems.size() > 0) {
				DensityUtils.setBaseDp(8);
				for (StoreOnlineBean item : moduleItems) {
					// Only child modules of type 2 produce rows; modules of other types are
					// skipped.
					if (item.getType() == 2) {
						// Modules with this package become GIF rows keyed by the module name; any
						// such module holds back gifsReady until its searches answer, unless the
						// cache covered every keyword.
						if("com.melbera.photoeditor.sticker.gif".equals(item.getPkgName())){
							gifsReady = false;
							if(gifLoadStates == null) {
								gifLoadStates = new HashMap<String, Boolean>();
							}
							if(gifLoader == null){
								gifLoader = GifLoader.getInstance();
							}
							String keyword = item.getName();
							if(!TextUtils.isEmpty(keyword)){
								// A cache hit fills the row now and marks the keyword as not
								// needing a fill; a miss leaves the row empty, marks it for
								// filling and clears gifLoadOk.
								List<TenorResult> gifResults = GifCache.get(keyword);
								GifItemBean gifItem = new GifItemBean(keyword);
								if(gifResults != null){
									gifItem.setResults(gifResults);
									gifLoadStates.put(keyword, false);
								}else {
									gifLoadStates.put(keyword, true);
									gifLoadOk = false;
								}
								items.add(gifItem);
								items.add(new SpaceItem(DisplayUtils.dp2px(AppContext.getContext(), 76)));
								// A keyword matching the hot-tab string (compared lower-cased) is
								// searched with an empty query, and any other keyword is searched
								// by itself with the extra argument 32. The search runs even on a
								// cache hit, so every keyword gets an answer.
								if (getResources().getString(R.string.gif_tab_hot).equals(keyword.toLowerCase())) {
									gifLoader.search("", keyword, this);
								} else {
									gifLoader.search(keyword, keyword, 32, this);
								}
							}

						}else{
							// Rows and columns come from a style "1" param of the form RxC: "2x3"
							// gives rowNum 2 and columnNum 3, a param without exactly one x gives
							// rowNum 1 with the default of 2 columns, and a non-numeric part makes
							// parseInt throw NumberFormatException.
							int rowNum, columnNum = 2;
							String rows;
							if (TextUtils.equals(item.getStyle(), "1") && !TextUtils.isEmpty(rows=item.getParam())) {
								String[] args = rows.split("x");
								if (args.length == 2) {
									rowNum = Integer.parseInt(args[0]);
									columnNum = Integer.parseInt(args[1]);
								} else {
									rowNum = 1;
								}
							} else {
								rowNum = 1;
							}

							ArrayList<StoreOnlineBean> subItems = item.getChildModules();
							if (subItems.size() / columnNum < rowNum && subItems.size() / columnNum == 0) {
							}

							ModuleItem moduleItem = new ModuleItem(item);

							moduleItem.setLineNum(1);
							// Module types 1 and 3 pass through unchanged, 5 becomes 7, and any
							// other value becomes 1.
							int moduleType =StoreDataManager.getInstance().getModuleType(item) ==1? 1 : StoreDataManager.getInstance().getModuleType(item) ==3 ? 3:  StoreDataManager.getInstance().getModuleType(item)  == 5 ? 7 : 1;
							moduleItem.setModuleType(moduleType);
							moduleItem.setColumnNum(columnNum);
							items.add(moduleItem);
							SpaceItem space = null;
							// Each row gets a spacer after it, sized by column count: 69 dp for 1
							// column, 76 dp for 2 and 75 dp for 3, with no spacer for any other
							// count.
							if(columnNum ==1){
								space = new SpaceItem(DisplayUtils.dp2px(getContext(), 69));
							}else if(columnNum ==2){
								space = new SpaceItem(DisplayUtils.dp2px(getContext(), 76));
							}else if(columnNum ==3){
								space = new SpaceItem(DisplayUtils.dp2px(getContext(), 75));
							}
							if(space != null) {
								items.add(space);
							}
						}
					}
				}
			}

			// The new list replaces datas instead of editing the old one, so ad rows inserted into
			// the previous list are not carried over.
			datas = items;

			if(datas.size() >0 && datas.get(datas.size() -1) instanceof SpaceItem){//最后一个是space 去掉
				datas.remove(datas.size() -1);
			}
			// dataReady is set only once the list is complete; gifsReady turns true here only when
			// every GIF keyword came from the cache, and otherwise onGifCallback sets it.
			dataReady = true;
			if (gifLoadOk) {
				gifsReady = true;
			}
			refreshList();
			// Ad tracking runs 50 ms later on the main thread, after the list has been handed to
			// the adapter.
			ThreadPool.postDelayed(trackRunnable, 50);
		}
	}

	/**
	 * A single Runnable is kept so that onDestroy can cancel a pending post.
	 */
	private final Runnable trackRunnable = new Runnable() {
		@Override
		public void run() {
			trackFilterFlow();
			trackGridFlow();
		}
	};

	/**
	 * Does nothing until both the data and the GIF results are ready, so rows are never shown
	 * while GIF rows are still waiting.
	 */
	private void refreshList() {
		if (dataReady && gifsReady) {
			if (isRefresh) {
				hideLoadingView();
			} else {
				hideLoading();
			}
			// With rows [gif, space, module] and an empty gif row, the loop leaves [module]; a
			// trailing empty gif row has no spacer after it, because bindData already dropped the
			// last spacer.
			Iterator<EntranceItem> iterator = datas.iterator();
			while(iterator.hasNext()){
				EntranceItem entry = iterator.next();
				if(entry instanceof GifItemBean){
					GifItemBean gifItem = (GifItemBean) entry;
					if(gifItem.getResults() == null || gifItem.getResults().size() ==0){
						// drop the empty gif row together with the space item after it
						iterator.remove();
						if (iterator.hasNext()) {
							iterator.next();
							iterator.remove();
						}
					}
				}
			}
			contentAdapter.setItems(datas);
			wrapperAdapter.notifyDataSetChanged();

			// An empty list shows the error layout; otherwise the end-of-list footer is added, and
			// the footer count check keeps it to one footer.
			if (datas.size() == 0) {
				showError();
			} else {
				showList();
				if (wrapperAdapter.getFooterCount() == 0) {
					ViewGroup footer = (ViewGroup)LayoutInflater.from(getContext()).inflate(R.layout.entrance_list_foot, this, false);
					TextStyler.applyStyle((TextView)footer.findViewById(R.id.text));
					wrapperAdapter.addFooter(footer);
					wrapperAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	@Override
	public void onLoadError() {
		showError();
	}

	@Override
	public void onNoData() {
		showError();
	}

	@Override
	public void onLoadComplete(String columnId, boolean isNetworkData) {
	}

	/**
	 * Items with the GIF package open the GIF view by name; every other item goes to the store
	 * item handler.
	 */
	public void onBannerClick(StoreOnlineBean item, String from, int position) {
		if("com.melbera.photoeditor.sticker.gif".equals(item.getPkgName())){
			clickListener.onGifClick(item.getName(),null, from, position);
		}else{
			clickListener.onStoreItemClick(item, from, position);
		}
	}

	@Override
	public void onLoadStart(String columnId, boolean isNetworkData) {
	}

	public void showError() {
		// hideLoadingView makes the list visible, so the list must be hidden after it for the
		// error layout to show alone.
		hideLoadingView();
		listView.setVisibility(GONE);
		errorLayout.setVisibility(VISIBLE);
	}

	public void showList() {
		listView.setVisibility(VISIBLE);
		errorLayout.setVisibility(GONE);

	}

	@Override
	public void showLoadingView() {
		if (loadingView == null) {
			// The loading view is inflated from its ViewStub on first use and reused after that,
			// since a ViewStub can be inflated only once.
			loadingView = (LoadingView) ((ViewStub) findViewById(R.id.loading_stub)).inflate();
		}
		listView.setVisibility(GONE);
		loadingView.show();
	}

	public void hideLoadingView() {
		// Does nothing if the loader was never inflated, so list visibility stays unchanged.
		if (loadingView != null) {
			loadingView.hide();
			listView.setVisibility(VISIBLE);
		}
	}

	public void showLoading() {
		footerProgressBar.setVisibility(VISIBLE);
		footerProgressBar.start();
	}

	public void hideLoading() {
		footerProgressBar.setVisibility(GONE);
		footerProgressBar.stop();
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * 页面展示的时候调用
	 */
	@Override
	public void onResume() {
		// Re-checks the ad trackers against the current rows before resuming the banner.
		checkFlowChanged();
		if (bannerHeader != null) {
			bannerHeader.onResume();
		}
	}

	/**
	 * 页面隐藏时调用
	 */
	@Override
	public void onPause() {
		if (bannerHeader != null) {
			bannerHeader.onPause();
		}
	}

	/**
	 * VIP users and offline devices only report a skip; otherwise the tracker is created once,
	 * with an origin tag chosen by pageType, and it loads whenever it reports ready.
	 */
	private void trackFilterFlow(){
		if(BillingManager.getInstance().isVip()){
			AdLoader.reportSkip("flow", "svip_user");
		}else if(LinkOpener.isNetworkAvailable(AppContext.getContext())) {
			if (adFlowTracker == null) {
				String from = "store_page";
				if(pageType == 2){
					from = "page_filter";
				}else if(pageType == 1){
					from = "page_sticker";
				}else if(pageType == 4){
					from = "page_pip";
				}else if(pageType == 5){
					from = "page_background";
				}else if(pageType == 6){
					from = "page_template";
				}else if(pageType == 10){
					from = "page_more";
				}
				adFlowTracker = AdExposureTracker.create(from, "YOUR_FLOW_AD_UNIT_ID", 83);
				adFlowTracker.setListener(new AdLoader.AdListener() {
					@Override
					public void onAdLoaded(String unitId) {
						// onDestroy sets the tracker field to null, and in that case an error is
						// reported instead of changing datas.
						if (adFlowTracker == null) {
							AdLoader.reportError("flow", "page_no_showing");
						} else {
							// updateItems returns the insert position, and a negative value means
							// nothing was inserted, so no refresh happens.
							int insertPos = adFlowTracker.updateItems(datas);
							if (insertPos >= 0) {
								refreshList();
							}
						}
					}

					@Override
					public void onAdFailed(String unitId) {

					}

					@Override
					public void onAdClicked(String unitId) {

					}

					@Override
					public void onAdClosed(String unitId) {

					}
				});
			}

			if (adFlowTracker.isReady()) {
				adFlowTracker.load();
			}
		}else{
			AdLoader.reportSkip("flow", "network_error");
		}
	}

	private void trackGridFlow(){
		// Follows the same steps as trackFilterFlow, using grid tags and GridExposureTracker; a
		// pageType value without a case keeps the store_page_grid tag.
		if(BillingManager.getInstance().isVip()){
			AdLoader.reportSkip("grid_flow", "svip_user");
		}else if(LinkOpener.isNetworkAvailable(AppContext.getContext())) {
			if (gridFlowTracker == null) {
				String from = "store_page_grid";
				if(pageType == 2){
					from = "page_filter_grid";
				}else if(pageType == 1){
					from = "page_sticker_grid";
				}else if(pageType == 4){
					from = "page_pip_grid";
				}else if(pageType == 5){
					from = "page_background_grid";
				}else if(pageType == 6){
					from = "page_template_grid";
				}else if(pageType == 10){
					from = "page_more_grid";
				}
				gridFlowTracker = GridExposureTracker.create(from, "YOUR_GRID_AD_UNIT_ID", 83);
				gridFlowTracker.setListener(new AdLoader.AdListener() {
					@Override
					public void onAdLoaded(String unitId) {
						if (gridFlowTracker == null) {
							AdLoader.reportError("grid_flow", "page_no_showing");
						} else {
							boolean insertSuccess = gridFlowTracker.updateItems(datas) >= 0;
							if (insertSuccess) {
								refreshList();
							}
						}
					}

					@Override
					public void onAdFailed(String unitId) {

					}

					@Override
					public void onAdClicked(String unitId) {

					}

					@Override
					public void onAdClosed(String unitId) {

					}
				});
			}
			if (gridFlowTracker.isReady()) {
				gridFlowTracker.load();
			}
		}else {
			AdLoader.reportSkip("grid_flow", "network_error");
		}
	}

	/**
	 * Each tracker's refresh is given the current rows, and if a change is reported the list is
	 * rebuilt through refreshList.
	 */
	private void checkFlowChanged(){
		// The || short-circuits: when the flow tracker reports a change, the grid tracker's
		// refresh is not called in that pass.
		boolean flowChanged = false;
		if(adFlowTracker != null){
			flowChanged = adFlowTracker.refresh(datas);
		}
		if(gridFlowTracker != null){
			flowChanged = flowChanged || gridFlowTracker.refresh(datas);
		}
		if(flowChanged) {
			refreshList();
		}
	}

	/**
	 * 释放
	 */
	@Override
	public void onDestroy() {
		// Releases in this order: the banner, ad rows in the list, the pending tracking post, the
		// flow tracker, ad items nested in module rows, then the list itself and the grid tracker.
		// Listeners are cleared before release so that a late ad load does not call back into the
		// page.
		if (bannerHeader != null) {
			bannerHeader.release();
		}
		if(datas != null){
			for (EntranceItem item : datas){
				if(item instanceof AdItemBean){
					((AdItemBean) item).destroy();
				}
			}
		}
		ThreadPool.cancel(trackRunnable);
		if(adFlowTracker != null){
			adFlowTracker.setListener(null);
			adFlowTracker.release();
			adFlowTracker = null;
		}
		for (EntranceItem item : datas){
			if(item instanceof ModuleItem){
				List<AdItemBean> adItemBeans = ((ModuleItem)item).getAdItems();
				if(adItemBeans != null){
					for(AdItemBean adItemBean : adItemBeans){
						adItemBean.destroy();
					}
				}
			}
		}
		datas.clear();
		if(gridFlowTracker != null){
			gridFlowTracker.setListener(null);
			gridFlowTracker.release();
			gridFlowTracker = null;
		}
	}

	/**
	 * 数据内容change后，刷新
	 */
	@Override
	public void onDataChanged(){
		// Re-runs the ad placement check, resumes the banner and redraws whichever adapter is
		// attached.
		checkFlowChanged();
		if (bannerHeader != null) {
			bannerHeader.onResume();
		}
		if(listView.getAdapter() != null) {
			listView.getAdapter().notifyDataSetChanged();
		}
	}

	@Override
	public void onStop() {
		// Stopping pauses the banner just as onPause does.
		if(bannerHeader != null) {
			bannerHeader.onPause();
		}
	}

	@Override
	public synchronized void onSuccess(final ResponseBase responseBase) {
		// A null response or one without results counts as an error, which still advances the
		// answer count.
		if(responseBase != null && ((SearchResults)responseBase).getResults() != null){
			final String keyword = responseBase.getValue();
			// Only keywords from the current bind are handled; answers for any other keyword are
			// ignored without being counted.
			if(gifLoadStates.containsKey(keyword)) {
				boolean needFillData = gifLoadStates.get(keyword);
				final List<TenorResult> gifResults = ((SearchResults)responseBase).getResults();
				if(needFillData) {
					// Matching GIF rows receive the results at their own index. Cache hits skip
					// this step, but every answer is still written to GifCache on the thread pool
					// and counted.
					for (int i = 0; i < datas.size(); i++) {
						EntranceItem entry = datas.get(i);
						if (entry instanceof GifItemBean && keyword.equals(((GifItemBean) entry).getKeyword())) {
							datas.remove(i);
							((GifItemBean) entry).setResults(gifResults);
							datas.add(i, entry);
						}
					}
				}
				ThreadPool.execute(new Runnable() {
					@Override
					public void run() {
						GifCache.put(keyword, gifResults);
					}
				});
				onGifCallback();
			}
		}else{
			onError(null);
		}
	}

	@Override
	public void onError(Throwable throwable) {
		onGifCallback();
	}

	/**
	 * When the count reaches the number of keywords, the page is marked ready and the list is
	 * rebuilt; for example, with two uncached keywords the second answer triggers refreshList. If
	 * gifsReady was already true because every keyword was cached, nothing is rebuilt.
	 */
	private void onGifCallback(){
		gifCallbackCount++;
		if(gifCallbackCount == gifLoadStates.size()) {
			if(!gifsReady){
				gifsReady = true;
				refreshList();
			}
		}
	}

	/**
	 * Returns the page's own list object, which the trackers and refreshList also modify.
	 */
	public List<EntranceItem> getDatas(){
		return datas;
	}
}
