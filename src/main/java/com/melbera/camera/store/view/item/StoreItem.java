/*
 * Renders one store entry as an icon tile with a name and a download button whose label follows
 * the entry's download, purchase and install state. A caller builds the view with an Activity and
 * calls bind to load the icon and log impressions. onAttachedToWindow then registers with the
 * EventBus and with a fresh DownloadManager callback and syncs the button, and
 * onDetachedFromWindow undoes both registrations. Progress callbacks, sticker and template events,
 * and download failures all end in updateDownloadState, which maps one integer to the button's
 * text, background, color, enabled flag and progress bar.
 */
package com.melbera.camera.store.view.item;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melbera.camera.R;
import com.melbera.camera.event.StickerEvent;
import com.melbera.camera.event.StoreEntranceEvent;
import com.melbera.camera.imageloader.ImageLoader;
import com.melbera.camera.imageloader.ImageManager;
import com.melbera.camera.reward.RewardAdDialog;
import com.melbera.camera.store.download.DownloadCallback;
import com.melbera.camera.store.download.DownloadManager;
import com.melbera.camera.store.module.PackageReceiver;
import com.melbera.camera.store.module.StoreDataManager;
import com.melbera.camera.store.module.StoreOnlineBean;
import com.melbera.camera.store.module.StoreStateHelper;
import com.melbera.camera.store.module.StickerStoreManager;
import com.melbera.camera.svip.ResourcePaths;
import com.melbera.camera.ui.RoundSketchImageView;
import com.melbera.camera.ui.collage.ShapeImageView;
import com.melbera.camera.ui.entrance.view.ItemClickListener;
import com.melbera.camera.umeng.AnalyticsTracker;
import com.melbera.camera.util.TextStyler;
import com.ox.component.AppContext;
import com.ox.component.utils.DisplayUtils;
import com.superpro.billing.BillingClientManager;
import com.superpro.billing.core.BillingManager;

import me.xiaopan.sketch.request.CancelCause;
import me.xiaopan.sketch.request.DisplayRequest;
import me.xiaopan.sketch.util.SketchUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StoreItem extends LinearLayout {

    private static final String TAG = StoreItem.class.getName();

    private View iconContainer;
    private RoundSketchImageView iconImage;
    private ShapeImageView iconSelector;
    private TextView nameText;
    private View downloadLayout;
    private TextView downloadText;
    private ProgressBar progressBar;

    private StoreOnlineBean data;

    private DownloadCallback downloadCallback;

    private Activity activity;

    private ItemClickListener clickListener;
    /**
     * Passed into the analytics keys so clicks can be told apart by row, for example
     * "filter_line_2".
     */
    private int lineIndex = 0;
    /**
     * Selects behaviour by number: 1 logs filter analytics, 3 logs sticker analytics, and 3 or 7
     * show the download controls on attach. Defaults to 1 until bind sets it.
     */
    private int type = 1;

    /**
     * The context must be an Activity, because it is cast here and later used for runOnUiThread,
     * isFinishing and toasts. Any other Context fails with a ClassCastException.
     */
    public StoreItem(Context context,int columnWidth,int padding, ItemClickListener listener) {
        super(context);
        activity = (Activity) context;
        clickListener = listener;
        initViews(columnWidth, padding);
    }

    private void initViews(int columnWidth, int padding) {
        LayoutInflater.from(getContext()).inflate(R.layout.store_item, this, true);
        // Children never take focus, so the whole tile acts as one focus target.
        setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        setBackgroundResource(R.color.transpant);
        setOrientation(VERTICAL);

        iconContainer = findViewById(R.id.icon_container);
        iconImage = (RoundSketchImageView) findViewById(R.id.store_icon);
        // LayoutParams here resolves to LinearLayout.LayoutParams. The icon box is made a
        // columnWidth square by changing the params in place before the first layout.
        LayoutParams lp = (LayoutParams) iconContainer.getLayoutParams();
        lp.width = columnWidth;
        lp.height = columnWidth;
        iconSelector = (ShapeImageView) findViewById(R.id.store_icon_selector);
        nameText = (TextView) findViewById(R.id.store_name);
        downloadLayout = findViewById(R.id.store_download_layout);
        downloadText = (TextView) findViewById(R.id.store_download);
        progressBar = (ProgressBar) findViewById(R.id.store_progressBar);

        // The selector overlay sits on top of the icon and takes its taps. The detail callback
        // gets the bound data and the icon view, then click analytics are logged only for types 1
        // and 3.
        iconSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onDetailClick(data, iconImage, 0, false);
                }
                if (type == 1) {
                    AnalyticsTracker.trackClick("filter_filter_" + data.getName());
                    AnalyticsTracker.trackClick("filter_line_" + lineIndex);
                } else if (type == 3) {
                    AnalyticsTracker.trackClick("sticker_sticker_" + data.getName());
                    AnalyticsTracker.trackClick("sticker_line_" + lineIndex);
                }
            }
        });
        // The whole download area, not just its text, forwards the tap. The listener decides
        // whether to download, open the store page or apply.
        downloadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onDownloadClick(data, iconImage, downloadText, 0);
                }
            }
        });
        TextStyler.applyStyle(nameText, downloadText);
    }

    /**
     * Runs on the main thread for events about this item's package only. Type 3 restarts tracking
     * from the "not downloaded" state, and type 1 re-reads the install state and shows Apply (100)
     * or the get label (-1).
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshSticker(StickerEvent event){
        if (data != null &&
                TextUtils.equals(event.pkgName, data.getPkgName())) {
            if(event.type == 3){
                updateDownloadState(-1);
                // The old callback is removed before a new one is added, so one tile never has two
                // callbacks both updating the button.
                if (downloadCallback == null) {
                    downloadCallback = createDownloadCallback();
                }else{
                    DownloadManager.getInstance().removeCallback(downloadCallback);
                    downloadCallback = createDownloadCallback();
                }
                DownloadManager.getInstance().addCallback(downloadCallback);
            }else if(event.type == 1){
                boolean isInstalled = StoreStateHelper.isInstalled(data.getPkgName());
                if(isInstalled){
                    updateDownloadState(100);
                }else{
                    updateDownloadState(-1);
                }
            }
        }
    }

    /**
     * Does the same restart as the type 3 sticker event, but for store entrance events. Other
     * event types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshTemplate(StoreEntranceEvent event) {
        if (data != null) {
            if(event.type == 3 && TextUtils.equals(event.pkgName, data.getPkgName())) {
                updateDownloadState(-1);
                if (downloadCallback == null) {
                    downloadCallback = createDownloadCallback();
                } else {
                    DownloadManager.getInstance().removeCallback(downloadCallback);
                    downloadCallback = createDownloadCallback();
                }

                DownloadManager.getInstance().addCallback(downloadCallback);
            }
        }
    }

    /**
     * Paired with onAttachedToWindow: a detached view is neither an EventBus subscriber nor a
     * download listener, so recycled or removed tiles get no updates.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
        DownloadManager.getInstance().removeCallback(downloadCallback);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
        if (data != null) {
            // Drops any callback from an earlier attach before creating a new one, which keeps
            // exactly one callback registered per attached tile.
            DownloadManager.getInstance().removeCallback(downloadCallback);
            // Only types 3 and 7 show the name, the button and the progress bar; every other type
            // shows just the icon.
            if(type == 3 || type == 7){
                downloadLayout.setVisibility(VISIBLE);
                progressBar.setVisibility(VISIBLE);
                nameText.setVisibility(VISIBLE);
                String pkgName = data.getPkgName();
                downloadCallback = createDownloadCallback();
                DownloadManager.getInstance().addCallback(downloadCallback);
                // Install state wins over download status, so an installed package shows Apply
                // even if the DownloadManager still has an entry for it.
                if (StoreStateHelper.isInstalled(pkgName)) {
                    updateDownloadState(100);
                } else {
                    // STATUS_IDLE is shown as not downloaded. Any other status reads the progress,
                    // which must be non-null because it is unboxed.
                    if (DownloadManager.getInstance().getStatus(pkgName) == DownloadManager.STATUS_IDLE) {
                        updateDownloadState(-1);
                    } else {
                        Integer progress = DownloadManager.getInstance().getProgress(pkgName);
                        updateDownloadState(progress.intValue());
                    }
                }
            }else{
                downloadLayout.setVisibility(GONE);
                progressBar.setVisibility(GONE);
                nameText.setVisibility(GONE);
            }
        }
    }

    /**
     * Can be called repeatedly on a recycled view. Any pending image request on the icon is
     * cancelled first, so a slow load for the previous entry cannot paint over this one. The
     * download button is not refreshed here; that happens on attach or through the callbacks.
     */
    public void bind(int type, StoreOnlineBean data, int lineIndex) {
        this.data = data;
        this.lineIndex = lineIndex;
        this.type = type;
        if (data != null) {
            ImageManager.with((Activity) getContext()).clear(iconImage);
            DisplayRequest displayRequest = SketchUtils.findDisplayRequest(iconImage);
            if (displayRequest != null && !displayRequest.isFinished()) {
                displayRequest.cancel(CancelCause.BE_CANCELLED);
            }

            // Shows the placeholder background and clears the old bitmap while the new image
            // loads.
            resetIcon();

            String bannerUrl = data.getBanner();
            // The query string is removed only to test the file extension. For example,
            // "a/b.gif?v=3" is treated as a GIF, while the full URL is still what gets loaded.
            String noQueryUrl = StoreOnlineBean.removeQueryString(bannerUrl);
            if(!TextUtils.isEmpty(noQueryUrl) && noQueryUrl.endsWith(".gif")){
                // GIFs load through the view's own URL loader with GIF decoding on; other images go
                // through ImageLoader with it off.
                iconImage.getOptions().setDecodeGifImage(true);
                iconImage.displayImage(bannerUrl);
            }else{
                iconImage.getOptions().setDecodeGifImage(false);
                ImageLoader.display((Activity) getContext(), bannerUrl, 0, iconImage);
            }
            iconImage.displayImage(bannerUrl);
            nameText.setText(data.getName());
            // Impression events are keyed by entry name and logged once per bind, so a view
            // rebound on scroll logs again.
            if(this.type == 1){
                AnalyticsTracker.trackShow("filter_filter_" + this.data.getName());
            } else if (this.type == 3) {
                AnalyticsTracker.trackShow("sticker_sticker_" + this.data.getName());
                AnalyticsTracker.trackExposure("sticker__" + this.data.getName());
                AnalyticsTracker.trackLaunch("sticker__" + this.data.getName());

            }
        }
    }

    /**
     * Safe to call before the views exist, because it only acts once iconImage has been found.
     */
    public void resetIcon() {
        if (iconImage != null) {
            iconImage.setBackgroundResource(R.drawable.default_image);
            iconImage.setImageBitmap(null);
        }
    }

    public StoreOnlineBean getData() {
        return data;
    }

    public void setDownText(String content){
        downloadText.setText(content);
    }

    public void setDownText(int textId){
        downloadText.setText(textId);
    }

    /**
     * Clears compound drawables so the GP icon from setDownStateWithIcon does not carry over into
     * plain states.
     */
    public void setDownState(int textId, int bgId, int textColor){
        downloadText.setText(textId);
        downloadText.setTextColor(textColor);
        downloadLayout.setBackgroundResource(bgId);
        downloadText.setCompoundDrawables(null, null, null, null);
    }

    public void setDownStateText(String text, int bgId, int textColor){
        downloadText.setText(text);
        downloadText.setTextColor(textColor);
        downloadLayout.setBackgroundResource(bgId);
        downloadText.setCompoundDrawables(null, null, null, null);
    }

    /**
     * Puts the icon to the left of the label with a 2dp gap, after the text, background and color
     * are set.
     */
    public void setDownStateWithIcon(String text, int bgId, int textColor, int iconId){
        setDownStateText(text, bgId, textColor);
        Drawable storeIcon = getResources().getDrawable(iconId);
        // 这一步必须要做,否则不会显示.
        storeIcon.setBounds(0, 0, storeIcon.getMinimumWidth(), storeIcon.getMinimumHeight());
        downloadText.setCompoundDrawables(storeIcon, null, null, null);
        downloadText.setCompoundDrawablePadding(DisplayUtils.dp2px(AppContext.getContext(), 2.0F));
    }

    /**
     * Both the icon and the selector overlay get the same w by w square so the overlay keeps
     * covering the icon exactly. Their parent must be a RelativeLayout because of the params cast.
     */
    public void setIconSize(int w, int h){
        RelativeLayout.LayoutParams iconParams = (RelativeLayout.LayoutParams) iconImage.getLayoutParams();
        iconParams.width = w;
        iconParams.height = w;
        iconImage.setLayoutParams(iconParams);

        RelativeLayout.LayoutParams selectorParams = (RelativeLayout.LayoutParams) iconSelector.getLayoutParams();
        selectorParams.width = w;
        selectorParams.height = w;
        iconSelector.setLayoutParams(selectorParams);
    }

    public void setImageResource(int id) {
        if (iconImage != null) {
            iconImage.setImageResource(id);
        }
    }

    /**
     * The callback reads the data field each time it runs, so it reports against whatever entry is
     * bound when an update arrives.
     */
    private DownloadCallback createDownloadCallback() {
        return new DownloadCallback(){

            @Override
            public String getPkgName() {
                return data.getPkgName();
            }

            @Override
            public void onProgress(String pkgName, final int progress) {
                // Updates for other packages, and updates arriving after the Activity started
                // finishing, are dropped. View changes are posted to the UI thread.
                if (!TextUtils.isEmpty(pkgName) && data.getPkgName().equals(pkgName)
                        && !activity.isFinishing()) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateDownloadState(progress);
                        }
                    });
                }
            }

            @Override
            public void onFailed(String pkgName) {
                // Goes through the view's own message queue. It shows a failure toast, rebinds the
                // same entry to reload its icon, and resets the button to the get label.
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (activity != null && !activity.isFinishing()) {
                            Toast.makeText(activity, getResources().getString(R.string.filter_download_failed), Toast.LENGTH_SHORT).show();
                            bind(type, data, lineIndex);
                            updateDownloadState(-1);
                        }
                    }
                });
            }
        };
    }


    /**
     * Maps progress onto the button: below 0 means not downloaded, 0 means just started (button
     * disabled), 1 to 99 means in progress, and 100 or more means done. For example, 42 sets the
     * bar to 42 and shows "42%" in the primary color. Requires data to be bound.
     */
    public void updateDownloadState(int progress) {
        Resources res = getResources();

        if (progress < 0) {
            progressBar.setProgress(0);

            // The sticker manager is asked first; a result of 0 falls back to the general store
            // manager's module type.
            int resType = StickerStoreManager.getInstance().getModuleType(data);
            if(resType == 0){
                resType = StoreDataManager.getInstance().getModuleType(data);
            }

            String label;
            // Chooses the label: store_free when no reward is ready. When a reward is ready,
            // store_get_free is chosen if the user is VIP or owns the item under either purchase
            // key, otherwise store_get.
            if(!RewardAdDialog.isRewardReady(data, resType)){
                label = res.getString(R.string.store_free);
            }else if(BillingManager.getInstance().isVip()
                    || BillingClientManager.getInstance().isPurchased(ResourcePaths.buildPcPath(data.getPkgName(), resType))
                    || BillingClientManager.getInstance().isPurchased(ResourcePaths.buildResourceKey(data.getName(), resType))){
                label = res.getString(R.string.store_get_free);
            } else {
                label = res.getString(R.string.store_get);
            }
            // Items fetched through Google Play count as done only when their package is
            // installed. Otherwise they show the label with the Play icon.
            if(data.isDownloadOnGP()){
                if(PackageReceiver.isInstalled(data.getPkgName())){
                    downloadText.setEnabled(true);
                    progressBar.setProgress(100);
                    // A text color of -1 is the ARGB int for opaque white.
                    setDownState(R.string.store_apply, R.drawable.goods_download_progress_selector, -1);
                }else{
                    setDownStateWithIcon(label, R.drawable.goods_download_btn, res.getColor(R.color.accent_color), R.drawable.gp_homepage);
                }
            }else {
                setDownStateText(label, R.drawable.goods_download_btn, res.getColor(R.color.accent_color));
            }
        } else if (progress == 0) {
            // Disables the button text so a second tap cannot start the same download. The 1 to 99
            // branch leaves this flag as it is.
            downloadText.setEnabled(false);
            progressBar.setProgress(progress);
            setDownStateText(progress + "%", R.drawable.goods_download_btn, res.getColor(R.color.primary_color));
        } else if (progress >= 0 && progress < 100) {
            String text = progress + "%";
            progressBar.setProgress(progress);
            setDownStateText(text, R.drawable.goods_download_btn, res.getColor(R.color.primary_color));
        } else if (progress >= 100) {
            // Download finished but the Play-hosted package is not installed yet: the resource is
            // recorded with PackageReceiver and the button shows only the Play icon.
            if(data.isDownloadOnGP() && !PackageReceiver.isInstalled(data.getPkgName())){
                String pkgName = data.getPkgName();
                // Resource type is derived from the plugin package name
                int type;
                // The type comes from a substring of the package name. A name containing
                // "com.melbera.plugin.sticker" gives 3, one containing
                // "com.melbera.plugin.template" gives 5, and any other name is not recorded.
                if(pkgName.contains("com.melbera.plugin.sticker")) {
                    type = 3;
                }else if(pkgName.contains("com.melbera.plugin.template")){
                    type = 5;
                }else {
                    type = -1;
                }
                if(type != -1) {
                    PackageReceiver.markResource(pkgName, type, 3);
                }
                setDownStateWithIcon("", R.drawable.goods_download_btn, res.getColor(R.color.accent_color), R.drawable.gp_homepage);
            }else {
                progressBar.setProgress(100);
                downloadText.setEnabled(true);
                setDownState(R.string.store_apply, R.drawable.goods_download_progress_selector, -1);
            }
        }
    }
}
