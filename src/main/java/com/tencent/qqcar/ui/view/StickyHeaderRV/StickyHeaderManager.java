package com.tencent.qqcar.ui.view.StickyHeaderRV;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;

/**
 * 对比页各行横向列表的联动管理：登记的列表里任一个横向滚动，其余的跟着滚同样的距离
 */
public class StickyHeaderManager {

    private static StickyHeaderManager instance;

    private final ArrayList<RecyclerView> recyclerViews = new ArrayList<RecyclerView>();
    private final ArrayList<HeaderScrollListener> listeners = new ArrayList<HeaderScrollListener>();

    /** 分发过程中别的列表被带着滚动，不再反过来分发 */
    private boolean dispatching = false;

    public static synchronized StickyHeaderManager getInstance() {
        if (instance == null) {
            instance = new StickyHeaderManager();
        }
        return instance;
    }

    public void register(RecyclerView recyclerView, HeaderScrollListener listener) {
        if (recyclerView == null || listener == null) {
            return;
        }
        int index = listeners.indexOf(listener);
        if (index >= 0) {
            recyclerViews.set(index, recyclerView);
        } else {
            recyclerViews.add(recyclerView);
            listeners.add(listener);
        }
    }

    public void unregister(HeaderScrollListener listener) {
        int index = listeners.indexOf(listener);
        if (index >= 0) {
            listeners.remove(index);
            recyclerViews.remove(index);
        }
    }

    public void release() {
        listeners.clear();
        recyclerViews.clear();
    }

    /**
     * source 横向滚了 dx，通知其它登记者
     */
    public void dispatchScroll(RecyclerView source, int dx, int dy) {
        if (dispatching) {
            return;
        }
        dispatching = true;
        try {
            for (HeaderScrollListener listener : new ArrayList<HeaderScrollListener>(listeners)) {
                listener.onScrolled(source, dx, dy);
            }
        } finally {
            dispatching = false;
        }
    }

    /**
     * 滚动停下后把其它列表对齐到 source 的横向偏移，消除累计误差
     */
    public void alignTo(RecyclerView source) {
        if (dispatching || source == null) {
            return;
        }
        int offset = source.computeHorizontalScrollOffset();
        dispatching = true;
        try {
            for (RecyclerView recyclerView : new ArrayList<RecyclerView>(recyclerViews)) {
                if (recyclerView != source) {
                    int dx = offset - recyclerView.computeHorizontalScrollOffset();
                    if (dx != 0) {
                        recyclerView.scrollBy(dx, 0);
                    }
                }
            }
        } finally {
            dispatching = false;
        }
    }
}
