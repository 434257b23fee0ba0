package com.tencent.qqcar.ui.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tencent.qqcar.R;
import com.tencent.qqcar.ui.view.LoadingView;
import com.tencent.qqcar.ui.view.PullRefreshListView;

/**
 * Binds the views of BBSMineFragment by id (the 8.8.1 form of its $$ViewBinder). A missing
 * view or one of the wrong type makes the constructor throw.
 */
public class BBSMineFragment_ViewBinding implements Unbinder {
  private BBSMineFragment target;

  public BBSMineFragment_ViewBinding(BBSMineFragment target, View source) {
    this.target = target;

    target.mListView = Utils.findRequiredViewAsType(source, R.id.hotlist_listview, "field 'mListView'", PullRefreshListView.class);
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.hotlist_loading_view, "field 'mLoadingView'", LoadingView.class);
  }

  @Override
  public void unbind() {
    BBSMineFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
    target.mLoadingView = null;
  }
}
