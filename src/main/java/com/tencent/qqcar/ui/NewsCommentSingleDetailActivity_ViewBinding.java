/*
 * Connects the view fields of NewsCommentSingleDetailActivity to its inflated layout and releases
 * them again. The constructor fills each field from source by id and expected type. unbind nulls
 * them all and can run only once.
 */
package com.tencent.qqcar.ui;

import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tencent.qqcar.R;
import com.tencent.qqcar.ui.view.AsyncImageView;
import com.tencent.qqcar.ui.view.TitleBar;

public class NewsCommentSingleDetailActivity_ViewBinding implements Unbinder {
  private NewsCommentSingleDetailActivity target;

  public NewsCommentSingleDetailActivity_ViewBinding(NewsCommentSingleDetailActivity target,
      View source) {
    this.target = target;

    // A missing id or a view of the wrong class throws, and the quoted field name appears in the
    // message.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.news_single_details_title_bar, "field 'mTitleBar'", TitleBar.class);
    target.mHeadAiv = Utils.findRequiredViewAsType(source, R.id.news_single_details_head_aiv, "field 'mHeadAiv'", AsyncImageView.class);
    target.mUsernameTv = Utils.findRequiredViewAsType(source, R.id.news_single_details_username_tv, "field 'mUsernameTv'", TextView.class);
    target.mTimeTv = Utils.findRequiredViewAsType(source, R.id.news_single_details_time_tv, "field 'mTimeTv'", TextView.class);
    target.mAddvoteTv = Utils.findRequiredViewAsType(source, R.id.news_single_details_addvote_tv, "field 'mAddvoteTv'", TextView.class);
    target.mContent = Utils.findRequiredViewAsType(source, R.id.news_single_details_content, "field 'mContent'", TextView.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.news_single_details_sv, "field 'mScrollView'", ScrollView.class);
  }

  @Override
  public void unbind() {
    NewsCommentSingleDetailActivity target = this.target;
    // A second call throws, because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, every bound view field in the activity is null.
    target.mTitleBar = null;
    target.mHeadAiv = null;
    target.mUsernameTv = null;
    target.mTimeTv = null;
    target.mAddvoteTv = null;
    target.mContent = null;
    target.mScrollView = null;
  }
}
