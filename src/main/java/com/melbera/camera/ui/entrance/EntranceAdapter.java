/*
 * Adapter for a horizontal list of entrance cards that mixes goods modules and ads.
 * getItemViewType picks the view type from the item's class, createItemViewHolder builds a
 * GoodsItem or EntranceItemAdView sized from the constructor values and the card width, and
 * bindItemViewHolder fills the view and sets its padding. Set cardWidth before holders are
 * created, because it is read only when a view is built.
 */
package com.melbera.camera.ui.entrance;

import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.ox.component.AppContext;
import com.ox.component.utils.DisplayUtils;
import com.melbera.camera.app.BaseListAdapter;
import com.melbera.camera.ui.entrance.view.AdItemBean;
import com.melbera.camera.ui.entrance.view.EntranceItem;
import com.melbera.camera.ui.entrance.view.EntranceItemAdView;
import com.melbera.camera.ui.entrance.view.GoodsItem;
import com.melbera.camera.ui.entrance.view.ItemClickListener;
import com.melbera.camera.ui.entrance.view.ModuleItem;

@SuppressWarnings("unchecked")
public class EntranceAdapter extends BaseListAdapter<EntranceItem> {

    private static final int VIEW_TYPE_MODULE = 1;
    private static final int VIEW_TYPE_AD = 2;

    private ItemClickListener goodsClickListener;
    private int itemHeight;
    private int itemWidth;
    private int cardWidth;
    private boolean showTitle;
    private int sourcePage;

    /**
     * Both paddings are converted from dp once when the class loads, so AppContext must already
     * have a context by then.
     */
    private static final int edgePadding = DisplayUtils.dp2px(AppContext.getContext(), 24.0F);
    private static final int itemGap = DisplayUtils.dp2px(AppContext.getContext(), 12.0F);

    public EntranceAdapter(ItemClickListener goodsClickListener, int itemWidth, int itemHeight, boolean showTitle,
                           int sourcePage) {
        this.goodsClickListener = goodsClickListener;
        this.itemHeight = itemHeight;
        this.itemWidth = itemWidth;
        this.showTitle = showTitle;
        this.sourcePage = sourcePage;
    }

    /**
     * Views that already exist keep the width they were built with; only views created afterwards
     * use the new value.
     */
    public void setCardWidth(int cardWidth) {
        this.cardWidth = cardWidth;
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh = null;
        if (viewType == VIEW_TYPE_MODULE) {
            GoodsItem gi = new GoodsItem(parent.getContext(), itemWidth, itemHeight, 0, goodsClickListener, showTitle,
                    cardWidth);
            vh = new ItemViewHolder(gi);
        } else if (viewType == VIEW_TYPE_AD) {
            EntranceItemAdView aiv = new EntranceItemAdView(parent.getContext());
            // The ad view is given wrap-content width and full parent height in code, with its
            // size then set from the same values the goods cards use.
            aiv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            aiv.setSize(itemWidth, itemHeight, showTitle, cardWidth);
            vh = new ItemViewHolder(aiv);
        }
        return vh;
    }

    @Override
    protected void bindItemViewHolder(RecyclerView.ViewHolder holder, int pos) throws PackageManager.NameNotFoundException {
        EntranceItem item = getItems().get(pos);
        View itemView = holder.itemView;

        switch (getItemViewType(pos)) {

            case VIEW_TYPE_MODULE:
                ModuleItem mi = (ModuleItem) item;
                ((GoodsItem) itemView).bindItem(mi.get(), pos, sourcePage);
                break;

            case VIEW_TYPE_AD:
                ((EntranceItemAdView) itemView).bindAd((AdItemBean) item);
                break;
        }

        // Each item gets 24dp on the left and 12dp on the right, so two neighbouring cards are
        // 36dp apart, 12dp + 24dp.
        itemView.setPadding(edgePadding, 0, itemGap, 0);
    }

    @Override
    public int getItemViewType(int position) {
        // An item that is neither a ModuleItem nor an AdItemBean gets type 0.
        int viewType = 0;
        EntranceItem item = getItems().get(position);
        if (item instanceof ModuleItem) {
            viewType = VIEW_TYPE_MODULE;
        } else if (item instanceof AdItemBean) {
            viewType = VIEW_TYPE_AD;
        }
        return viewType;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids move when items are inserted or removed.
        return position;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public ItemViewHolder(View itemView) {
            super(itemView);
        }
    }
}
