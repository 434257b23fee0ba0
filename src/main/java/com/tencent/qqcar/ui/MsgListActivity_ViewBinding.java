/*
 * Assigns MsgListActivity's title bar, PullRefreshRecyclerView and loading view fields from a root
 * view by id, and clears them again on unbind.
 */
package com.tencent.qqcar.ui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tencent.qqcar.R;
import com.tencent.qqcar.ui.view.LoadingView;
import com.tencent.qqcar.ui.view.TitleBar;
import com.tencent.qqcar.ui.view.recyclerView.PullRefreshRecyclerView;

public class MsgListActivity_ViewBinding implements Unbinder {
  private MsgListActivity target;

  public MsgListActivity_ViewBinding(MsgListActivity target, View source) {
    this.target = target;

    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.msg_list_titlebar, "field 'mTitleBar'", TitleBar.class);
    // The recycler view is looked up as a PullRefreshRecyclerView, so the view under that id must
    // be of that type.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.msg_list_recyclerview, "field 'mRecyclerView'", PullRefreshRecyclerView.class);
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.msg_list_loadingview, "field 'mLoadingView'", LoadingView.class);
  }

  @Override
  public void unbind() {
    MsgListActivity target = this.target;
    // Unbinding twice throws, because the first call sets target to null before clearing the three
    // fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.mRecyclerView = null;
    target.mLoadingView = null;
  }
}
