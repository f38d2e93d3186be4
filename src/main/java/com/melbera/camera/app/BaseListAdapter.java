/*
 * A RecyclerView adapter over a list of T. It passes row creation and binding to subclasses, hides
 * a row whose binding can't find a package, and turns a position into an item id through
 * getItemKey. The list is replaced whole, either with a full refresh or as a remove-then-insert
 * animation.
 */
package com.melbera.camera.app;

import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over items of one type: subclasses make and fill the rows, and may hand taps on
 * a row's parts to the item click helper that is set.
 */
public abstract class BaseListAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Protected so subclasses can wire a row's parts to the helper.
     */
    protected ItemClickHelper itemClickListener;
    private List<T> items = new ArrayList<>();
    private TextView titleView;

    protected abstract RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType);

    protected abstract void bindItemViewHolder(RecyclerView.ViewHolder holder, int position)
            throws PackageManager.NameNotFoundException;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            bindItemViewHolder(holder, position);
        } catch (PackageManager.NameNotFoundException e) {
            // A row whose package lookup fails is hidden rather than left half bound. The holder
            // stays GONE when recycled unless the subclass makes it visible again.
            holder.itemView.setVisibility(android.view.View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids come from getItemKey, which gives the position unless a subclass overrides it.
        return getItemKey(position);
    }

    public long getItemKey(int position) {
        return position;
    }

    public List<T> getItems() {
        return items;
    }

    public void setItems(List<T> items) {
        // The caller's list itself is held, not a copy.
        this.items = items;
        notifyDataSetChanged();
    }

    public void setData(List<T> items) {
        setItems(items);
    }

    /**
     * Shows the new items as inserted, so that the item animator plays them in.
     */
    public void setDataWithAnimation(List<T> items) {
        // With 3 old items and 5 new ones, rows 0-2 are announced removed and rows 0-4 inserted.
        // With no old items only the insert is announced.
        int old = this.items.size();
        this.items = items;
        if (old > 0) {
            notifyItemRangeRemoved(0, old);
        }
        notifyItemRangeInserted(0, items.size());
    }

    public void setItemClickHelper(ItemClickHelper helper) {
        itemClickListener = helper;
    }

    /**
     * The title of the section this list shows.
     */
    public void setTitleView(TextView titleView) {
        this.titleView = titleView;
    }
}
