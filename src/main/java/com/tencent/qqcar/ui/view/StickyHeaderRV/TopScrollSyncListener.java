/*
 * Scroll listener that, when its RecyclerView comes to rest, makes that row's offset the shared
 * one and realigns every other row to it. Without an owner it does nothing.
 */
package com.tencent.qqcar.ui.view.StickyHeaderRV;

import android.support.v7.widget.RecyclerView;

/**
 * 顶部列表停止滚动时，以它的偏移为准校正其他各行，消除甩动中累积的误差
 */
public class TopScrollSyncListener extends RecyclerView.OnScrollListener {

    private final HeaderScrollListener owner;

    public TopScrollSyncListener(HeaderScrollListener owner) {
        this.owner = owner;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE && owner != null) {
            StickyHeaderManager.getInstance().alignTo(recyclerView);
        }
    }
}
