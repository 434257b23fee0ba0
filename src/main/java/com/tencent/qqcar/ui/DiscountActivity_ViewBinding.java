/*
 * Copies fifteen views found under a source view into fields of a DiscountActivity, and unbind()
 * clears those same fields again. The constructor does all lookups at once, so the target's fields
 * are usable as soon as it returns. The stored target reference is the only state, and it is what
 * makes a second unbind() call fail.
 */
package com.tencent.qqcar.ui;

import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tencent.qqcar.R;
import com.tencent.qqcar.ui.view.AsyncImageView;
import com.tencent.qqcar.ui.view.LoadingView;
import com.tencent.qqcar.ui.view.PullRefreshListView;
import com.tencent.qqcar.ui.view.TitleBar;

public class DiscountActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and set to null by unbind(), so null here means the bindings were
   * already cleared.
   */
  private DiscountActivity target;

  public DiscountActivity_ViewBinding(DiscountActivity target, View source) {
    this.target = target;

    // ButterKnife's findRequiredViewAsType throws if the id is absent under source or the view has
    // another type; the quoted field name only feeds that error message.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.discount_title_bar, "field 'mTitleBar'", TitleBar.class);
    target.mBannerAsyncIv = Utils.findRequiredViewAsType(source, R.id.discount_report_banner, "field 'mBannerAsyncIv'", AsyncImageView.class);
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.discount_loadingview, "field 'mLoadingView'", LoadingView.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.discount_listview, "field 'mListView'", PullRefreshListView.class);
    target.mBrandText = Utils.findRequiredViewAsType(source, R.id.discount_brand, "field 'mBrandText'", TextView.class);
    target.mCountryText = Utils.findRequiredViewAsType(source, R.id.discount_country, "field 'mCountryText'", TextView.class);
    target.mSortByText = Utils.findRequiredViewAsType(source, R.id.discount_sort, "field 'mSortByText'", TextView.class);
    target.mLevelText = Utils.findRequiredViewAsType(source, R.id.discount_level, "field 'mLevelText'", TextView.class);
    target.mBrandLayout = Utils.findRequiredViewAsType(source, R.id.discount_brand_layout, "field 'mBrandLayout'", RelativeLayout.class);
    target.mCountryLayout = Utils.findRequiredViewAsType(source, R.id.discount_country_layout, "field 'mCountryLayout'", RelativeLayout.class);
    target.mSortLayout = Utils.findRequiredViewAsType(source, R.id.discount_sort_layout, "field 'mSortLayout'", RelativeLayout.class);
    target.mLevelLayout = Utils.findRequiredViewAsType(source, R.id.discount_level_layout, "field 'mLevelLayout'", RelativeLayout.class);
    target.mTipView = Utils.findRequiredViewAsType(source, R.id.discount_tips_msg, "field 'mTipView'", TextView.class);
    target.mDrawerLayout = Utils.findRequiredViewAsType(source, R.id.discount_slide_view, "field 'mDrawerLayout'", DrawerLayout.class);
    target.mFilterLayout = Utils.findRequiredViewAsType(source, R.id.discount_filer_view, "field 'mFilterLayout'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    DiscountActivity target = this.target;
    // unbind() may run once per binding object; a second call hits this throw instead of silently
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the field resets so this binding keeps no reference to the activity once
    // unbind() returns.
    this.target = null;

    // Every field set in the constructor is reset here, so a view field added there needs a
    // matching null line here.
    target.mTitleBar = null;
    target.mBannerAsyncIv = null;
    target.mLoadingView = null;
    target.mListView = null;
    target.mBrandText = null;
    target.mCountryText = null;
    target.mSortByText = null;
    target.mLevelText = null;
    target.mBrandLayout = null;
    target.mCountryLayout = null;
    target.mSortLayout = null;
    target.mLevelLayout = null;
    target.mTipView = null;
    target.mDrawerLayout = null;
    target.mFilterLayout = null;
  }
}
