/*
 * Generated binder that sets the fragment's two header view fields from the bound view and clears
 * them on unbind.
 */
package com.tencent.qqcar.ui.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tencent.qqcar.R;
import com.tencent.qqcar.ui.view.BBSHotDiscussionView;
import com.tencent.qqcar.ui.view.BBSTopicView;

public class BBSAllFragment_ViewBinding implements Unbinder {
  private BBSAllFragment target;

  public BBSAllFragment_ViewBinding(BBSAllFragment target, View source) {
    this.target = target;

    // Fails if the id is missing or the view has a different type; the string names the field in
    // that error.
    target.mHotDiscussionView = Utils.findRequiredViewAsType(source, R.id.bbs_headview_hot_discussion, "field 'mHotDiscussionView'", BBSHotDiscussionView.class);
    target.mTopicView = Utils.findRequiredViewAsType(source, R.id.bbs_headview_topic, "field 'mTopicView'", BBSTopicView.class);
  }

  @Override
  public void unbind() {
    BBSAllFragment target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mHotDiscussionView = null;
    target.mTopicView = null;
  }
}
