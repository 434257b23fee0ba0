package com.tencent.qqcar.ui.view.StickyHeaderRV;

import android.support.v7.widget.RecyclerView;

/**
 * 顶部车型列表的滚动监听：滚动停下时把各行对齐到顶部列表；
 * 顶部列表不是联动 LayoutManager 时，滚动位移由这里交给 owner 处理
 */
public class TopScrollSyncListener extends RecyclerView.OnScrollListener {

    private final HeaderScrollListener owner;

    public TopScrollSyncListener(HeaderScrollListener owner) {
        this.owner = owner;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (!(recyclerView.getLayoutManager() instanceof HorizontalScrollLayoutManager) && dx != 0) {
            owner.onScrolled(recyclerView, dx, dy);
            StickyHeaderManager.getInstance().dispatchScroll(recyclerView, dx, dy);
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            StickyHeaderManager.getInstance().alignTo(recyclerView);
        }
    }
}
