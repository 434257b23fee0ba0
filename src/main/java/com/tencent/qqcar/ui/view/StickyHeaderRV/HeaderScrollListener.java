package com.tencent.qqcar.ui.view.StickyHeaderRV;

import android.support.v7.widget.RecyclerView;

/**
 * 横向联动：某一行横向滚动时，其它登记的行收到同样的位移
 */
public interface HeaderScrollListener {

    /**
     * @param recyclerView 发生滚动的列表，收到自己的滚动时不用再动
     */
    void onScrolled(RecyclerView recyclerView, int dx, int dy);
}
