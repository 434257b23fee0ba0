/*
 * Binds LiveMyOrderListFragment's list and loading views from an inflated root, and clears them
 * again. The constructor looks up each required view by id and casts it to its type.
 */
package com.tencent.qqcar.ui.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tencent.qqcar.R;
import com.tencent.qqcar.ui.view.LoadingView;
import com.tencent.qqcar.ui.view.PullRefreshListView;

public class LiveMyOrderListFragment_ViewBinding implements Unbinder {
  private LiveMyOrderListFragment target;

  public LiveMyOrderListFragment_ViewBinding(LiveMyOrderListFragment target, View source) {
    this.target = target;

    target.mListView = Utils.findRequiredViewAsType(source, R.id.live_my_attion_listview, "field 'mListView'", PullRefreshListView.class);
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.live_my_attion_loading_view, "field 'mLoadingView'", LoadingView.class);
  }

  @Override
  public void unbind() {
    LiveMyOrderListFragment target = this.target;
    // A second unbind throws IllegalStateException, because the target is cleared after the first
    // one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
    target.mLoadingView = null;
  }
}
