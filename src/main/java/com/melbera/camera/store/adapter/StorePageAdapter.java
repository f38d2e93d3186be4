/*
 * Feeds a RecyclerView one StoreItemContainer per EntranceItem, every row built the same way and
 * bound by its position. setItems replaces the whole list and redraws every row; the list is held
 * as passed in, not copied.
 */
package com.melbera.camera.store.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.melbera.camera.store.view.item.StoreItemContainer;
import com.melbera.camera.ui.entrance.view.EntranceItem;
import com.melbera.camera.ui.entrance.view.ItemClickListener;

import java.util.ArrayList;

/**
 * The rows of a store "more" page: lines of tiles, ads and spacers.
 */
public class StorePageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Activity activity;
    private final ItemClickListener listener;
    private ArrayList<EntranceItem> items;

    public StorePageAdapter(Activity activity, ArrayList<EntranceItem> items, int columns, ItemClickListener listener) {
        this.activity = activity;
        this.items = items;
        this.listener = listener;
    }

    public void setItems(ArrayList<EntranceItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row is the same StoreItemContainer kind, made with -1 and the shared listener, so
        // viewType is not consulted and any row can be reused for any item.
        StoreItemContainer row = new StoreItemContainer(activity, -1, listener);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(row) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((StoreItemContainer) holder.itemView).bind(items.get(position), position);
    }

    @Override
    public int getItemCount() {
        // items must be non-null, since a null list given to the constructor or to setItems throws
        // here.
        return items.size();
    }
}
