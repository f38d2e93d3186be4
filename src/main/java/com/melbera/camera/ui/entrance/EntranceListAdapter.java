/*
 * Adapts a vertical list of entrance rows. Each row is a gif card, a titled horizontal module
 * strip with its own nested adapter, a blank spacer or an ad. getItemViewType picks the row kind
 * from the item's class, and createItemViewHolder decodes that type to build the matching holder.
 * Binding fills each row, and module rows get their child modules plus loaded ads, merged by
 * buildChildItems. setAnimationRunning(true) arms a one-shot deferred bind: it hides the first gif
 * or module row bound, then fills child 1 of the list given to setRecyclerView 50 ms later. Rows
 * that attach while the list scrolls slide up, unless they fall inside the rangeStart to rangeEnd
 * window.
 */
package com.melbera.camera.ui.entrance;

import android.content.pm.PackageManager;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ox.component.AppContext;
import com.ox.component.utils.DisplayUtils;
import com.ox.component.utils.thread.ThreadPool;
import com.melbera.camera.R;
import com.melbera.camera.ads.AdLoader;
import com.melbera.camera.app.BaseListAdapter;
import com.melbera.camera.store.module.StickerStoreManager;
import com.melbera.camera.store.module.StoreOnlineBean;
import com.melbera.camera.store.view.StoreGifItem;
import com.melbera.camera.ui.entrance.view.AdItemBean;
import com.melbera.camera.ui.entrance.view.EntranceAdView;
import com.melbera.camera.ui.entrance.view.EntranceItem;
import com.melbera.camera.ui.entrance.view.GifItemBean;
import com.melbera.camera.ui.entrance.view.ItemClickListener;
import com.melbera.camera.ui.entrance.view.ModuleItem;
import com.melbera.camera.ui.entrance.view.SpaceItem;
import com.melbera.camera.umeng.AnalyticsTracker;
import com.melbera.camera.util.TextStyler;
import com.melbera.camera.widget.HRecyclerView;
import com.melbera.camera.widget.animator.StoreItemAnimator;
import com.superpro.billing.core.BillingManager;

import java.util.ArrayList;
import java.util.List;

public class EntranceListAdapter extends BaseListAdapter<EntranceItem> {

    /**
     * Computed once at class load from the application context, so that context must exist before
     * this class is first used. It is the start offset, 140 dp in pixels, for every slide-up
     * animation here.
     */
    public static final int SLIDE_DISTANCE = DisplayUtils.dp2px(AppContext.getContext(), 140);
    private int itemGap = DisplayUtils.dp2px(AppContext.getContext(), 8);

    /**
     * When false, animateItemIn returns at once and no row slides in on attach.
     */
    private boolean animateOnAttach = true;
    private Interpolator interpolator = new DecelerateInterpolator();
    private ScrollListener scrollListener;
    /**
     * False while an entrance animation runs. The first gif or module bind in that state takes the
     * deferred path and sets this back to true, so only one bind per setAnimationRunning(true) is
     * deferred. An ad bind also resets it, without deferring anything.
     */
    private boolean animationDone = true;
    private ItemClickListener clickListener;
    private int sourceType;

    /**
     * Together with rangeEnd this is an inclusive window of adapter positions that animateItemIn
     * leaves still. With both at 0 it covers only position 0, which is skipped anyway.
     */
    private int rangeStart = 0;
    private int rangeEnd = 0;
    /**
     * Starts true, so every row binds invisible until setItemsHidden(false) is called and the rows
     * are rebound.
     */
    private boolean itemsHidden = true;
    /**
     * Held for the deferred bind tasks, which read its child at index 1. It stays null until
     * setRecyclerView, and while it is null those tasks fall back to notifyDataSetChanged.
     */
    private RecyclerView recyclerView;

    public EntranceListAdapter(ItemClickListener listener, int sourceType) {
        super();
        this.clickListener = listener;
        this.sourceType = sourceType;
        // Receives scroll states only once setRecyclerView registers it. Until then scrollState
        // stays 0, which is SCROLL_STATE_IDLE, so onViewAttachedToWindow never animates.
        scrollListener = new ScrollListener();
    }

    public void setAnimationRunning(boolean animationRunning) {
        // Inverted on purpose: passing true clears animationDone and arms the deferred first bind
        // in bindItemViewHolder.
        this.animationDone = !animationRunning;
    }

    public void setAnimateOnAttach(boolean animateOnAttach) {
        this.animateOnAttach = animateOnAttach;
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        ViewGroup view;
        RecyclerView.ViewHolder viewHolder;
        switch (viewType) {
            // gif item
            case 8: {
                StoreGifItem gifItem = new StoreGifItem(parent.getContext(), clickListener);
                viewHolder = new GifViewHolder(gifItem);
                break;
            }
            // space item
            case 7: {
                FrameLayout layout = new FrameLayout(parent.getContext());
                View filler = new View(parent.getContext());
                // The 1 by 1 pixel filler gives the spacer a base height, and bindItemViewHolder
                // adds the rest as bottom padding.
                layout.addView(filler, 1, 1);
                viewHolder = new SpaceViewHolder(layout);
                break;
            }
            // ad item
            case 9: {
                EntranceAdView adView = EntranceAdView.inflate(null);
                adView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                int margin = DisplayUtils.dp2px(24);
                adView.setTitleAndAdMargins(margin, margin, 0, 0, margin);
                viewHolder = new AdViewHolder(adView);
                break;
            }
            default: {
                // Module view types are the card type plus 3 when the title shows (see
                // getItemViewType), so the remainder mod 3 recovers the card type, with 0 mapping
                // back to 3. For example, 5 gives card type 2 with a title, 3 gives card type 3
                // without one, and 6 gives card type 3 with one.
                int cardType = viewType % 3;
                cardType = cardType == 0 ? 3 : cardType;
                int[] cardSize = getCardSize(cardType);
                view = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.landscape_list_item, parent, false);
                viewHolder = new ModuleViewHolder(view, cardSize[0], cardSize[1], viewType > 3, cardType);
            }
        }
        return viewHolder;
    }

    @Override
    protected void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) throws PackageManager.NameNotFoundException {
        int type = getItemViewType(position);
        EntranceItem item = getItems().get(position);

        // Set on every bind, so setItemsHidden takes effect only when rows are rebound. The
        // deferred branches below may still override it with INVISIBLE.
        holder.itemView.setVisibility(itemsHidden ? View.INVISIBLE : View.VISIBLE);

        switch (type) {
            case 7: {
                SpaceItem spaceItem = (SpaceItem) item;
                // The filler already adds one pixel, so padding of height minus 1 keeps the row at
                // the item's height: 40 gives 1 + 39 = 40.
                holder.itemView.setPadding(0, 0, 0, spaceItem.getHeight() - 1);
                break;
            }
            case 8: {
                GifViewHolder gifViewHolder = (GifViewHolder) holder;

                // If the list is unset or has fewer than two children, or child 1 is not a gif
                // view holding a gif item, the delayed task rebinds the whole list instead. That
                // rebind takes the direct branch, because animationDone is already true by then.
                if (!animationDone) {
                    // Stay hidden for now; shortly after, the first item is bound to the second visible child
                    holder.itemView.setVisibility(View.INVISIBLE);
                    ThreadPool.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (getItems().size() > 0) {
                                EntranceItem newItem = getItems().get(0);
                                if (recyclerView != null && recyclerView.getChildCount() > 1) {
                                    View child = recyclerView.getChildAt(1);
                                    child.setVisibility(View.VISIBLE);
                                    if (child instanceof StoreGifItem && newItem instanceof GifItemBean) {
                                        ((StoreGifItem) child).bind((GifItemBean) newItem, sourceType);
                                        ((StoreGifItem) child).animateIn();
                                    } else {
                                        notifyDataSetChanged();
                                    }
                                } else {
                                    notifyDataSetChanged();
                                }
                            }
                        }
                    }, 50);
                    // Set before the delayed task runs, so any later bind, including the fallback
                    // rebind, binds directly.
                    animationDone = true;
                } else {
                    gifViewHolder.gifItem.bind((GifItemBean) item, sourceType);
                }
                break;
            }
            case 9: {
                AdViewHolder adViewHolder = (AdViewHolder) holder;
                adViewHolder.bindAd((AdItemBean) item);
                // An ad bind only consumes a pending deferral, without hiding or delaying
                // anything.
                if (!animationDone) {
                    animationDone = true;
                }
                break;
            }
            default:
                ModuleViewHolder moduleViewHolder = (ModuleViewHolder) holder;
                // Each module holder owns the nested adapter created in its constructor, which is
                // why it can be cast back here.
                EntranceAdapter entranceAdapter = (EntranceAdapter) moduleViewHolder.listView.getAdapter();

                StoreOnlineBean module = (StoreOnlineBean) item.get();
                // Items of type 8 get a Backgrounds suffix, so a module named Nature is titled
                // "Nature Backgrounds".
                if (item.getType() == 8) {
                    moduleViewHolder.titleView.setText(String.format("%s Backgrounds", module.getName()));
                } else {
                    moduleViewHolder.titleView.setText(module.getName());
                }

                if (!animationDone) {
                    // Stay hidden for now; shortly after, the first item's children are shown in the second visible child

                    holder.itemView.setVisibility(View.INVISIBLE);
                    // The nested list is emptied first so no previously bound child cards show
                    // while the row waits. The delayed task then loads item 0's children into
                    // child 1's nested list with setDataWithAnimation, or else falls back to a
                    // full rebind.
                    entranceAdapter.setData(new ArrayList<EntranceItem>());
                    ThreadPool.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (getItems().size() > 0) {
                                EntranceItem newItem = getItems().get(0);
                                if (recyclerView != null && recyclerView.getChildCount() > 1) {
                                    View child = recyclerView.getChildAt(1);
                                    child.setVisibility(View.VISIBLE);
                                    if (child.findViewById(R.id.list_view) != null && newItem.get() instanceof StoreOnlineBean) {
                                        RecyclerView itemRecyclerView = (RecyclerView) child.findViewById(R.id.list_view);
                                        List<EntranceItem> childItems = buildChildItems(newItem);
                                        ((EntranceAdapter) itemRecyclerView.getAdapter()).setDataWithAnimation(childItems);
                                    } else {
                                        notifyDataSetChanged();
                                    }
                                } else {
                                    notifyDataSetChanged();
                                }
                            }
                        }
                    }, 50);
                    animationDone = true;
                } else {
                    entranceAdapter.setData(buildChildItems(item));
                }

                // The module rides on the button's tag and is read back in onClick, so the click
                // reports the module this holder bound most recently.
                moduleViewHolder.moreButton.setTag(module);
                moduleViewHolder.moreButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (clickListener != null) {
                            StoreOnlineBean module = (StoreOnlineBean) view.getTag();
                            clickListener.onCategoryClick(module, getModuleCategory(module));
                        }
                    }
                });

                // category 1: filter, 4: background, 5: template
                if (sourceType == 0) {
                    if (getModuleCategory(module) == 1) {
                        AnalyticsTracker.onStoreModuleShow("filter__" + module.getName());
                        AnalyticsTracker.onModuleShow("filter__" + module.getName());
                    } else if (getModuleCategory(module) == 4) {
                        AnalyticsTracker.onStoreModuleShow("background__" + module.getName());
                        AnalyticsTracker.onModuleShow("background__" + module.getName());
                    } else if (getModuleCategory(module) == 5) {
                        AnalyticsTracker.onStoreModuleShow("template__" + module.getName());
                        AnalyticsTracker.onModuleShow("template__" + module.getName());
                    }
                } else if (sourceType == 1) {
                    if (getModuleCategory(module) == 1) {
                        AnalyticsTracker.onFilterModuleShow("filter__" + module.getName());
                        AnalyticsTracker.onModuleShow("filter__" + module.getName());
                    } else if (getModuleCategory(module) == 4) {
                        AnalyticsTracker.onBackgroundModuleShow("background__" + module.getName());
                        AnalyticsTracker.onModuleShow("background__" + module.getName());
                    } else if (getModuleCategory(module) == 5) {
                        AnalyticsTracker.onTemplateModuleShow("template__" + module.getName());
                        AnalyticsTracker.onModuleShow("template__" + module.getName());
                    }
                }
                break;
        }
    }

    /**
     * Builds the nested list: one ModuleItem per child module in order, then loaded ads inserted
     * at their column positions. A null child list yields no module items, and parents that are
     * not ModuleItems get no ads.
     */
    private List<EntranceItem> buildChildItems(EntranceItem item) {
        List<EntranceItem> childItems = new ArrayList<>();
        StoreOnlineBean module = (StoreOnlineBean) item.get();
        if (module.getChildModules() != null) {
            for (StoreOnlineBean child : module.getChildModules()) {
                childItems.add(new ModuleItem(child));
            }
        }

        // 添加广告
        if (item instanceof ModuleItem) {
            List<AdItemBean> itemBeans = ((ModuleItem) item).getAdItems();
            if (itemBeans != null) {
                // For VIP users every ad is reported as skipped, destroyed and cleared from the
                // item's own list, so later binds of the same item find no ads.
                if (BillingManager.getInstance().isVip()) {
                    for (AdItemBean adItemBean : itemBeans) {
                        AdLoader.reportSkip("grid_flow", "svip_user");
                        adItemBean.destroy();
                    }
                    itemBeans.clear();
                }
                for (int i = 0; i < itemBeans.size(); i++) {
                    AdItemBean adItemBean = itemBeans.get(i);
                    // Ads that have not loaded are removed from the item's list. Stepping i back
                    // keeps the element that shifts into slot i from being skipped.
                    if (!adItemBean.hasAd()) {
                        itemBeans.remove(i);
                        i--;
                        continue;
                    }
                    // Inserts at the ad's column index within the list built so far, shifting
                    // later entries right: with 5 modules and column 2, the ad becomes the third
                    // entry. The index must lie between 0 and the current size, or add throws
                    // IndexOutOfBoundsException.
                    childItems.add(adItemBean.getColumnNum(), adItemBean);
                }
            }
        }
        return childItems;
    }

    private void animateItemIn(RecyclerView.ViewHolder holder) {
        if (!animateOnAttach) {
            return;
        }

        // Leaves still any position past the item count, the first row, rows inside the inclusive
        // range window, and spacers.
        int position = holder.getAdapterPosition();
        if (position > getItemCount() || position == 0
                || (position >= rangeStart && position <= rangeEnd) || holder instanceof SpaceViewHolder) {
            return;
        }

        if (holder instanceof ModuleViewHolder) {
            animateModuleHeader((ModuleViewHolder) holder);
        } else if (holder instanceof AdViewHolder) {
            // An ad slides up only while its shown flag is false, so an ad already shown stays put
            // when it scrolls back in.
            if (((AdViewHolder) holder).shouldAnimateIn()) {
                ViewCompat.setTranslationY(holder.itemView, SLIDE_DISTANCE);
                holder.itemView.animate()
                        .translationY(0)
                        .setDuration(400)
                        .start();
            }
        } else if (holder instanceof GifViewHolder) {
            ((GifViewHolder) holder).gifItem.animateIn();
        }
    }

    /**
     * Title and more button slide from SLIDE_DISTANCE to 0 over 400 ms, and the nested list starts
     * 80 ms later, giving a staggered entrance.
     */
    private void animateModuleHeader(ModuleViewHolder holder) {
        ViewCompat.setTranslationY(holder.titleView, SLIDE_DISTANCE);
        ViewCompat.setTranslationY(holder.moreButton, SLIDE_DISTANCE);
        ViewCompat.setTranslationY(holder.listView, SLIDE_DISTANCE);
        holder.titleView.animate()
                .translationY(0)
                .setDuration(400)
                .start();
        holder.moreButton.animate()
                .translationY(0)
                .setDuration(400)
                .start();
        holder.listView.animate()
                .translationY(0)
                .setDuration(400)
                .setStartDelay(80)
                .start();
    }

    /**
     * Gives any section view the same staggered slide, finding its parts by their title, more and
     * list ids. It returns without animating if the view is null or lacks any of the three.
     */
    public void animateSection(ViewGroup holder) {
        if (holder == null) {
            return;
        }
        View list = holder.findViewById(R.id.list_view);
        View title = holder.findViewById(R.id.title_name);
        View more = holder.findViewById(R.id.title_more);
        if (list == null || title == null || more == null) {
            return;
        }

        ViewCompat.setTranslationY(title, SLIDE_DISTANCE);
        ViewCompat.setTranslationY(more, SLIDE_DISTANCE);
        ViewCompat.setTranslationY(list, SLIDE_DISTANCE);
        title.animate()
                .translationY(0)
                .setDuration(400)
                .start();
        more.animate()
                .translationY(0)
                .setDuration(400)
                .start();
        list.animate()
                .translationY(0)
                .setDuration(400)
                .setStartDelay(80)
                .start();
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Only rows that attach while the list is dragging or settling animate. Rows attached
        // while idle, such as on first layout, appear without sliding.
        if (scrollListener.scrollState != RecyclerView.SCROLL_STATE_IDLE) {
            animateItemIn(holder);
        }
    }

    @Override
    public long getItemKey(int position) {
        // Keys equal positions, so a key names a slot rather than an item and changes when items
        // shift.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Unknown item classes keep type 0, which createItemViewHolder builds as a titleless card
        // type 3 module row.
        int type = 0;
        EntranceItem item = getItems().get(position);
        if (item instanceof GifItemBean) {
            type = 8;
        } else if (item instanceof ModuleItem) {
            // The card type plus 3 when the title shows. For card types 1 to 3 this gives 1 to 6,
            // the range that createItemViewHolder decodes with mod 3.
            type = ((ModuleItem) item).getCardType() + (((ModuleItem) item).isShowTitle() ? 3 : 0);
        } else if (item instanceof SpaceItem) {
            type = 7;
        } else if (item instanceof AdItemBean) {
            type = 9;
        }
        return type;
    }

    public void setRangeStart(int rangeStart) {
        this.rangeStart = rangeStart;
    }

    public void setRangeEnd(int rangeEnd) {
        this.rangeEnd = rangeEnd;
    }

    /**
     * Needed before scroll-driven animation or the deferred bind can use the list. Each call adds
     * the scroll listener again.
     */
    public void setRecyclerView(RecyclerView listView) {
        this.recyclerView = listView;
        recyclerView.addOnScrollListener(scrollListener);
    }

    public void setItemsHidden(boolean itemsHidden) {
        this.itemsHidden = itemsHidden;
    }

    public class ModuleViewHolder extends RecyclerView.ViewHolder {
        HRecyclerView listView;
        TextView titleView;
        View moreButton;

        public ModuleViewHolder(View itemView, int width, int height, boolean showTitle, int type) {
            super(itemView);

            listView = (HRecyclerView) itemView.findViewById(R.id.list_view);

            titleView = (TextView) itemView.findViewById(R.id.title_name);
            moreButton = itemView.findViewById(R.id.title_more);

            // Each row gets its own nested adapter, sized for its card type and sharing the outer
            // click listener and source type.
            EntranceAdapter entranceAdapter = new EntranceAdapter(clickListener, width, height, showTitle, sourceType);
            listView.setAdapter(entranceAdapter);
            listView.setItemAnimator(new StoreItemAnimator());

            entranceAdapter.setTitleView(titleView);
            int padding = DisplayUtils.dp2px(itemView.getContext(), -24);
            listView.setSpacing(padding);

            //适配卡片title margin
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) itemView.findViewById(R.id.title_layout).getLayoutParams();
            // The title block's bottom margin grows with card type: 19, 20 or 24 dp for types 1, 2
            // and 3. The nested card width setting is 18 dp for all three, and any other type
            // keeps the layout's own values.
            if(type == 1) {
                lp.bottomMargin = DisplayUtils.dp2px(itemView.getContext(), 19);
                entranceAdapter.setCardWidth(DisplayUtils.dp2px(itemView.getContext(), 18));
            } else if (type == 2) {
                lp.bottomMargin = DisplayUtils.dp2px(itemView.getContext(), 20);
                entranceAdapter.setCardWidth(DisplayUtils.dp2px(itemView.getContext(), 18));
            } else if (type == 3) {
                lp.bottomMargin = DisplayUtils.dp2px(itemView.getContext(), 24);
                entranceAdapter.setCardWidth(DisplayUtils.dp2px(itemView.getContext(), 18));
            }
            TextStyler.styleTitle(titleView);
            TextStyler.styleAction((TextView) moreButton);
        }
    }

    public class GifViewHolder extends RecyclerView.ViewHolder {
        StoreGifItem gifItem;

        public GifViewHolder(View view) {
            super(view);
            // The gif view is itself the item view, so no child lookup is needed.
            gifItem = (StoreGifItem) view;
        }
    }

    public class AdViewHolder extends RecyclerView.ViewHolder {

        AdItemBean adItem;

        public AdViewHolder(View view) {
            super(view);
        }

        /**
         * Rows without a loaded ad have all their child views removed. A loaded ad is bound only
         * into an EntranceAdView, with its cover height capped at 220 dp.
         */
        public void bindAd(AdItemBean adItem) {
            this.adItem = adItem;
            if (!adItem.hasAd()) {
                ((ViewGroup) itemView).removeAllViews();
            } else {
                if (itemView instanceof EntranceAdView) {
                    adItem.setNeedLimitAdHeight(true);
                    adItem.setMaxCoverHeight(DisplayUtils.dp2px(220));
                    ((EntranceAdView)itemView).bindAd(adItem);
                }
            }
        }

        /**
         * Relies on bindAd having run, since adItem is set only there.
         */
        public boolean shouldAnimateIn() {
            return !adItem.isIsShowed();
        }
    }

    public class SpaceViewHolder extends RecyclerView.ViewHolder {

        public SpaceViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Returns width and height in pixels: 209 by 148 dp for type 1, 168 square for type 2, 110
     * square for type 3, and 0 by 0 for any other type.
     */
    private int[] getCardSize(int cardType) {
        int cardWidth = 0;
        int cardHeight = 0;
        if (cardType == 1) {
            cardWidth = DisplayUtils.dp2px(AppContext.getContext(), 209);
            cardHeight = DisplayUtils.dp2px(AppContext.getContext(), 148);
        } else if (cardType == 2) {
            cardWidth = DisplayUtils.dp2px(AppContext.getContext(), 168);
            cardHeight = DisplayUtils.dp2px(AppContext.getContext(), 168);
        } else if (cardType == 3) {
            cardWidth = DisplayUtils.dp2px(AppContext.getContext(), 110);
            cardHeight = DisplayUtils.dp2px(AppContext.getContext(), 110);
        }
        return new int[]{cardWidth, cardHeight};
    }

    /**
     * Only records the latest scroll state, which onViewAttachedToWindow reads to decide whether
     * to animate.
     */
    private class ScrollListener extends RecyclerView.OnScrollListener {
        private int scrollState;

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            scrollState = newState;
        }
    }

    /**
     * The category decides the analytics prefix in bindItemViewHolder and is passed along with
     * category clicks.
     */
    public int getModuleCategory(StoreOnlineBean onlineBean) {
        return StickerStoreManager.getInstance().getModuleType(onlineBean);
    }

    @Override
    public void setItems(List<EntranceItem> items) {
        // Copies the list, so later changes the caller makes to its own list do not alter the
        // adapter's items.
        super.setItems(new ArrayList<>(items));
    }

}
