/*
 * Finds the fragment's list and loading views by id in the given root view and assigns them to its
 * fields; unbind nulls both fields again and throws if it is called a second time.
 */
package com.tencent.qqcar.ui.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tencent.qqcar.R;
import com.tencent.qqcar.ui.view.LoadingView;
import com.tencent.qqcar.ui.view.PullRefreshListView;

public class NewsCommentListFragment_ViewBinding implements Unbinder {
    private NewsCommentListFragment target;

    public NewsCommentListFragment_ViewBinding(NewsCommentListFragment target, View source) {
        this.target = target;

        // Fails if either id is missing from the layout or the view there has a different type.
        target.mListView = Utils.findRequiredViewAsType(source, R.id.fragment_comment_list, "field 'mListView'", PullRefreshListView.class);
        target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.fragment_comment_loading_view, "field 'mLoadingView'", LoadingView.class);
    }

    @Override
    public void unbind() {
        NewsCommentListFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mListView = null;
        target.mLoadingView = null;
    }
}
