/*
 * Resolves the image-count, picture, description, tag container and comment-count views of a
 * big-image row from the source view into a MainNewsPictureAdapter.NewsBigImgViewHolder. unbind
 * gives up the references by nulling all five fields and the target. Each id is required, so a
 * layout that lacks one, or holds a view of another class, fails when the holder is created.
 */
package com.tencent.qqcar.ui.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tencent.qqcar.R;
import com.tencent.qqcar.ui.view.AsyncImageView;

/**
 * 资讯大图ViewHolder视图绑定
 *
 */
public final class MainNewsPictureAdapter$NewsBigImgViewHolder_ViewBinding implements Unbinder {
  private MainNewsPictureAdapter.NewsBigImgViewHolder target;

  public MainNewsPictureAdapter$NewsBigImgViewHolder_ViewBinding(MainNewsPictureAdapter.NewsBigImgViewHolder target,
      View source) {
    this.target = target;

    target.imgCountTV = Utils.findRequiredViewAsType(source, R.id.item_news_big_img_count, "field 'imgCountTV'", TextView.class);
    target.bigPicsAIV = Utils.findRequiredViewAsType(source, R.id.item_news_big_img_aiv, "field 'bigPicsAIV'", AsyncImageView.class);
    target.descTV = Utils.findRequiredViewAsType(source, R.id.item_news_big_desc, "field 'descTV'", TextView.class);
    // The tag container must be a LinearLayout, since the adapter adds one TextView per tag into
    // it using LinearLayout parameters.
    target.tagLayout = Utils.findRequiredViewAsType(source, R.id.item_news_big_agl, "field 'tagLayout'", LinearLayout.class);
    target.commentCountTV = Utils.findRequiredViewAsType(source, R.id.item_news_big_comment_count, "field 'commentCountTV'", TextView.class);
  }

  @Override
  public void unbind() {
    MainNewsPictureAdapter.NewsBigImgViewHolder target = this.target;
    // Throws on a repeated unbind, which is detected by the target already being null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgCountTV = null;
    target.bigPicsAIV = null;
    target.descTV = null;
    target.tagLayout = null;
    target.commentCountTV = null;
  }
}
