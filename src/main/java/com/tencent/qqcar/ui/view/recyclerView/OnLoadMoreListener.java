/*
 * Callback that requests the next page when the list's footer is reached or tapped.
 */
package com.tencent.qqcar.ui.view.recyclerView;

public interface OnLoadMoreListener {
    void onLoadMore();
}
