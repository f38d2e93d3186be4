/*
 * Renders share channels from a list of entry rows. Each item is cast to ShareImageEntry to reach
 * its app, which fills an icon and a label in one cell layout. Subclasses change only
 * getCellLayout to reuse this binding with another cell, as the list variant does.
 */
package com.melbera.camera.ui.share;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melbera.camera.R;
import com.melbera.camera.app.BaseListAdapter;
import com.melbera.camera.ui.entrance.view.EntranceItem;

/**
 * The share channels as cells of icon and name; a tap on a cell goes to the click helper.
 */
public class ShareGridAdapter extends BaseListAdapter<EntranceItem> {

    protected int getCellLayout() {
        return R.layout.share_grid_cell;
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(getCellLayout(), parent, false)) {
        };
    }

    @Override
    protected void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every item must be a ShareImageEntry; any other entry type throws a ClassCastException
        // here.
        ShareImageItem.ShareApp app = ((ShareImageEntry) getItems().get(position)).getImageItem();
        ImageView icon = holder.itemView.findViewById(R.id.share_icon);
        if (app.getIcon() != null) {
            icon.setImageDrawable(app.getIcon());
        } else {
            // With no app icon, a null package gets the "more" picture and any other package the
            // print one, e.g. a "print_local" channel without a drawable.
            icon.setImageResource(app.getPackageName() == null ? R.drawable.share_more : R.drawable.share_print);
        }
        ((TextView) holder.itemView.findViewById(R.id.share_label)).setText(app.getLabel());
    }

    /**
     * A channel as a row of the share lists.
     */
    public static class ShareImageEntry implements EntranceItem<ShareImageItem.ShareApp> {

        private ShareImageItem.ShareApp app;

        public void setImageItem(ShareImageItem.ShareApp app) {
            this.app = app;
        }

        public ShareImageItem.ShareApp getImageItem() {
            return app;
        }

        @Override
        public ShareImageItem.ShareApp get() {
            return app;
        }

        @Override
        public int getType() {
            // Every entry reports type 0, so all channels share one view type.
            return 0;
        }
    }
}
