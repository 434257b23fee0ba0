/*
 * ButterKnife binding class for ShopHomeActivity. The constructor looks up each annotated view in
 * source by id and writes it into the activity's package-private fields; findRequiredViewAsType
 * fails if a view is missing or has the wrong type, naming the field in its message. unbind nulls
 * those same fields and the stored activity, and a second unbind throws.
 */
package com.tencent.qqcar.ui;

import android.view.View;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tencent.qqcar.R;
import com.tencent.qqcar.ui.view.AsyncImageView;
import com.tencent.qqcar.ui.view.LoadingView;
import com.tencent.qqcar.ui.view.PullRefreshListView;
import com.tencent.qqcar.ui.view.TitleBar;

public class ShopHomeActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null marks the bindings as cleared.
   */
  private ShopHomeActivity activity;

  public ShopHomeActivity_ViewBinding(final ShopHomeActivity activity, View source) {
    this.activity = activity;

    // The quoted text names the target field and is only used in the error raised for a missing or
    // mistyped view.
    activity.mRootLayout = Utils.findRequiredViewAsType(source, R.id.shop_home_root_layout, "field 'mRootLayout'", RelativeLayout.class);
    activity.mTitleBar = Utils.findRequiredViewAsType(source, R.id.shop_home_titlebar, "field 'mTitleBar'", TitleBar.class);
    activity.mHeadImageView = Utils.findRequiredViewAsType(source, R.id.shop_home_header_img, "field 'mHeadImageView'", AsyncImageView.class);
    activity.mHeadRatingBar = Utils.findRequiredViewAsType(source, R.id.shop_home_header_rating, "field 'mHeadRatingBar'", RatingBar.class);
    activity.mHeadName = Utils.findRequiredViewAsType(source, R.id.shop_home_header_name, "field 'mHeadName'", TextView.class);
    activity.mListView = Utils.findRequiredViewAsType(source, R.id.shop_home_listview, "field 'mListView'", PullRefreshListView.class);
    activity.mLoadingView = Utils.findRequiredViewAsType(source, R.id.shop_loading_view, "field 'mLoadingView'", LoadingView.class);
  }

  @Override
  public void unbind() {
    ShopHomeActivity activity = this.activity;
    if (activity == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Cleared before the view fields so that any later unbind call reaches the exception above.
    this.activity = null;

    activity.mRootLayout = null;
    activity.mTitleBar = null;
    activity.mHeadImageView = null;
    activity.mHeadRatingBar = null;
    activity.mHeadName = null;
    activity.mListView = null;
    activity.mLoadingView = null;
  }
}
