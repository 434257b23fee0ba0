/*
 * Connects BBSTopicView's three @BindView fields to views in its inflated layout, and clears them
 * again on unbind.
 */
package com.tencent.qqcar.ui.view;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tencent.qqcar.R;

public class BBSTopicView_ViewBinding implements Unbinder {
  private BBSTopicView target;

  public BBSTopicView_ViewBinding(BBSTopicView target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if a view id is missing or has another type. The quoted text
    // names the field in that error.
    target.mHotTopicTv = Utils.findRequiredViewAsType(source, R.id.item_bbs_hot_topic_tv, "field 'mHotTopicTv'", TextView.class);
    target.mHotTopicAg = Utils.findRequiredViewAsType(source, R.id.item_bbs_hot_topic_ag, "field 'mHotTopicAg'", AverageGridLayout.class);
    target.mHotTopicLayout = Utils.findRequiredViewAsType(source, R.id.item_bbs_hot_topic_layout, "field 'mHotTopicLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    BBSTopicView target = this.target;
    // A second unbind fails at once instead of clearing twice. The target reference is dropped
    // before the fields are nulled, so this binding no longer points at the view.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mHotTopicTv = null;
    target.mHotTopicAg = null;
    target.mHotTopicLayout = null;
  }
}
