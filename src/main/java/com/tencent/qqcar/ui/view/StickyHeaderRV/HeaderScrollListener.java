/*
 * Callback a row implements so the sync manager can scroll it by dx when another row scrolls.
 */
package com.tencent.qqcar.ui.view.StickyHeaderRV;

import android.support.v7.widget.RecyclerView;

/**
 * 横向联动的一行：另一行横向滚动了 dx 时，本行跟着滚同样的距离
 */
public interface HeaderScrollListener {
    void onScrolled(RecyclerView recyclerView, int dx, int dy);
}
