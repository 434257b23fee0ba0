/*
 * Connects the activity's bound view fields to views in the inflated layout and clears them again.
 * The constructor looks up each id under source with ButterKnife's findRequiredViewAsType, which
 * throws if a view is missing or has the wrong type. unbind nulls every field and works only once
 * per binding.
 */
package com.tencent.qqcar.ui;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tencent.qqcar.R;
import com.tencent.qqcar.ui.view.ImageTextDescriptionView;
import com.tencent.qqcar.ui.view.LoadingView;
import com.tencent.qqcar.ui.view.TitleBar;
import com.tencent.qqcar.ui.view.ViewPagerEx;

public class NewsPictureDetailActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses it as the once-only guard.
   */
  private NewsPictureDetailActivity target;

  public NewsPictureDetailActivity_ViewBinding(NewsPictureDetailActivity target,
      View source) {
    this.target = target;

    target.mTitle = Utils.findRequiredViewAsType(source, R.id.activity_picture_detail_text_detail_title_bar, 
        "field 'mTitle'", TitleBar.class);
    target.mImagesViewPager = Utils.findRequiredViewAsType(source, R.id.activity_picture_detail_text_detail_viewpager, 
        "field 'mImagesViewPager'", ViewPagerEx.class);
    target.mBigImgCommentRl = Utils.findRequiredViewAsType(source, R.id.activity_news_picture_detail_bottom, 
        "field 'mBigImgCommentRl'", RelativeLayout.class);
    target.mImageDescriptionView = Utils.findRequiredViewAsType(source, R.id.activity_picture_detail_desc_view, 
        "field 'mImageDescriptionView'", ImageTextDescriptionView.class);
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.activity_picture_detail_text_detail_loadingview, 
        "field 'mLoadingView'", LoadingView.class);
    target.mBottomComment = Utils.findRequiredViewAsType(source, R.id.news_big_img_comment_bottom_comment, 
        "field 'mBottomComment'", TextView.class);
    target.mBottomBack = Utils.findRequiredViewAsType(source, R.id.news_big_img_comment_bottom_back, 
        "field 'mBottomBack'", TextView.class);
    target.mBottomShafa = Utils.findRequiredViewAsType(source, R.id.news_big_img_comment_bottom_shafa, 
        "field 'mBottomShafa'", TextView.class);
    target.mBottomCountTv = Utils.findRequiredViewAsType(source, R.id.news_big_img_comment_bottom_count_tv, 
        "field 'mBottomCountTv'", TextView.class);
    target.mBottomCountRl = Utils.findRequiredViewAsType(source, R.id.news_big_img_comment_bottom_count_rl, 
        "field 'mBottomCountRl'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    NewsPictureDetailActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field releases the activity's references to the views.
    target.mTitle = null;
    target.mImagesViewPager = null;
    target.mBigImgCommentRl = null;
    target.mImageDescriptionView = null;
    target.mLoadingView = null;
    target.mBottomComment = null;
    target.mBottomBack = null;
    target.mBottomShafa = null;
    target.mBottomCountTv = null;
    target.mBottomCountRl = null;
  }
}
