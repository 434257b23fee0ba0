/*
 * Binds the three required views of HomeUCarFooterView (header layout, more button and
 * recommendation grid) in the Butter Knife manner. Each id is looked up with findRequiredView and
 * cast with castView to the field's type. The quoted field name goes into the error message when a
 * view is missing or of the wrong type.
 */
package com.tencent.qqcar.ui.view;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.tencent.qqcar.R;

public class HomeUCarFooterView$$ViewBinder<T extends HomeUCarFooterView> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        ViewUnbinder<T> unbinder = createUnbinder(target);
        View headerView = finder.findRequiredView(source, R.id.home_ucview_valuable_head_layout, "field 'mValuableHeaderRl'");
        target.mValuableHeaderRl = (RelativeLayout) finder.castView(headerView, R.id.home_ucview_valuable_head_layout, "field 'mValuableHeaderRl'");
        View moreButtonView = finder.findRequiredView(source, R.id.home_ucview_valuable_more_btn, "field 'mValuableAllBtn'");
        target.mValuableAllBtn = (TextView) finder.castView(moreButtonView, R.id.home_ucview_valuable_more_btn, "field 'mValuableAllBtn'");
        View recommendView = finder.findRequiredView(source, R.id.home_ucview_recmd_ll, "field 'mReCommandView'");
        target.mReCommandView = (AverageGridLayout) finder.castView(recommendView, R.id.home_ucview_recmd_ll, "field 'mReCommandView'");
        return unbinder;
    }

    /**
     * Protected, so a subclass binder can return its own unbinder.
     */
    protected ViewUnbinder<T> createUnbinder(T target) {
        return new ViewUnbinder<>(target);
    }
}
