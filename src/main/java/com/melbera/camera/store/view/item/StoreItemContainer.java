/*
 * Wraps one list row and swaps its single child among a store content row, a spacer and a native
 * ad, chosen by the EntranceItem's runtime class. bind picks the kind, switchViewType rebuilds the
 * children only when the kind changes and reuses views created on first need, and bind then fills
 * in the data. The container tracks its position, so the content row is rebuilt with a new column
 * count when the container is reused for another position, and only resized otherwise.
 */
package com.melbera.camera.store.view.item;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.b1.b2.b3.ui.view.BaseNativeAdView;
import com.b1.b2.b3.ui.view.AdViewHolder;
import com.melbera.camera.R;
import com.melbera.camera.store.module.StoreOnlineBean;
import com.melbera.camera.ui.entrance.view.AdItemBean;
import com.melbera.camera.ui.entrance.view.EntranceItem;
import com.melbera.camera.ui.entrance.view.ItemClickListener;
import com.melbera.camera.ui.entrance.view.SpaceItem;
import com.ox.component.utils.DisplayUtils;
import com.superpro.ads.core.AdIntentBuilder;

import java.util.List;

public class StoreItemContainer extends FrameLayout {

    private StoreContentItem contentItem;
    private AdViewHolder adView;
    private View spacerView;

    /**
     * Starts at 0, which matches none of the handled kinds, so the first bind always builds a
     * child.
     */
    private int viewType = 0;
    private int position;

    /**
     * 8dp is used on the left, right and bottom of this container, and is also passed into the
     * content row. 32dp is the gap below a content row and the default spacer height.
     */
    private int padding = DisplayUtils.dp2px(8.0F);
    private int bottomMargin = DisplayUtils.dp2px(32.0F);

    private ItemClickListener listener;

    public StoreItemContainer(Context context, int position, ItemClickListener listener) {
        super(context);
        init(position, listener);
    }

    private void init(int position, ItemClickListener listener) {
        this.position = position;
        this.listener = listener;
        setPadding(padding, 0, padding, padding);
    }

    // viewType: 2 = store content, 3 = spacer, -1 = ad
    private void switchViewType(EntranceItem groupItem, int position, int type) {
        // When the kind is unchanged the existing child stays attached and only its data is
        // refreshed in bind, which avoids re-inflating on every scroll.
        if(viewType != type) {
            removeAllViews();
            viewType = type;
            if(viewType == 2) {
                if(contentItem == null) {
                    // Type 2 requires a StoreGroupItem. The first group's column width and height
                    // build the content item, and later binds resize it.
                    int columnWidth = ((StoreGroupItem)groupItem).getColumnWidth();
                    int height = ((StoreGroupItem)groupItem).getItemHeight();
                    contentItem = new StoreContentItem(getContext(), position, columnWidth, height, padding, listener);
                }

                LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.bottomMargin = bottomMargin;
                addView(contentItem, layoutParams);
            } else if(viewType == 3) {
                if(spacerView == null) {
                    spacerView = new View(getContext());
                    spacerView.setBackgroundResource(R.color.store_list_view_backgroud);
                }

                // The spacer starts at the 32dp default; bind then sets the real height from the
                // SpaceItem.
                addView(spacerView, LayoutParams.MATCH_PARENT, bottomMargin);
            }else if(viewType == -1){
                if(adView == null) {
                    adView = AdViewHolder.create(LayoutInflater.from(getContext()), R.layout.ad_store_view, null);
                }
                addView(adView.getRootView(true, true),
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
    }

    /**
     * Instances of any other EntranceItem class fall through every branch and leave the previous
     * child on screen unchanged.
     */
    public void bind(EntranceItem groupItem, int position) {
        if(groupItem instanceof StoreGroupItem) {
            switchViewType(groupItem, position, 2);

            List<StoreOnlineBean> items = ((StoreGroupItem) groupItem).getItems();
            int columnWidth = ((StoreGroupItem) groupItem).getColumnWidth();
            int height = ((StoreGroupItem) groupItem).getItemHeight();

            // A new position means the row may hold a different number of entries, so the content
            // item is reinitialized with items.size(). At the same position only the column sizes
            // are updated.
            if(position != this.position) {
                this.position = position;
                contentItem.init(getContext(), items.size(), columnWidth, height, padding, listener);
            }
            else {
                contentItem.updateColumns(position, columnWidth, height, padding);
            }

            contentItem.setData((StoreGroupItem) groupItem);
        }
        else if(groupItem instanceof AdItemBean){
            AdItemBean adItem = (AdItemBean) groupItem;
            switchViewType(adItem, position, -1);
            // If no ad intent can be built for this cache key, the ad slot is hidden instead of
            // showing an empty frame.
            Intent adIntent = AdIntentBuilder.build(adItem.getAdCacheKey(), adItem.get());
            if(adIntent != null){
                adView.setVisibility(VISIBLE);
                BaseNativeAdView adSubView = adView.getAdView();
                if (adSubView != null) {
                    adSubView.setDefaultImageResource(R.drawable.default_image);
                }
                adView.bindIntent(adIntent);
            }else{
                adView.setVisibility(GONE);
            }
        }
        else if(groupItem instanceof SpaceItem) {
            switchViewType(groupItem, position, 3);

            int height = ((SpaceItem) groupItem).getHeight();
            ViewGroup.LayoutParams layoutParams = spacerView.getLayoutParams();
            // A SpaceItem height of 0 means "use the default", so the spacer becomes 32dp tall.
            // Any other value, for example 48, is used as is.
            if(height != 0) {
                layoutParams.height = height;
            }
            else {
                layoutParams.height = bottomMargin;
            }

            spacerView.setLayoutParams(layoutParams);
        }
    }

}
