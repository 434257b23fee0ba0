/*
 * Connects LiveRecommendFragment to its inflated layout: the constructor looks up the recycler
 * view and the loading view by id, casts them and stores them in the fragment's fields, failing if
 * either is absent. unbind clears both fields and the reference to the fragment, so a second call
 * throws IllegalStateException.
 */
package com.tencent.qqcar.ui.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tencent.qqcar.R;
import com.tencent.qqcar.ui.view.LoadingView;
import com.tencent.qqcar.ui.view.recyclerView.PullRefreshRecyclerView;

public class LiveRecommendFragment_ViewBinding implements Unbinder {
    private LiveRecommendFragment target;

    public LiveRecommendFragment_ViewBinding(LiveRecommendFragment target, View source) {
        this.target = target;

        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.live_recommend_recycler_view, "field 'mRecyclerView'", PullRefreshRecyclerView.class);
        target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.live_recommend_loadingview, "field 'mLoadingView'", LoadingView.class);
    }

    @Override
    public void unbind() {
        LiveRecommendFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
        target.mLoadingView = null;
    }
}
