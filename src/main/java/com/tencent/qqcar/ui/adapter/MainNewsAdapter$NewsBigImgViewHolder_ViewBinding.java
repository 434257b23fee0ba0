/*
 * Looks up the five child views of a big-image news row inside the given source view and stores
 * them in the fields of a MainNewsAdapter.NewsBigImgViewHolder, and unbind later drops those
 * references again. Each lookup is required: a missing id, or a view of another class, makes the
 * constructor throw with the quoted field name in the message.
 */
package com.tencent.qqcar.ui.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tencent.qqcar.R;
import com.tencent.qqcar.ui.view.AsyncImageView;
import com.tencent.qqcar.ui.view.AverageGridLayout;

/**
 * 资讯大图ViewHolder视图绑定
 *
 */
public final class MainNewsAdapter$NewsBigImgViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields the constructor fills; unbind sets this to null, which marks the binding
   * as cleared.
   */
  private MainNewsAdapter.NewsBigImgViewHolder target;

  public MainNewsAdapter$NewsBigImgViewHolder_ViewBinding(MainNewsAdapter.NewsBigImgViewHolder target,
      View source) {
    this.target = target;

    target.imgCountTV = Utils.findRequiredViewAsType(source, R.id.item_news_big_img_count, "field 'imgCountTV'", TextView.class);
    target.bigPicsAIV = Utils.findRequiredViewAsType(source, R.id.item_news_big_img_aiv, "field 'bigPicsAIV'", AsyncImageView.class);
    target.descTV = Utils.findRequiredViewAsType(source, R.id.item_news_big_desc, "field 'descTV'", TextView.class);
    target.morePicsCommentCount = Utils.findRequiredViewAsType(source, R.id.item_news_pics_comment_tv, "field 'morePicsCommentCount'", AverageGridLayout.class);
    target.commentCountTV = Utils.findRequiredViewAsType(source, R.id.item_news_big_comment_count, "field 'commentCountTV'", TextView.class);
  }

  @Override
  public void unbind() {
    MainNewsAdapter.NewsBigImgViewHolder target = this.target;
    // A second unbind call finds target already null and throws, so each binding can be cleared
    // only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field lets the row's views be released even while the holder object itself is
    // still referenced.
    target.imgCountTV = null;
    target.bigPicsAIV = null;
    target.descTV = null;
    target.morePicsCommentCount = null;
    target.commentCountTV = null;
  }
}
