/*
 * Binds the six views of a home news row to the holder's fields by id, and on unbind sets them
 * back to null. All lookups run in the constructor. Unbind clears the target reference before
 * touching the fields, so a second unbind throws IllegalStateException.
 */
package com.tencent.qqcar.ui.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tencent.qqcar.R;
import com.tencent.qqcar.ui.view.AsyncImageView;

public final class MainIndexNewsAdapter$NewsTextViewHolder_ViewBinding implements Unbinder {
  private MainIndexNewsAdapter.NewsTextViewHolder target;

  public MainIndexNewsAdapter$NewsTextViewHolder_ViewBinding(MainIndexNewsAdapter.NewsTextViewHolder target,
      View source) {
    this.target = target;

    // The quoted field name appears in the exception when the id is missing or the view has
    // another type.
    target.commonNewPicFL = Utils.findRequiredViewAsType(source, R.id.item_home_news_pic_layout, "field 'commonNewPicFL'", FrameLayout.class);
    target.commonNewPic = Utils.findRequiredViewAsType(source, R.id.item_home_news_picture_aiv, "field 'commonNewPic'", AsyncImageView.class);
    target.commonPlayPic = Utils.findRequiredViewAsType(source, R.id.item_home_news_pic_play_iv, "field 'commonPlayPic'", ImageView.class);
    target.commonTitle = Utils.findRequiredViewAsType(source, R.id.item_home_news_title_tv, "field 'commonTitle'", TextView.class);
    target.commentCount = Utils.findRequiredViewAsType(source, R.id.item_home_news_comment_tv, "field 'commentCount'", TextView.class);
    // The divider is looked up as a plain View with no type check, unlike the typed lookups above,
    // matching the holder field declared as View.
    target.line = Utils.findRequiredView(source, R.id.item_home_news_line, "field 'line'");
  }

  @Override
  public void unbind() {
    MainIndexNewsAdapter.NewsTextViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.commonNewPicFL = null;
    target.commonNewPic = null;
    target.commonPlayPic = null;
    target.commonTitle = null;
    target.commentCount = null;
    target.line = null;
  }
}
