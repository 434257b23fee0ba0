/*
 * Assigns MsgCenterActivity's title bar, recycler view and loading view fields from a root view by
 * id, and clears them again on unbind.
 */
package com.tencent.qqcar.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tencent.qqcar.R;
import com.tencent.qqcar.ui.view.LoadingView;
import com.tencent.qqcar.ui.view.TitleBar;

public class MsgCenterActivity_ViewBinding implements Unbinder {
  private MsgCenterActivity target;

  public MsgCenterActivity_ViewBinding(MsgCenterActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is missing or the view has another type, naming the
    // quoted field in the message.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.msg_center_titlebar, "field 'mTitleBar'", TitleBar.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.msg_center_recyclerview, "field 'mRecyclerView'", RecyclerView.class);
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.msg_center_loadingview, "field 'mLoadingView'", LoadingView.class);
  }

  @Override
  public void unbind() {
    MsgCenterActivity target = this.target;
    // A second unbind throws, because the first call sets target to null before nulling the three
    // view fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.mRecyclerView = null;
    target.mLoadingView = null;
  }
}
