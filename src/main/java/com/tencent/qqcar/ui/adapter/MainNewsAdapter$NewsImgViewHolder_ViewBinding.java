/*
 * Finds the title, image, hot icon, comment count and divider views of a three-picture news row in
 * the source view and assigns them to a MainNewsAdapter.NewsImgViewHolder. unbind clears the same
 * five fields and the stored target. All lookups are required, so the row layout must contain each
 * id.
 */
package com.tencent.qqcar.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tencent.qqcar.R;
import com.tencent.qqcar.ui.view.AsyncImageView;

/**
 * 三图新闻ViewHolder视图绑定
 *
 */
public final class MainNewsAdapter$NewsImgViewHolder_ViewBinding implements Unbinder {
  private MainNewsAdapter.NewsImgViewHolder target;

  public MainNewsAdapter$NewsImgViewHolder_ViewBinding(MainNewsAdapter.NewsImgViewHolder target,
      View source) {
    this.target = target;

    target.morePicsTitle = Utils.findRequiredViewAsType(source, R.id.item_news_pics_title_tv, "field 'morePicsTitle'", TextView.class);
    target.morePicsView = Utils.findRequiredViewAsType(source, R.id.item_news_pics_aiv, "field 'morePicsView'", AsyncImageView.class);
    target.hasHot = Utils.findRequiredViewAsType(source, R.id.item_news_pics_hot_iv, "field 'hasHot'", ImageView.class);
    target.morePicsCommentCount = Utils.findRequiredViewAsType(source, R.id.item_news_pics_comment_tv, "field 'morePicsCommentCount'", TextView.class);
    // The divider is used only for its visibility, so it is fetched as a plain View with no type
    // check.
    target.line = Utils.findRequiredView(source, R.id.item_news_pics_line, "field 'line'");
  }

  @Override
  public void unbind() {
    MainNewsAdapter.NewsImgViewHolder target = this.target;
    // Guards against a second unbind: once target is null the binding counts as cleared, and
    // calling again throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.morePicsTitle = null;
    target.morePicsView = null;
    target.hasHot = null;
    target.morePicsCommentCount = null;
    target.line = null;
  }
}
