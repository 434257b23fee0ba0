package com.tencent.qqcar.ui.view;

/**
 * 列表滑到底部或点击“加载更多”时加载下一页
 */
public interface LoadMoreListener {
    void onLoadMore();
}
