/*
 * Horizontal LinearLayoutManager that reports each scroll it actually performs to the shared
 * StickyHeaderManager, which moves the other registered rows. After each layout it posts a call
 * that scrolls this row to the shared offset.
 */
package com.tencent.qqcar.ui.view.StickyHeaderRV;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * 横向列表的 LayoutManager：本行的滚动经 StickyHeaderManager 带动其他行，布局完成后对齐到共同偏移。
 */
public class HorizontalScrollLayoutManager extends LinearLayoutManager {

    private final RecyclerView recyclerView;

    public HorizontalScrollLayoutManager(RecyclerView recyclerView, Context context) {
        super(context, HORIZONTAL, false);
        this.recyclerView = recyclerView;
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Only the consumed distance is passed on, so at the end of a row the other rows are not
        // pushed past it.
        int consumed = super.scrollHorizontallyBy(dx, recycler, state);
        StickyHeaderManager.getInstance().dispatchScroll(recyclerView, consumed);
        return consumed;
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        // 复用或新建的行要回到大家共同的位置；滚动不能在布局过程中进行
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                StickyHeaderManager.getInstance().alignRow(recyclerView);
            }
        });
    }
}
