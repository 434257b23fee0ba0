package com.tencent.qqcar.ui.view.StickyHeaderRV;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * 横向排列的 LayoutManager，用户拖动产生的横向位移交给 StickyHeaderManager 分发给其它行
 */
public class HorizontalScrollLayoutManager extends LinearLayoutManager {

    private final RecyclerView recyclerView;

    public HorizontalScrollLayoutManager(RecyclerView recyclerView, Context context) {
        super(context, LinearLayoutManager.HORIZONTAL, false);
        this.recyclerView = recyclerView;
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = super.scrollHorizontallyBy(dx, recycler, state);
        if (scrolled != 0) {
            StickyHeaderManager.getInstance().dispatchScroll(recyclerView, scrolled, 0);
        }
        return scrolled;
    }
}
