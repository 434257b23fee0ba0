/*
 * Finds the dealer list activity's title bar, pull-to-refresh list and loading view under a root
 * view, and clears those fields again on unbind, which may run only once.
 */
package com.tencent.qqcar.ui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tencent.qqcar.R;
import com.tencent.qqcar.ui.view.LoadingView;
import com.tencent.qqcar.ui.view.PullRefreshListView;
import com.tencent.qqcar.ui.view.TitleBar;

public class KouBeiDealerListActivity_ViewBinding implements Unbinder {
  private KouBeiDealerListActivity target;

  public KouBeiDealerListActivity_ViewBinding(KouBeiDealerListActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing under source or the view there has another class.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.koubei_dealerlist_title_bar, "field 'mTitleBar'", TitleBar.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.koubei_dealer_list, "field 'mListView'", PullRefreshListView.class);
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.koubei_dealer_loading_view, "field 'mLoadingView'", LoadingView.class);
  }

  @Override
  public void unbind() {
    KouBeiDealerListActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so the binding stops keeping the activity reachable.
    this.target = null;

    target.mTitleBar = null;
    target.mListView = null;
    target.mLoadingView = null;
  }
}
