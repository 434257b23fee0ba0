/*
 * Fills the five view fields of KouBeiListActivity from a source view by their layout ids, using
 * ButterKnife's required lookup. unbind sets those fields back to null.
 */
package com.tencent.qqcar.ui;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tencent.qqcar.R;
import com.tencent.qqcar.ui.view.LoadingView;
import com.tencent.qqcar.ui.view.PullRefreshListView;
import com.tencent.qqcar.ui.view.TitleBar;

public class KouBeiListActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind, so a second unbind call throws
   * IllegalStateException.
   */
  private KouBeiListActivity target;

  public KouBeiListActivity_ViewBinding(KouBeiListActivity target, View source) {
    this.target = target;

    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.koubei_list_title_bar, "field 'mTitleBar'", TitleBar.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.koubei_list_view, "field 'mListView'", PullRefreshListView.class);
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.koubei_list_loading_view, "field 'mLoadingView'", LoadingView.class);
    target.mEmptyRl = Utils.findRequiredViewAsType(source, R.id.koubei_list_empty_rl, "field 'mEmptyRl'", LinearLayout.class);
    target.mEmptyCreateBtn = Utils.findRequiredViewAsType(source, R.id.koubei_list_empty_create_btn, "field 'mEmptyCreateBtn'", Button.class);
  }

  @Override
  public void unbind() {
    KouBeiListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, which makes any later unbind call fail at the null
    // check.
    this.target = null;

    target.mTitleBar = null;
    target.mListView = null;
    target.mLoadingView = null;
    target.mEmptyRl = null;
    target.mEmptyCreateBtn = null;
  }
}
