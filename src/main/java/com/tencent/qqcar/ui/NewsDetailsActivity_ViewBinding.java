/*
 * Links each view field of NewsDetailsActivity to its view in the inflated layout and clears them
 * again on unbind. The constructor looks up every id through findRequiredViewAsType, which throws
 * if a view is missing or of the wrong type. unbind nulls each field once.
 */
package com.tencent.qqcar.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tencent.qqcar.R;
import com.tencent.qqcar.ui.view.NoScrollViewPager;
import com.tencent.qqcar.ui.view.TitleBar;

public class NewsDetailsActivity_ViewBinding implements Unbinder {
  /**
   * Cleared in unbind; a null value marks the bindings as already released.
   */
  private NewsDetailsActivity target;

  public NewsDetailsActivity_ViewBinding(NewsDetailsActivity target, View source) {
    this.target = target;

    // Every bound field must exist in the layout, or construction fails with an exception naming
    // the field.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.news_details_title_bar, "field 'mTitleBar'", TitleBar.class);
    target.mBottomLL = Utils.findRequiredViewAsType(source, R.id.news_detail_bottom, "field 'mBottomLL'", RelativeLayout.class);
    target.mBottomComment = Utils.findRequiredViewAsType(source, R.id.news_comment_bottom_comment, "field 'mBottomComment'", TextView.class);
    target.mBottomBack = Utils.findRequiredViewAsType(source, R.id.news_comment_bottom_back, "field 'mBottomBack'", TextView.class);
    target.mBottomShafa = Utils.findRequiredViewAsType(source, R.id.news_comment_bottom_shafa, "field 'mBottomShafa'", TextView.class);
    target.mBottomCountTv = Utils.findRequiredViewAsType(source, R.id.news_comment_bottom_count_tv, "field 'mBottomCountTv'", TextView.class);
    target.mBottomCountRl = Utils.findRequiredViewAsType(source, R.id.news_comment_bottom_count_rl, "field 'mBottomCountRl'", RelativeLayout.class);
    target.mBottomShare = Utils.findRequiredViewAsType(source, R.id.news_comment_bottom_share, "field 'mBottomShare'", ImageView.class);
    target.mViewpager = Utils.findRequiredViewAsType(source, R.id.news_detail_viewpager, "field 'mViewpager'", NoScrollViewPager.class);
  }

  @Override
  public void unbind() {
    NewsDetailsActivity target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mTitleBar = null;
    target.mBottomLL = null;
    target.mBottomComment = null;
    target.mBottomBack = null;
    target.mBottomShafa = null;
    target.mBottomCountTv = null;
    target.mBottomCountRl = null;
    target.mBottomShare = null;
    target.mViewpager = null;
  }
}
