/*
 * Connects a news comment row's ViewHolder fields to the views inside an inflated row, and later
 * clears them. The constructor looks up each view by id under the given source view and assigns it
 * to the holder. unbind nulls the same fields and may be called only once per binding.
 */
package com.tencent.qqcar.ui.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tencent.qqcar.R;
import com.tencent.qqcar.ui.view.AsyncImageView;

public class NewsCommentListAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder being filled; unbind sets this to null, which marks the binding as released.
   */
  private NewsCommentListAdapter.ViewHolder target;

  public NewsCommentListAdapter$ViewHolder_ViewBinding(NewsCommentListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup fails with an error naming the quoted field if the id is absent under source or
    // the view is not of the requested class.
    target.mHeadAiv = Utils.findRequiredViewAsType(source, R.id.item_news_comment_head_aiv, "field 'mHeadAiv'", AsyncImageView.class);
    target.mUsernameTv = Utils.findRequiredViewAsType(source, R.id.item_news_comment_username_tv, "field 'mUsernameTv'", TextView.class);
    target.mTimeTv = Utils.findRequiredViewAsType(source, R.id.item_news_comment_time_tv, "field 'mTimeTv'", TextView.class);
    target.mAddvoteTv = Utils.findRequiredViewAsType(source, R.id.item_news_comment_addvote_tv, "field 'mAddvoteTv'", TextView.class);
    target.mContent = Utils.findRequiredViewAsType(source, R.id.item_news_comment_content, "field 'mContent'", TextView.class);
    target.mFulltext = Utils.findRequiredViewAsType(source, R.id.item_news_comment_fulltext, "field 'mFulltext'", TextView.class);
    target.mTopRelativeLayout = Utils.findRequiredViewAsType(source, R.id.item_news_comment_head_top_rl, "field 'mTopRelativeLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    NewsCommentListAdapter.ViewHolder target = this.target;
    // A second unbind reaches here with target already null and throws instead of silently
    // succeeding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mHeadAiv = null;
    target.mUsernameTv = null;
    target.mTimeTv = null;
    target.mAddvoteTv = null;
    target.mContent = null;
    target.mFulltext = null;
    target.mTopRelativeLayout = null;
  }
}
