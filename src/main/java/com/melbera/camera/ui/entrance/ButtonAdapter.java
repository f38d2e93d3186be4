/*
 * Adapter for the entrance buttons: it inflates each row from a layout, binds text, icon, button
 * type and visibility from a ButtonItem, and logs a show event per type when the row is bound.
 * Rows of type 3 and 4 are also kept as weak references, so showBeautyHint and showCollageHint can
 * animate them later. The two hint flags are passed into every bind, so rebound views get the
 * current hint state. Clicks on a row's parts reach the inherited item click listener.
 */
package com.melbera.camera.ui.entrance;

import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melbera.camera.R;
import com.melbera.camera.app.BaseListAdapter;
import com.melbera.camera.umeng.AnalyticsTracker;
import com.melbera.camera.util.TextStyler;

import java.lang.ref.WeakReference;

public class ButtonAdapter extends BaseListAdapter<ButtonItem> {

    /**
     * Starts true, so rows stay invisible until setHidden(false) is called and the rows are bound
     * again.
     */
    private boolean hidden = true;

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public boolean beautyHintShown = false;
    public boolean collageHintShown = false;

    private WeakReference<FunButtonView> beautyButtonRef;
    private WeakReference<FunButtonView> collageButtonRef;

    /**
     * Shared by every holder; it reports the clicked child's parent, the row container, so the
     * listener gets the same view whichever part was tapped.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (null != itemClickListener) {
                itemClickListener.onItemClick((View) v.getParent());
            }
        }
    };


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = createItemViewHolder(parent, viewType);
        // Listeners are attached only when the item click listener already exists at holder
        // creation, so setting it later leaves existing holders without click handling.
        if (itemClickListener != null) {
            ((ButtonViewHolder) holder).iconContainer.setOnClickListener(clickListener);
            ((ButtonViewHolder) holder).nameView.setOnClickListener(clickListener);
            ((ButtonViewHolder) holder).emptyView.setOnClickListener(clickListener);
        }
        return holder;
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        ViewGroup v = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.button_item, parent,
                false);
        return new ButtonViewHolder(v);
    }

    @Override
    protected void bindItemViewHolder(RecyclerView.ViewHolder viewHolder, int position) throws PackageManager.NameNotFoundException {
        ButtonViewHolder holder = (ButtonViewHolder) viewHolder;
        ButtonItem item = getItems().get(position);
        holder.nameView.setText(item.textRes);
        // Only positive resource ids are set, so an item with 0 keeps whatever image the recycled
        // view last showed.
        if (item.iconRes > 0) {
            holder.iconView.setImageResource(item.iconRes);
        }
        ((FunButtonView)holder.itemView).setButtonType(item.type, collageHintShown, beautyHintShown);

        if (hidden) {
            viewHolder.itemView.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.itemView.setVisibility(View.VISIBLE);
        }

        // Each bind logs again, so a row that scrolls back into view or is rebound counts as
        // another show.
        switch(item.type) {
            case 1:
                AnalyticsTracker.logEvent("selfie_show");
                break;
            case 2:
                AnalyticsTracker.logEvent("edit_show");
                break;
            case 3:
                // Overwritten on every bind of a type 3 row, so the reference follows the most
                // recently bound view.
                beautyButtonRef = new WeakReference<>((FunButtonView) holder.itemView);
                AnalyticsTracker.logEvent("beauty_show");
                break;
            case 4:
                collageButtonRef = new WeakReference<>((FunButtonView) holder.itemView);
                AnalyticsTracker.logEvent("collage_show");
                break;
            case 5:
                AnalyticsTracker.logEvent("gallery_show");
                break;
            case 6:
                AnalyticsTracker.logEvent("effect_show");
                break;
            case 7:
                AnalyticsTracker.logEvent("template_show");
                break;
            case 8:
                AnalyticsTracker.logEvent("freestyle_show");
                break;
        }
    }

    /**
     * Does nothing if no collage row was bound or its view is gone; otherwise it animates once and
     * sets the flag, so later calls are skipped.
     */
    public void showCollageHint() {
        if (null != collageButtonRef) {
            FunButtonView fbv = collageButtonRef.get();
            if (fbv != null) {
                if (!collageHintShown) {
                    fbv.startAnimation();
                    collageHintShown = true;
                }
            }
        }
    }

    /**
     * Needs a bound, live beauty row; it animates and sets the flag whenever called, with no check
     * of the flag first.
     */
    public void showBeautyHint() {
        if (null != beautyButtonRef) {
            FunButtonView fbv = beautyButtonRef.get();
            if (fbv != null) {
                fbv.startAnimation();
                beautyHintShown = true;
            }
        }
    }

    @Override
    public long getItemId(int position) {
        // The id is the button type, so two items with the same type share an id.
        return getItems().get(position).type;
    }

    public class ButtonViewHolder extends RecyclerView.ViewHolder{
        public View iconContainer;
        public ImageView iconView;
        public TextView nameView;
        public View emptyView;

        public ButtonViewHolder(View itemView) {
            super(itemView);
            iconContainer = itemView.findViewById(R.id.icon_container);
            iconView = (ImageView) itemView.findViewById(R.id.iv_icon);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            emptyView = itemView.findViewById(R.id.empty_view);

            TextStyler.applyStyle(nameView);
        }
    }
}
