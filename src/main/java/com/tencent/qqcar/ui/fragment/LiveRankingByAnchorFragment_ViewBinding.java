/*
 * Binds LiveRankingByAnchorFragment's list layout from an inflated root by its required id, and
 * clears the binding again. After the first unbind the target is null, so a second call throws
 * IllegalStateException.
 */
package com.tencent.qqcar.ui.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tencent.qqcar.R;
import com.tencent.qqcar.ui.view.PushListViewFrameLayout;

public class LiveRankingByAnchorFragment_ViewBinding implements Unbinder {
  private LiveRankingByAnchorFragment target;

  public LiveRankingByAnchorFragment_ViewBinding(LiveRankingByAnchorFragment target,
      View source) {
    this.target = target;

    target.mListViewLayout = Utils.findRequiredViewAsType(source, R.id.live_ranking_anchor_listview, "field 'mListViewLayout'", PushListViewFrameLayout.class);
  }

  @Override
  public void unbind() {
    LiveRankingByAnchorFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListViewLayout = null;
  }
}
