/*
 * Wraps another RecyclerView adapter so that fixed header views come before its items and fixed
 * footer views come after them. Positions run headers first, then the inner items shifted by the
 * header count, then footers. Each header and footer gets its own view type, which
 * onCreateViewHolder uses to return the stored view instead of asking the inner adapter. An
 * observer registered in the constructor forwards the inner adapter's change notifications with
 * the same shift, and grid and staggered-grid layouts are told to stretch headers and footers
 * across every span.
 */
package com.tencent.qqcar.ui.view.recyclerView;

import android.support.v4.util.SparseArrayCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

public class HeaderFooterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Supplies every position between the headers and the footers; positions passed to it are
     * already shifted back by getHeadersCount().
     */
    private final RecyclerView.Adapter innerAdapter;
    /**
     * Maps view-type key to header view; keys grow with each insertion, so the index in this
     * sorted array equals the header's position.
     */
    private SparseArrayCompat<View> headerViews;
    /**
     * Maps view-type key to footer view, with the same ordering as the headers.
     */
    private SparseArrayCompat<View> footerViews;

    public HeaderFooterAdapter(RecyclerView.Adapter innerAdapter) {
        headerViews = new SparseArrayCompat<>();
        footerViews = new SparseArrayCompat<>();
        this.innerAdapter = innerAdapter;
        // The inner adapter reports changes in its own positions, so each range is moved down by
        // the header count at the time of the call. Example: with 2 headers, an insert at inner
        // position 0 becomes outer position 2.
        this.innerAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                HeaderFooterAdapter.this.notifyDataSetChanged();
            }

            @Override
            public void onItemRangeInserted(int startPosition, int count) {
                HeaderFooterAdapter.this.notifyItemRangeInserted(startPosition + getHeadersCount(), count);
            }

            @Override
            public void onItemRangeChanged(int startPosition, int count, Object payload) {
                HeaderFooterAdapter.this.notifyItemRangeChanged(startPosition + getHeadersCount(), count, payload);
            }

            @Override
            public void onItemRangeRemoved(int startPosition, int count) {
                HeaderFooterAdapter.this.notifyItemRangeRemoved(startPosition + getHeadersCount(), count);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                // A move is not translated into a ranged call; the whole list is redrawn instead.
                HeaderFooterAdapter.this.notifyDataSetChanged();
            }
        });
    }

    private int getRealItemCount() {
        return innerAdapter.getItemCount();
    }

    @Override
    public int getItemCount() {
        return getHeadersCount() + getRealItemCount() + getFootersCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeaderPosition(position)) {
            // Header position i maps to the i-th header key, so position 0 gets type 100000.
            return headerViews.keyAt(position);
        } else if (isFooterPosition(position)) {
            // The footer index is the position minus headers and inner items: with 1 header and 5
            // items, position 6 is footer 0.
            return footerViews.keyAt(position - getHeadersCount() - getRealItemCount());
        }
        // Inner types pass through unchanged; an inner type equal to a header or footer key would
        // make onCreateViewHolder return that stored view.
        return innerAdapter.getItemViewType(position - getHeadersCount());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Lookup is by view type, not position, which works because each header and footer key is
        // unique.
        if (headerViews.get(viewType) != null) {
            RecyclerView.ViewHolder holder = new HeaderHolder(headerViews.get(viewType));
            return holder;
        } else if (footerViews.get(viewType) != null) {
            RecyclerView.ViewHolder holder = new FooterHolder(footerViews.get(viewType));
            return holder;
        }
        return innerAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header and footer views are supplied whole, so there is nothing to bind; only inner
        // positions are forwarded, shifted by the header count.
        if (isHeaderPosition(position)) {
            return;
        } else if (isFooterPosition(position)) {
            return;
        }
        innerAdapter.onBindViewHolder(holder, position - getHeadersCount());
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        innerAdapter.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // In a grid, headers and footers take getSpanCount() spans. Inner items keep the previous lookup
        // at their inner position, or 1 if there was none.
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) manager;
            final GridLayoutManager.SpanSizeLookup spanSizeLookup = gridLayoutManager.getSpanSizeLookup();
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int viewType = getItemViewType(position);
                    if (headerViews.get(viewType) != null) {
                        return gridLayoutManager.getSpanCount();
                    } else if (footerViews.get(viewType) != null) {
                        return gridLayoutManager.getSpanCount();
                    } else if (spanSizeLookup != null) {
                        return spanSizeLookup.getSpanSize(position - getHeadersCount());
                    } else {
                        return 1;
                    }
                }
            });
        }
    }

    public void addHeaderView(View view) {
        // Keys start at 100000 and grow by one per header, so the third header gets type 100002;
        // they stay apart from footer keys while fewer than 100000 headers exist. No change
        // notification is sent.
        headerViews.put(headerViews.size() + 100000, view);
    }

    public boolean isHeaderPosition(int position) {
        // Relies on headers occupying positions 0 to getHeadersCount() - 1.
        return position < getHeadersCount();
    }

    public int getHeadersCount() {
        return headerViews.size();
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        innerAdapter.onViewAttachedToWindow(holder);

        // A staggered grid has no span lookup, so header and footer items are flagged full span
        // each time one is attached.
        int position = holder.getLayoutPosition();
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        if ((isHeaderPosition(position) || isFooterPosition(position))
                && lp instanceof StaggeredGridLayoutManager.LayoutParams) {
            StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) lp;
            p.setFullSpan(true);
        }
    }

    public void addFooterView(View view) {
        // Footer keys start at 200000 and grow by one per footer, in the same way as header keys.
        footerViews.put(footerViews.size() + 200000, view);
    }

    public boolean isFooterPosition(int position) {
        // Every position past the last inner item counts as a footer; getItemCount bounds it from
        // above.
        return position >= getHeadersCount() + getRealItemCount();
    }

    public int getFootersCount() {
        return footerViews.size();
    }

    /**
     * Plain holder that only carries a stored header or footer view.
     */
    class HeaderHolder extends RecyclerView.ViewHolder {
        public HeaderHolder(View itemView) {
            super(itemView);
        }
    }

    class FooterHolder extends RecyclerView.ViewHolder {

        public FooterHolder(View itemView) {
            super(itemView);
        }
    }
}
