/*
 * A GridView that wraps its adapter so full-width footer views can follow the data. The wrapper
 * reports the real items, then blank cells up to the end of the last data row, then one row per
 * footer. In a footer row the first cell returns the footer and the other cells return invisible
 * spacers of the footer's height. Each footer sits in a FullWidthLayout that measures itself at
 * the grid's inner width, so it spans the whole row. The wrapper observes the wrapped adapter and
 * passes its changes on.
 */
package com.tencent.qqcar.ui.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;

/**
 * GridView 可加底部视图（如“加载更多”栏）：底部视图占满一整行。
 * 适配器被包装：数据项之后先补齐最后一行，再为每个底部视图占一行（第一格放视图，其余格放等高的空白）。
 */
public class GridViewWithHeaderAndFooter extends GridView {

    /**
     * Holds the wrapping containers in the order they were added, which is also their row order.
     */
    private final ArrayList<View> footerViews = new ArrayList<View>();
    private FooterViewGridAdapter wrapperAdapter;

    public GridViewWithHeaderAndFooter(Context context) {
        super(context);
    }

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 添加一个占满一行的底部视图
     */
    public void addFooterView(View view) {
        // Wrapping keeps the footer from being measured as one column wide. When an adapter is
        // already set, the refresh makes the wrapper report one more row.
        FullWidthLayout container = new FullWidthLayout(getContext());
        container.addView(view);
        footerViews.add(container);
        if (wrapperAdapter != null) {
            wrapperAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Unregisters the old wrapper's observer so the previous adapter no longer refreshes this
        // grid.
        if (wrapperAdapter != null) {
            wrapperAdapter.release();
        }
        wrapperAdapter = adapter == null ? null : new FooterViewGridAdapter(adapter);
        super.setAdapter(wrapperAdapter);
    }

    /**
     * Falls back to one column when getNumColumns reports zero or less, so the divisions and
     * remainders below never divide by zero.
     */
    private int getColumns() {
        int columns = getNumColumns();
        return columns > 0 ? columns : 1;
    }

    /**
     * 以整个 GridView 的宽度测量，使底部视图横跨所有列
     */
    private class FullWidthLayout extends FrameLayout {
        FullWidthLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The grid's measured width is zero before the grid is measured. In that case the spec
            // the grid passed in is used unchanged.
            int width = GridViewWithHeaderAndFooter.this.getMeasuredWidth()
                    - GridViewWithHeaderAndFooter.this.getPaddingLeft()
                    - GridViewWithHeaderAndFooter.this.getPaddingRight();
            if (width > 0) {
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    private class FooterViewGridAdapter extends BaseAdapter {
        private final ListAdapter adapter;
        private final DataSetObserver observer = new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        };

        FooterViewGridAdapter(ListAdapter adapter) {
            this.adapter = adapter;
            adapter.registerDataSetObserver(observer);
        }

        void release() {
            adapter.unregisterDataSetObserver(observer);
        }

        /** 数据项补齐到整行后的格数 */
        private int getPaddedDataCount() {
            int columns = getColumns();
            int count = adapter.getCount();
            // Rounds up to whole rows: 7 items in 3 columns give (7 + 2) / 3 * 3 = 9, so two blank
            // cells finish the last row. 0 items give 0.
            return (count + columns - 1) / columns * columns;
        }

        @Override
        public int getCount() {
            // Example: 7 items, 3 columns and one footer give 9 + 3 = 12 cells.
            return getPaddedDataCount() + footerViews.size() * getColumns();
        }

        @Override
        public Object getItem(int position) {
            // Filler and footer cells have no item and an id of -1.
            return position < adapter.getCount() ? adapter.getItem(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position < adapter.getCount() ? adapter.getItemId(position) : -1;
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public boolean areAllItemsEnabled() {
            // False because filler and footer cells report themselves disabled below.
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            // Only real items can be clicked or selected.
            return position < adapter.getCount() && adapter.isEnabled(position);
        }

        @Override
        public int getViewTypeCount() {
            // 另加两种：底部视图、空白占位
            return adapter.getViewTypeCount() + 2;
        }

        @Override
        public int getItemViewType(int position) {
            if (position < adapter.getCount()) {
                return adapter.getItemViewType(position);
            }
            int footerStart = getPaddedDataCount();
            // The cell that holds the footer is typed IGNORE_ITEM_VIEW_TYPE so the grid never
            // recycles it into another cell. Fillers and spacers share the type right after the
            // wrapped adapter's types.
            if (position >= footerStart && (position - footerStart) % getColumns() == 0) {
                return IGNORE_ITEM_VIEW_TYPE;
            }
            return adapter.getViewTypeCount();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position < adapter.getCount()) {
                return adapter.getView(position, convertView, parent);
            }
            int footerStart = getPaddedDataCount();
            if (position >= footerStart) {
                int offset = position - footerStart;
                // offset / columns picks the footer. With 9 padded cells and 3 columns, position
                // 10 gives offset 1 and footer 0, and since 1 % 3 != 0 it becomes a spacer.
                View footer = footerViews.get(offset / getColumns());
                if (offset % getColumns() == 0) {
                    return footer;
                }
                // 同一行其余的格子与底部视图等高，不显示内容
                View blank = convertView != null ? convertView : new View(parent.getContext());
                blank.setVisibility(View.INVISIBLE);
                // The footer's height is 0 until it has been laid out.
                blank.setMinimumHeight(footer.getHeight());
                return blank;
            }
            // 补齐最后一行的空格，与该行第一项等高
            View blank = convertView != null ? convertView : new View(parent.getContext());
            blank.setVisibility(View.INVISIBLE);
            // Finds this row's first cell among the visible children. Position 8 with 3 columns
            // and first visible position 3 gives child 8 - 3 - 2 = 3, which holds position 6. If
            // that cell is off screen, the height falls back to 0.
            View first = getChildAt(position - getFirstVisiblePosition() - position % getColumns());
            blank.setMinimumHeight(first != null ? first.getHeight() : 0);
            return blank;
        }
    }
}
