/*
 * Binds the seven view fields of BBSHotDiscussionView by id from the given source view. Each
 * lookup is required and cast to the field's declared type, so a missing or mistyped view fails at
 * bind time. unbind clears those fields once and rejects a second call.
 */
package com.tencent.qqcar.ui.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tencent.qqcar.R;

public class BBSHotDiscussionView_ViewBinding implements Unbinder {
  private BBSHotDiscussionView target;

  public BBSHotDiscussionView_ViewBinding(BBSHotDiscussionView target, View source) {
    this.target = target;

    // The description string names the field in the error raised when the id is missing or has the
    // wrong type.
    target.mTopicTv = Utils.findRequiredViewAsType(source, R.id.item_bbs_hot_descussion_topic_tv, "field 'mTopicTv'", TextView.class);
    target.mPic = Utils.findRequiredViewAsType(source, R.id.item_bbs_hot_descussion_pic, "field 'mPic'", AsyncImageView.class);
    target.mContentTv = Utils.findRequiredViewAsType(source, R.id.item_bbs_hot_descussion_content_tv, "field 'mContentTv'", TextView.class);
    target.mHeadAiv = Utils.findRequiredViewAsType(source, R.id.item_bbs_hot_descussion_head_aiv, "field 'mHeadAiv'", AsyncImageView.class);
    target.mNameTv = Utils.findRequiredViewAsType(source, R.id.item_bbs_hot_descussion_name_tv, "field 'mNameTv'", TextView.class);
    target.mDateTv = Utils.findRequiredViewAsType(source, R.id.item_bbs_hot_descussion_date_tv, "field 'mDateTv'", TextView.class);
    target.mCommentTv = Utils.findRequiredViewAsType(source, R.id.item_bbs_hot_descussion_comment_tv, "field 'mCommentTv'", TextView.class);
  }

  @Override
  public void unbind() {
    BBSHotDiscussionView target = this.target;
    // The target reference is cleared before the fields, so a second unbind throws instead of
    // running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopicTv = null;
    target.mPic = null;
    target.mContentTv = null;
    target.mHeadAiv = null;
    target.mNameTv = null;
    target.mDateTv = null;
    target.mCommentTv = null;
  }
}
