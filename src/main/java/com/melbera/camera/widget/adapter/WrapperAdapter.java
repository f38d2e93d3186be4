/*
 * A RecyclerView adapter that puts a list of header views before another adapter's rows and footer
 * views after them, translating positions and view types between the two. Headers and footers get
 * reserved view types counting up from Integer.MIN_VALUE and from Integer.MIN_VALUE + 1000. Every
 * other type, holder creation and bind goes to the inner adapter, with the header count subtracted
 * from the position. An observer on the inner adapter re-sends its change notices shifted by the
 * header count.
 */
package com.melbera.camera.widget.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter with header and footer views around another adapter's rows.
 */
public class WrapperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The inner adapter's own view types must stay clear of these ranges, or its rows are taken
     * for headers or footers.
     */
    private static final int TYPE_HEADER = Integer.MIN_VALUE;
    private static final int TYPE_FOOTER = Integer.MIN_VALUE + 1000;

    private final RecyclerView.Adapter<RecyclerView.ViewHolder> inner;
    private final List<View> headers = new ArrayList<>();
    private final List<View> footers = new ArrayList<>();

    @SuppressWarnings("unchecked")
    public WrapperAdapter(RecyclerView.Adapter inner) {
        this.inner = inner;
        // Positions are shifted by the header count read when the notice arrives; with 2 headers,
        // an insert at inner position 0 is reported at 2.
        inner.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeInserted(int start, int count) {
                notifyItemRangeInserted(start + headers.size(), count);
            }

            @Override
            public void onItemRangeRemoved(int start, int count) {
                notifyItemRangeRemoved(start + headers.size(), count);
            }

            @Override
            public void onItemRangeChanged(int start, int count) {
                notifyItemRangeChanged(start + headers.size(), count);
            }
        });
    }

    public void addHeader(View view) {
        // Sends no change notice; the new view counts in getItemCount and in view types from the
        // next call on.
        headers.add(view);
    }

    public void addFooter(View view) {
        footers.add(view);
    }

    public int getHeaderCount() {
        return headers.size();
    }

    public int getFooterCount() {
        return footers.size();
    }

    /**
     * Example with 2 headers, 3 inner rows and 1 footer: positions 0 and 1 give MIN_VALUE and
     * MIN_VALUE+1; positions 2 to 4 give the inner types of rows 0 to 2; position 5 gives inside 3
     * minus 3, which is TYPE_FOOTER + 0.
     */
    @Override
    public int getItemViewType(int position) {
        if (position < headers.size()) {
            return TYPE_HEADER + position;
        }
        int inside = position - headers.size();
        if (inside < inner.getItemCount()) {
            return inner.getItemViewType(inside);
        }
        return TYPE_FOOTER + inside - inner.getItemCount();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each header index has its own type, so the type alone finds its view, and that same View
        // object becomes the holder's item view.
        if (viewType >= TYPE_HEADER && viewType < TYPE_HEADER + headers.size()) {
            return new RecyclerView.ViewHolder(detached(headers.get(viewType - TYPE_HEADER))) {
            };
        }
        if (viewType >= TYPE_FOOTER && viewType < TYPE_FOOTER + footers.size()) {
            return new RecyclerView.ViewHolder(detached(footers.get(viewType - TYPE_FOOTER))) {
            };
        }
        return inner.onCreateViewHolder(parent, viewType);
    }

    private static View detached(View view) {
        // A header or footer view may still sit in a former parent, and a view that has a parent
        // cannot be added to another, so it is removed first.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return view;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header and footer holders are left as they are; only inner rows are bound, with the
        // position shifted back.
        int inside = position - headers.size();
        if (inside >= 0 && inside < inner.getItemCount()) {
            inner.onBindViewHolder(holder, inside);
        }
    }

    @Override
    public int getItemCount() {
        return headers.size() + inner.getItemCount() + footers.size();
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        // getAdapterPosition can return NO_POSITION (-1), which this range check also turns away.
        int inside = holder.getAdapterPosition() - headers.size();
        if (inside >= 0 && inside < inner.getItemCount()) {
            inner.onViewAttachedToWindow(holder);
        }
    }
}
