/*
 * Binds the title bar and list frame of LiveListActivity from the given root view and clears both
 * fields on unbind.
 */
package com.tencent.qqcar.ui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tencent.qqcar.R;
import com.tencent.qqcar.ui.view.PushListViewFrameLayout;
import com.tencent.qqcar.ui.view.TitleBar;

public class LiveListActivity_ViewBinding implements Unbinder {
  private LiveListActivity target;

  public LiveListActivity_ViewBinding(LiveListActivity target, View source) {
    this.target = target;

    // Each lookup fails at bind time if its id is missing or the view has another type.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.live_list_titlebar, "field 'mTitleBar'", TitleBar.class);
    target.mListViewFrameLayout = Utils.findRequiredViewAsType(source, R.id.live_list_listview, "field 'mListViewFrameLayout'", PushListViewFrameLayout.class);
  }

  @Override
  public void unbind() {
    LiveListActivity target = this.target;
    // A second unbind throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.mListViewFrameLayout = null;
  }
}
