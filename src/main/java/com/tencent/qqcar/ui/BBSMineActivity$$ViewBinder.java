/*
 * Binds BBSMineActivity's title bar, sliding tab strip and pager by id into the target's fields,
 * failing on any missing or mistyped view. It then returns the unbinder from createUnbinder. The
 * activity runs ButterKnife.bind in initViews before using these fields.
 */
package com.tencent.qqcar.ui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.tencent.qqcar.R;
import com.tencent.qqcar.ui.view.SlidingTabLayout;
import com.tencent.qqcar.ui.view.TitleBar;
import com.tencent.qqcar.ui.view.ViewPagerEx;

public class BBSMineActivity$$ViewBinder<T extends BBSMineActivity> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        BBSMineUnbinder<T> unbinder = createUnbinder(target);
        target.mTitleBar = finder.<TitleBar>castView((View) finder.findRequiredView(source, R.id.hotlist_title_bar, "field 'mTitleBar'"), R.id.hotlist_title_bar, "field 'mTitleBar'");
        target.mSlidingTabView = finder.<SlidingTabLayout>castView((View) finder.findRequiredView(source, R.id.hotlist_sliding_tabs, "field 'mSlidingTabView'"), R.id.hotlist_sliding_tabs, "field 'mSlidingTabView'");
        target.mViewPager = finder.<ViewPagerEx>castView((View) finder.findRequiredView(source, R.id.hotlist_viewpager, "field 'mViewPager'"), R.id.hotlist_viewpager, "field 'mViewPager'");
        return unbinder;
    }
    
    /**
     * Protected hook so that a subclass can return its own unbinder for the target.
     */
    protected BBSMineUnbinder<T> createUnbinder(T target) {
        return new BBSMineUnbinder<T>(target);
    }
}
