/*
 * Draws group headers over a RecyclerView without adding them as items. getItemOffsets leaves a
 * gap of the header's height above the first item of each group, and onDrawOver draws the header
 * into that gap. For the first visible child it draws that child's group header pinned at the top,
 * pushed up when the next group's header reaches it. Header holders are created, bound and
 * measured once per header id and kept in headerCache until refresh, so a header keeps the binding
 * of the first position it was built for.
 */
package com.tencent.qqcar.ui.view.StickyHeaderRV;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;

/**
 * 分组头的 ItemDecoration：每组第一项上方留出分组头的位置并画出分组头；列表顶部的分组头吸顶，
 * 被下一组的分组头顶上去。
 */
public class StickyHeaderDecoration extends RecyclerView.ItemDecoration {

    private static final long NO_HEADER_ID = -1L;

    private final StickyHeaderAdapter adapter;
    /**
     * One holder per header id; it is laid out at its own origin and drawn by translating the
     * canvas.
     */
    private final HashMap<Long, RecyclerView.ViewHolder> headerCache = new HashMap<Long, RecyclerView.ViewHolder>();

    public StickyHeaderDecoration(StickyHeaderAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * 数据变化后丢弃缓存的分组头
     */
    public void refresh() {
        // Needed after the data changes, since a cached holder keeps its old binding and height.
        headerCache.clear();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int headerHeight = 0;
        // Only the first item of a group that has a header gets a top offset; the other items sit
        // flush.
        if (position != RecyclerView.NO_POSITION && hasHeader(position) && isFirstInGroup(position)) {
            // getHeight is valid here because getHeader lays the header out right after measuring
            // it.
            headerHeight = getHeader(parent, position).itemView.getHeight();
        }
        outRect.set(0, headerHeight, 0, 0);
    }

    private boolean hasHeader(int position) {
        return adapter.getHeaderId(position) != NO_HEADER_ID;
    }

    private boolean isFirstInGroup(int position) {
        // Groups are runs of equal ids: for ids 5, 5, 7, 5, positions 0, 2 and 3 each start a
        // group, and position 3 reuses the cached header for 5.
        return position == 0 || adapter.getHeaderId(position - 1) != adapter.getHeaderId(position);
    }

    @SuppressWarnings("unchecked")
    private RecyclerView.ViewHolder getHeader(RecyclerView parent, int position) {
        long key = adapter.getHeaderId(position);
        RecyclerView.ViewHolder holder = headerCache.get(key);
        if (holder == null) {
            holder = adapter.onCreateHeaderViewHolder(parent);
            adapter.onBindHeaderViewHolder(holder, position);
            View header = holder.itemView;
            // The width is fixed to the list width and the height is left free, so a WRAP_CONTENT
            // header measures to its content.
            int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED);
            ViewGroup.LayoutParams params = header.getLayoutParams();
            // Padding is subtracted as for a real child; missing layout params default to
            // match-parent width and wrap-content height.
            int childWidth = ViewGroup.getChildMeasureSpec(widthSpec,
                    parent.getPaddingLeft() + parent.getPaddingRight(), params != null ? params.width : ViewGroup.LayoutParams.MATCH_PARENT);
            int childHeight = ViewGroup.getChildMeasureSpec(heightSpec,
                    parent.getPaddingTop() + parent.getPaddingBottom(), params != null ? params.height : ViewGroup.LayoutParams.WRAP_CONTENT);
            header.measure(childWidth, childHeight);
            // Laid out at 0,0; onDrawOver places it by translating the canvas.
            header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
            headerCache.put(key, holder);
        }
        return holder;
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int count = parent.getChildCount();
        long previousHeaderId = NO_HEADER_ID;
        for (int layoutPos = 0; layoutPos < count; layoutPos++) {
            View child = parent.getChildAt(layoutPos);
            int adapterPos = parent.getChildAdapterPosition(child);
            if (adapterPos == RecyclerView.NO_POSITION || !hasHeader(adapterPos)) {
                continue;
            }
            long headerId = adapter.getHeaderId(adapterPos);
            // 可见的第一项画吸顶的头，其余只在每组第一项上画
            if (layoutPos == 0 || (headerId != previousHeaderId && isFirstInGroup(adapterPos))) {
                View header = getHeader(parent, adapterPos).itemView;
                canvas.save();
                int left = child.getLeft();
                int top = getHeaderTop(parent, child, header, adapterPos, layoutPos);
                canvas.translate(left, top);
                header.draw(canvas);
                canvas.restore();
            }
            // Updated only for children with a header, so children with no header in between do
            // not reset it.
            previousHeaderId = headerId;
        }
    }

    private int getHeaderTop(RecyclerView parent, View child, View header, int adapterPos, int layoutPos) {
        int headerHeight = header.getHeight();
        // The default place is the gap that getItemOffsets left above the child.
        int top = (int) child.getY() - headerHeight;
        if (layoutPos == 0) {
            // 吸顶：不高于列表顶部；下一组的头到来时被顶上去
            long currentId = adapter.getHeaderId(adapterPos);
            int count = parent.getChildCount();
            // Looks for the first visible child of a different group; only that child can push the
            // pinned header.
            for (int i = 1; i < count; i++) {
                View next = parent.getChildAt(i);
                int nextPos = parent.getChildAdapterPosition(next);
                if (nextPos != RecyclerView.NO_POSITION && adapter.getHeaderId(nextPos) != currentId) {
                    int nextHeaderTop = (int) next.getY()
                            - (hasHeader(nextPos) ? getHeader(parent, nextPos).itemView.getHeight() : 0);
                    // This is how far the next header's top is inside the pinned header: a height
                    // of 50 and a next top of 30 give -20, so the pinned header is drawn 20 pixels
                    // above the list top.
                    int offset = nextHeaderTop - headerHeight;
                    if (offset < 0) {
                        return offset;
                    }
                    break;
                }
            }
            // Never above the list top, but lower while the first child's own gap is still in
            // view.
            top = Math.max(0, top);
        }
        return top;
    }
}
