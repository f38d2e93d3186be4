/*
 * Shows each media source's GIF URL in a square, GIF-decoding image view of a fixed pixel size.
 * Taps go to the item click listener together with the current keyword. Items, keyword, listener
 * and edit state are all set from outside, and setItems does not notify, so a new list shows only
 * after the caller notifies the adapter.
 */
package com.melbera.camera.ui.image.emoji;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.melbera.camera.gif.bean.MediaSource;
import com.melbera.camera.ui.entrance.view.ItemClickListener;

import java.util.ArrayList;
import java.util.List;

import me.xiaopan.sketch.SketchImageView;

/**
 * The GIF thumbnails of a keyword, in a strip; a tap opens the keyword's GIFs at that one.
 */
public class GifStickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final int itemSize;
    private boolean editable;
    private ItemClickListener listener;
    private String keyword;
    /**
     * Starts empty so getItemCount is zero before setItems; setItems then keeps the caller's own
     * list object.
     */
    private List<MediaSource> items = new ArrayList<>();

    public GifStickerAdapter(int itemSize) {
        this.itemSize = itemSize;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setItems(List<MediaSource> items) {
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        SketchImageView image = new SketchImageView(parent.getContext());
        image.setLayoutParams(new RecyclerView.LayoutParams(itemSize, itemSize));
        // GIF decoding is turned on for each view, so the thumbnails animate instead of showing a
        // still frame.
        image.getOptions().setDecodeGifImage(true);
        return new RecyclerView.ViewHolder(image) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        SketchImageView image = (SketchImageView) holder.itemView;
        image.displayImage(items.get(position).getGifUrl());
        image.setOnClickListener(v -> {
            // Taps are ignored in edit mode or when no listener is set.
            if (listener != null && !editable) {
                // Reads the holder's position at tap time rather than the bound position, which
                // may have shifted since binding.
                listener.onGifClick(keyword, null, keyword, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
