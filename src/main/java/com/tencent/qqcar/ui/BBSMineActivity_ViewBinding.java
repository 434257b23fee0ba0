package com.tencent.qqcar.ui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tencent.qqcar.R;
import com.tencent.qqcar.ui.view.SlidingTabLayout;
import com.tencent.qqcar.ui.view.TitleBar;
import com.tencent.qqcar.ui.view.ViewPagerEx;

/**
 * Binds the views of BBSMineActivity by id (the 8.8.1 form of its $$ViewBinder). A missing
 * view or one of the wrong type makes the constructor throw.
 */
public class BBSMineActivity_ViewBinding implements Unbinder {
  private BBSMineActivity target;

  public BBSMineActivity_ViewBinding(BBSMineActivity target, View source) {
    this.target = target;

    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.hotlist_title_bar, "field 'mTitleBar'", TitleBar.class);
    target.mSlidingTabView = Utils.findRequiredViewAsType(source, R.id.hotlist_sliding_tabs, "field 'mSlidingTabView'", SlidingTabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.hotlist_viewpager, "field 'mViewPager'", ViewPagerEx.class);
  }

  @Override
  public void unbind() {
    BBSMineActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.mSlidingTabView = null;
    target.mViewPager = null;
  }
}
