/*
 * A store row that shows a title, a "more" button and a horizontally scrolling strip of GIF
 * stickers for one keyword. The constructor inflates the layout and wires the views once. bind()
 * then either copies the bean's preloaded results or asks GifLoader for them, and each of those
 * paths ends in updateAdapter. updateAdapter creates the GifStickerAdapter on first use and
 * refreshes it on later binds. The single items list is kept across binds and is cleared and
 * refilled each time, and animateIn slides the three views up into place.
 */
package com.melbera.camera.store.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ox.component.AppContext;
import com.ox.component.utils.DisplayUtils;
import com.melbera.camera.R;
import com.melbera.camera.gif.api.GifLoader;
import com.melbera.camera.gif.bean.MediaSource;
import com.melbera.camera.gif.bean.ResponseBase;
import com.melbera.camera.gif.bean.SearchResults;
import com.melbera.camera.ui.entrance.EntranceListAdapter;
import com.melbera.camera.ui.entrance.view.GifItemBean;
import com.melbera.camera.ui.entrance.view.ItemClickListener;
import com.melbera.camera.ui.image.emoji.GifStickerAdapter;
import com.melbera.camera.umeng.AnalyticsTracker;
import com.melbera.camera.util.TextStyler;
import com.melbera.camera.widget.RecyclerViewLinearLayoutManager;
import com.melbera.camera.widget.animator.StoreItemAnimator;

import java.util.ArrayList;
import java.util.List;

public class StoreGifItem extends RelativeLayout {

    /**
     * Computed once, from the app context, when the class loads; e.g. at density 2 it is about
     * 24px right of each card and 48px left of the first.
     */
    public static final int SPACING = DisplayUtils.dp2px(AppContext.getContext(), 12);
    private TextView titleView;
    private TextView moreButton;
    private RecyclerView list;
    private ItemClickListener listener;
    /**
     * Set by bind; the load callbacks compare against it to drop results for a keyword the row no
     * longer shows, and the "more" button reads it, so bind must run before a click.
     */
    private GifItemBean bean;

    private GifStickerAdapter adapter;

    /**
     * The same list object is cleared, refilled and passed to the adapter's setItems on every
     * update; a failed or rejected load leaves the previous keyword's items in it.
     */
    private List<MediaSource> items;

    public StoreGifItem(Context context, ItemClickListener listener) {
        super(context);
        this.listener = listener;
        items = new ArrayList<>();
        initViews();
        // Lets children draw outside this row's bounds, for instance while they are translated.
        setClipChildren(false);
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.store_gif_item, this, true);
        ((LayoutParams) findViewById(R.id.title_layout).getLayoutParams()).bottomMargin = DisplayUtils.dp2px(getContext(), 20);
        titleView = (TextView) findViewById(R.id.title_name);
        moreButton = (TextView) findViewById(R.id.title_more);
        moreButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Only the keyword is meaningful here; the other arguments are null, an empty
                    // string and -1.
                    listener.onGifClick(bean.getKeyword(), null, "", -1);
                }
            }
        });

        TextStyler.styleTitle(titleView);
        TextStyler.styleAction(moreButton);

        list = (RecyclerView) findViewById(R.id.list_view);
        // 0 = horizontal orientation
        RecyclerViewLinearLayoutManager layoutManager = new RecyclerViewLinearLayoutManager(getContext(), 0, false);
        list.setLayoutManager(layoutManager);
        list.setItemAnimator(new StoreItemAnimator());
        // Every card gets SPACING on its right; only adapter position 0 also gets 2 × SPACING on
        // its left, so the strip starts further in than the gap between cards.
        list.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.right = SPACING;
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.left = SPACING * 2;
                }
            }
        });
    }

    /**
     * sourceType selects which analytics family records the show event; the items come either from
     * the bean or from a request.
     */
    public void bind(GifItemBean bean, int sourceType) {
        this.bean = bean;
        this.setTag(this.bean);
        String keyword = bean.getKeyword();
        // The gif_stickers string is appended straight after the keyword, with no separator added
        // here.
        titleView.setText(keyword + getResources().getString(R.string.gif_stickers));
        if (bean.getResults() == null) {
            // Captured so each callback can check that the response and the row still belong to
            // the keyword it asked for.
            final String name = bean.getKeyword();
            // the hot tab loads its own feed, every other tab searches by its keyword
            if (getResources().getString(R.string.gif_tab_hot).equals(name.toLowerCase())) {
                GifLoader.getInstance().search("", name, new GifLoader.GifCallback() {
                    @Override
                    public void onSuccess(ResponseBase base) {
                        // Only a SearchResults whose value equals the requested name, while the row
                        // still shows that name, is accepted; a null response, another type or a
                        // null result list leaves the current items unchanged.
                        if (base != null && name.equals(base.getValue()) && name.equals(StoreGifItem.this.bean.getKeyword()) && base instanceof SearchResults) {
                            if (((SearchResults) base).getResults() != null) {
                                items.clear();
                                items.addAll(((SearchResults) base).getResults());
                                updateAdapter();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
            } else {
                // Same acceptance check as the hot branch; in both branches an error is ignored
                // and the current items stay on screen.
                GifLoader.getInstance().search(name, name, 32, new GifLoader.GifCallback() {
                    @Override
                    public void onSuccess(ResponseBase base) {
                        if (base != null && name.equals(base.getValue()) && name.equals(StoreGifItem.this.bean.getKeyword()) && base instanceof SearchResults) {
                            if (((SearchResults) base).getResults() != null) {
                                items.clear();
                                items.addAll(((SearchResults) base).getResults());
                                updateAdapter();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
            }
        } else {
            // Preloaded results replace the items synchronously, with no request.
            items.clear();
            items.addAll(bean.getResults());
            updateAdapter();
        }

        // 0 logs to the store trackers, 1 to the home trackers, and any other value logs nothing;
        // both logged cases also call trackGif. The event is "sticker_gif_show_" plus the keyword,
        // e.g. "sticker_gif_show_cat", and it fires on each bind, before any requested results
        // arrive.
        if (sourceType == 0) {
            AnalyticsTracker.trackStore("sticker_gif_show_" + keyword);
            AnalyticsTracker.trackStoreCount("sticker_gif_show_" + keyword);

            AnalyticsTracker.trackStoreUser("sticker_gif_show_" + keyword);
            AnalyticsTracker.trackGif("sticker_gif_show_" + keyword);

        } else if (sourceType == 1) {
            AnalyticsTracker.trackHome("sticker_gif_show_" + keyword);
            AnalyticsTracker.trackHomeCount("sticker_gif_show_" + keyword);

            AnalyticsTracker.trackHomeUser("sticker_gif_show_" + keyword);
            AnalyticsTracker.trackGif("sticker_gif_show_" + keyword);

        }


    }

    /**
     * The first call builds a non-editable adapter with the click listener, keyword and items,
     * then attaches it. Later calls scroll back to the first card before refreshing, so a re-bound
     * row never opens mid-strip.
     */
    private void updateAdapter() {
        list.setVisibility(View.VISIBLE);
        if (adapter == null) {
            adapter = new GifStickerAdapter(DisplayUtils.dp2px(AppContext.getContext(), 138));
            adapter.setEditable(false);
            adapter.setOnItemClickListener(listener);
            adapter.setKeyword(this.bean.getKeyword());
            adapter.setItems(items);
            list.setAdapter(adapter);
        } else {
            list.scrollToPosition(0);
            adapter.setItems(items);
            adapter.setKeyword(this.bean.getKeyword());
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The offsets are reset before animating, so repeated calls replay the slide: all three views
     * move from SLIDE_DISTANCE to 0 over 400ms, and the list starts 80ms after the others.
     */
    public void animateIn() {
        ViewCompat.setTranslationY(titleView, EntranceListAdapter.SLIDE_DISTANCE);
        ViewCompat.setTranslationY(moreButton, EntranceListAdapter.SLIDE_DISTANCE);
        ViewCompat.setTranslationY(list, EntranceListAdapter.SLIDE_DISTANCE);
        titleView.animate().translationY(0.0F).setDuration(400).start();
        moreButton.animate().translationY(0.0F).setDuration(400).start();
        list.animate().translationY(0.0F).setDuration(400).setStartDelay(80).start();
    }
}
