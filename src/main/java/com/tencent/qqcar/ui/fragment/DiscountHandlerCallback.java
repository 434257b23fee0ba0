/*
 * Applies MainDiscountFragment's results on the handler's thread. Codes 0 and 7 fill or extend the
 * fragment's shared discounts list and refresh its adapter. Error codes show a full-screen state
 * unless fragment.loadingMore is set. Code 257 loads the sort and level filters from lists the
 * fragment has prepared. hasMore, loadingMore, sortItems and levelItems are read from the fragment
 * when the message is handled, so they must be set before the message is sent. Codes not listed,
 * such as 4, are ignored.
 */
package com.tencent.qqcar.ui.fragment;

import android.os.Handler;
import android.os.Message;

import com.tencent.qqcar.model.Discount;
import com.tencent.qqcar.ui.view.LoadingView;

import java.util.List;

/**
 * 降价页消息：0 第一页(obj)，1 无数据，2 网络错误，3 加载中，5 没有更多，6 其他错误，
 * 7 追加一页(obj)，257 排序与级别条件已就绪
 */
class DiscountHandlerCallback implements Handler.Callback {
    private final MainDiscountFragment fragment;

    DiscountHandlerCallback(MainDiscountFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (fragment.getActivity() == null || fragment.mListView == null) {
            // Only the activity and the list view are checked. A message that arrives after either
            // is gone is dropped, yet still reported as handled.
            return true;
        }
        switch (msg.what) {
            case 0:
                fragment.discounts.clear();
                fragment.discounts.addAll((List<Discount>) msg.obj);
                fragment.discountAdapter.notifyDataSetChanged();
                fragment.mLoadingView.switchShowType(LoadingView.ShowType.LIST);
                // A first page ends any pull-to-refresh as a success. The error paths that keep
                // the list pass false instead.
                fragment.mListView.finishRefresh(true);
                fragment.mListView.setLoadStatus(fragment.hasMore, false);
                break;
            case 1:
                fragment.discounts.clear();
                fragment.discountAdapter.notifyDataSetChanged();
                fragment.mListView.finishRefresh(true);
                showState(LoadingView.ShowType.EMPTY);
                break;
            case 2:
                // 下拉刷新失败时保留列表
                if (fragment.loadingMore) {
                    fragment.mListView.finishRefresh(false);
                } else {
                    showState(LoadingView.ShowType.NETWORK_ERROR);
                }
                break;
            case 3:
                // Unlike BBSMine's loading code, this path leaves the footer alone.
                showState(LoadingView.ShowType.LOADING);
                break;
            case 5:
                fragment.mListView.setLoadStatus(false, false);
                break;
            case 6:
                // The same choice as code 2 applies to generic errors.
                if (fragment.loadingMore) {
                    fragment.mListView.finishRefresh(false);
                } else {
                    showState(LoadingView.ShowType.COMMON_ERROR);
                }
                break;
            case 7:
                // Appends only. The previous pages stay, and the adapter is told to redraw.
                fragment.discounts.addAll((List<Discount>) msg.obj);
                fragment.discountAdapter.notifyDataSetChanged();
                fragment.mListView.setLoadStatus(fragment.hasMore, false);
                break;
            case 257:
                // The chosen ids come from fragment.sortId and fragment.levelId, which are read
                // when this message is handled.
                fragment.sortFilter.setSortId(fragment.sortId);
                fragment.sortFilter.setData(3, fragment.sortItems);
                fragment.levelFilter.setSortId(fragment.levelId);
                fragment.levelFilter.setData(4, fragment.levelItems);
                // The sort label is guarded against an empty list, but levelItems is read at index
                // 0 without a check, so it must hold at least one item when 257 is sent.
                if (!fragment.sortItems.isEmpty()) {
                    fragment.mSortByText.setText(fragment.sortItems.get(0).getName());
                }
                fragment.mLevelText.setText(fragment.levelItems.get(0).getName());
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Codes 0 and 7 never hide the loading view themselves. This helper makes it visible every
     * time before choosing what it shows.
     */
    private void showState(LoadingView.ShowType type) {
        fragment.mLoadingView.setVisibility(android.view.View.VISIBLE);
        fragment.mLoadingView.switchShowType(type);
    }
}
