/*
 * Binds MainLiveFragment's two view fields to views found by id under the given root, and clears
 * them again on unbind.
 */
package com.tencent.qqcar.ui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tencent.qqcar.R;
import com.tencent.qqcar.ui.view.SlidingTabLayout;
import com.tencent.qqcar.ui.view.ViewPagerEx;

public class MainLiveFragment_ViewBinding implements Unbinder {
    private MainLiveFragment target;

    public MainLiveFragment_ViewBinding(MainLiveFragment target, View source) {
        this.target = target;

        // Each lookup is required: ButterKnife's Utils throws if the view is missing, naming the
        // field in its message.
        target.mSlidingTabView = Utils.findRequiredViewAsType(source, R.id.show_list_sliding_tabs, "field 'mSlidingTabView'", SlidingTabLayout.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.show_list_viewpager, "field 'mViewPager'", ViewPagerEx.class);
    }

    @Override
    public void unbind() {
        MainLiveFragment target = this.target;
        // A second unbind throws, because the first call clears the target reference.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mSlidingTabView = null;
        target.mViewPager = null;
    }
}
