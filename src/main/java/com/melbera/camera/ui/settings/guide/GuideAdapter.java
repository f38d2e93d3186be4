/*
 * Binds guide items into cards inflated from one layout, styling title and message once per
 * holder. For each card it looks up the item's id in the remote config and shows the demo image
 * only when that lookup yields a non-empty URL. setItems replaces the list and redraws every row,
 * so passing a new list is the way to change the contents.
 */
package com.melbera.camera.ui.settings.guide;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melbera.camera.R;
import com.melbera.camera.config.RemoteConfig;
import com.melbera.camera.imageloader.ImageLoader;
import com.melbera.camera.util.TextStyler;

import java.util.ArrayList;
import java.util.List;

/**
 * The guide cards: title, message, and the demo picture that the remote config names for the
 * guide, when it names one.
 */
public class GuideAdapter extends RecyclerView.Adapter<GuideAdapter.Holder> {

    private List<GuideItem> items = new ArrayList<>();

    public void setItems(List<GuideItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_guide, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        GuideItem item = items.get(position);
        holder.title.setText(item.titleRes);
        holder.message.setText(item.message);
        // Read on every bind, so a config value that arrives later shows once the row is bound
        // again.
        String demoUrl = RemoteConfig.getInstance().getString(item.id);
        // Visibility is set both ways because holders are reused; otherwise a recycled card that
        // had a demo would keep it for an item without one.
        holder.demo.setVisibility(TextUtils.isEmpty(demoUrl) ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(demoUrl)) {
            ImageLoader.display(holder.demo.getContext(), demoUrl, 0, holder.demo);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {

        final TextView title;
        final TextView message;
        final ImageView demo;

        Holder(View view) {
            super(view);
            title = view.findViewById(R.id.guide_item_title);
            message = view.findViewById(R.id.guide_item_message);
            demo = view.findViewById(R.id.guide_item_demo);
            // Styled in the holder constructor, so each view is styled once rather than on every
            // bind.
            TextStyler.styleTitle(title);
            TextStyler.styleText(message);
        }
    }
}
