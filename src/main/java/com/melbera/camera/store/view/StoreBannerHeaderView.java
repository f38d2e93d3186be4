/*
 * A ViewPager whose adapter draws one ImageView per bean in banners, a list that setData builds
 * from StoreSingleItem rows. While resumed, a main-thread Handler reposts the turn runnable every
 * config.intervalMillis, and each run steps to the next page, wrapping at the end. onPause stops
 * the loop, and release also drops the click listener. The runnable keeps reposting until removed,
 * so the host must pause or release this view before it goes away.
 */
package com.melbera.camera.store.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melbera.camera.imageloader.ImageLoader;
import com.melbera.camera.store.module.StoreOnlineBean;
import com.melbera.camera.store.view.item.StoreSingleItem;
import com.melbera.camera.ui.entrance.view.EntranceItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The banners at the top of a store list: one picture per recommended item, turning by itself
 * while resumed; a tap tells the listener which banner, from which page.
 */
public class StoreBannerHeaderView extends ViewPager {

    /**
     * Source tags for setFromWhere; the chosen one is handed back with every click.
     */
    public static final String SOURCE_MAIN_PAGE = "main_page";
    public static final String FROM_FILTER = "filter_page";
    public static final String FROM_STICKER = "sticker_page";
    public static final String FROM_BACKGROUND = "background_page";
    public static final String FROM_TEMPLATE = "template_page";

    /**
     * Main looper, so each turn runs on the UI thread where setCurrentItem may be called.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<StoreOnlineBean> banners = new ArrayList<>();
    private OnBannerClickListener listener;
    private String fromWhere = "";
    private boolean fromMainPage;
    /**
     * Replaced by initBanner; the default gives a turn every 4000 ms.
     */
    private BannerConfig config = new BannerConfig();
    /**
     * Guards onResume so a second call does not start a second loop, which would turn pages twice
     * as often.
     */
    private boolean resumed;

    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            // With 0 or 1 banners there is nothing to turn to, but the runnable still reposts, so
            // turning begins once data arrives.
            if (banners.size() > 1) {
                // e.g. 3 banners on page 2: (2 + 1) % 3 = 0, back to the first page with a smooth
                // scroll.
                setCurrentItem((getCurrentItem() + 1) % banners.size(), true);
            }
            // intervalMillis is read on every run, so a config from initBanner applies from the
            // next turn.
            handler.postDelayed(this, config.intervalMillis);
        }
    };

    public StoreBannerHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return banners.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                ImageView image = new ImageView(container.getContext());
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                StoreOnlineBean bean = banners.get(position);
                // Uses the preview picture when the bean has no banner.
                ImageLoader.display(container.getContext(), bean.getBanner() != null ? bean.getBanner() : bean.getPreview(), 0, image);
                // position is fixed when the page is built; because getItemPosition returns
                // POSITION_NONE, setData rebuilds every page, so the captured position matches the
                // current list.
                image.setOnClickListener(v -> {
                    if (listener != null) {
                        // The bean is looked up again by position at click time rather than
                        // captured.
                        listener.onBannerClick(banners.get(position), fromWhere, position);
                    }
                });
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getItemPosition(Object object) {
                // POSITION_NONE makes notifyDataSetChanged destroy and rebuild every page, so new
                // banners show even at positions that held old ones.
                return POSITION_NONE;
            }
        });
    }

    public void setBannerClickListener(OnBannerClickListener listener) {
        this.listener = listener;
    }

    public void setFromWhere(String fromWhere) {
        this.fromWhere = fromWhere;
    }

    public void setIsFromMainPage(boolean fromMainPage) {
        this.fromMainPage = fromMainPage;
    }

    /**
     * With autoResume false, turning waits for the host's own onResume call.
     */
    public void initBanner(boolean autoResume, BannerConfig config) {
        this.config = config;
        if (autoResume) {
            onResume();
        }
    }

    public void setBannerHeight(int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        // Layout params are null until the view has a parent, so the call then does nothing.
        if (params != null) {
            params.height = height;
            setLayoutParams(params);
        }
    }

    /**
     * The banners, as StoreSingleItem rows of the recommended items.
     */
    public void setData(List<EntranceItem> items) {
        // Cleared first, so each call replaces the list instead of appending to it; rows of other
        // types are skipped.
        banners.clear();
        for (EntranceItem item : items) {
            if (item instanceof StoreSingleItem) {
                banners.add(((StoreSingleItem) item).getBean());
            }
        }
        getAdapter().notifyDataSetChanged();
    }

    public void onResume() {
        if (!resumed) {
            resumed = true;
            // The first turn comes a full interval after resume, not at once.
            handler.postDelayed(turn, config.intervalMillis);
        }
    }

    public void onPause() {
        resumed = false;
        handler.removeCallbacks(turn);
    }

    public void release() {
        onPause();
        listener = null;
    }

    public interface OnBannerClickListener {

        void onBannerClick(StoreOnlineBean item, String from, int position);
    }
}
