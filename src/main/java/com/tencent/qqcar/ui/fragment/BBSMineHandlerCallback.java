/*
 * Applies BBSMineFragment's page results on the handler's thread to state it shares with the
 * fragment: the articles list, the adapter, the list view and the loading view. First-page results
 * replace the articles, code 7 appends to them, and the empty and error codes clear the list and
 * hide the footer. The load-more footer's state is read from fragment.hasMore, so that flag must
 * be set before codes 0 and 7 are sent. Every message is reported as handled by returning true.
 */
package com.tencent.qqcar.ui.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.tencent.qqcar.R;
import com.tencent.qqcar.model.BBSArticle;
import com.tencent.qqcar.ui.view.LoadingView;
import com.tencent.qqcar.utils.ToastUtils;

import java.util.List;

/**
 * Handler.Callback of BBSMineFragment: request results reach the list only through these
 * messages. 0 first page, 1 empty first page, 2 network error, 3 show loading, 4 later page
 * failed, 5 no more pages, 6 common error, 7 next page.
 */
class BBSMineHandlerCallback implements Handler.Callback {

    final BBSMineFragment fragment;

    BBSMineHandlerCallback(BBSMineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    @SuppressWarnings("unchecked")
    public boolean handleMessage(Message msg) {
        // Messages can arrive after the host is gone; they are consumed without touching views.
        if (fragment.getActivity() == null || fragment.getActivity().isFinishing() || !fragment.isAdded()
                || fragment.mListView == null) {
            return true;
        }
        switch (msg.what) {
            case 0:
                fragment.articles.clear();
                // msg.obj must be a List of BBSArticle. Any other type fails the cast, and the
                // articles are copied into the fragment's own list before the adapter gets it.
                fragment.articles.addAll((List<BBSArticle>) msg.obj);
                fragment.adapter.setArticles(fragment.articles);
                // The footer is shown only after a first page arrives. The empty and error codes
                // hide it again.
                fragment.mListView.setHasFooter(true);
                // The second argument is false here, unlike code 4's true, true, which the
                // existing comment ties to the retry footer.
                fragment.mListView.setLoadStatus(fragment.hasMore, false);
                fragment.mLoadingView.switchShowType(LoadingView.ShowType.LIST);
                fragment.mListView.setVisibility(View.VISIBLE);
                break;
            case 1:
                fragment.articles.clear();
                fragment.adapter.setArticles(fragment.articles);
                fragment.mListView.setHasFooter(false);
                fragment.mLoadingView.switchShowType(LoadingView.ShowType.EMPTY);
                break;
            case 2:
                fragment.articles.clear();
                fragment.adapter.setArticles(fragment.articles);
                fragment.mListView.setHasFooter(false);
                fragment.mLoadingView.switchShowType(LoadingView.ShowType.NETWORK_ERROR);
                break;
            case 3:
                // The footer is hidden while the full-screen loading state covers the list.
                fragment.mListView.setHasFooter(false);
                fragment.mLoadingView.setVisibility(View.VISIBLE);
                fragment.mLoadingView.switchShowType(LoadingView.ShowType.LOADING);
                break;
            case 4:
                // The rows already shown stay; the footer offers a retry.
                fragment.mListView.setLoadStatus(true, true);
                ToastUtils.getInstance().showError(fragment.getString(R.string.string_common_failed));
                break;
            case 5:
                // Only the footer changes. The rows already loaded stay as they are.
                fragment.mListView.setLoadStatus(false, false);
                break;
            case 6:
                fragment.articles.clear();
                fragment.adapter.setArticles(fragment.articles);
                fragment.mListView.setHasFooter(false);
                fragment.mLoadingView.switchShowType(LoadingView.ShowType.COMMON_ERROR);
                break;
            case 7:
                // Appends without clearing, so a page delivered twice would list its rows twice.
                fragment.articles.addAll((List<BBSArticle>) msg.obj);
                fragment.adapter.setArticles(fragment.articles);
                fragment.mListView.setLoadStatus(fragment.hasMore, false);
                break;
            default:
                break;
        }
        return true;
    }
}
