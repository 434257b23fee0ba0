/*
 * Binds the eight views of a text news row from the source view into a
 * MainNewsAdapter.NewsTextViewHolder: the thumbnail frame and image, the play and hot icons, the
 * title, the comment count, the special label and the divider. unbind nulls them again. Every id
 * must be present in the inflated layout with the declared view class, or the lookup fails when
 * the holder is created.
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

/**
 * 普通文字新闻ViewHolder视图绑定
 *
 */
public final class MainNewsAdapter$NewsTextViewHolder_ViewBinding implements Unbinder {
  private MainNewsAdapter.NewsTextViewHolder target;

  public MainNewsAdapter$NewsTextViewHolder_ViewBinding(MainNewsAdapter.NewsTextViewHolder target,
      View source) {
    this.target = target;

    // The adapter toggles this frame alone when a news item has no picture URL, so it must be a
    // FrameLayout in the row layout.
    target.commonNewPicFL = Utils.findRequiredViewAsType(source, R.id.item_news_txt_pic_layout, "field 'commonNewPicFL'", FrameLayout.class);
    target.commonNewPic = Utils.findRequiredViewAsType(source, R.id.item_news_txt_picture_aiv, "field 'commonNewPic'", AsyncImageView.class);
    target.commonPlayPic = Utils.findRequiredViewAsType(source, R.id.item_news_txt_pic_play_iv, "field 'commonPlayPic'", ImageView.class);
    target.hasHot = Utils.findRequiredViewAsType(source, R.id.item_news_txt_pic_hot_iv, "field 'hasHot'", ImageView.class);
    target.commonTitle = Utils.findRequiredViewAsType(source, R.id.item_news_txt_title_tv, "field 'commonTitle'", TextView.class);
    target.commentCount = Utils.findRequiredViewAsType(source, R.id.item_news_txt_comment_tv, "field 'commentCount'", TextView.class);
    target.commonSpecial = Utils.findRequiredViewAsType(source, R.id.item_news_txt_special_tv, "field 'commonSpecial'", TextView.class);
    // Fetched untyped because the adapter only changes its visibility.
    target.line = Utils.findRequiredView(source, R.id.item_news_txt_line, "field 'line'");
  }

  @Override
  public void unbind() {
    MainNewsAdapter.NewsTextViewHolder target = this.target;
    // target doubles as the bound flag: null means unbind already ran, and a repeat call throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.commonNewPicFL = null;
    target.commonNewPic = null;
    target.commonPlayPic = null;
    target.hasHot = null;
    target.commonTitle = null;
    target.commentCount = null;
    target.commonSpecial = null;
    target.line = null;
  }
}
