/*
 * Wires the discount fragment's view fields to views found in an inflated layout. bind looks up
 * each required view by its resource id in source, converts it to the target field's type and
 * assigns it, then returns an unbinder created for the same target. The lookups run in declaration
 * order and every one is mandatory, so a layout without any of these ids makes the whole bind fail
 * at the first view it cannot find.
 */
package com.tencent.qqcar.ui.fragment;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.tencent.qqcar.R;
import com.tencent.qqcar.ui.view.LoadingView;
import com.tencent.qqcar.ui.view.PullRefreshListView;
import com.tencent.qqcar.ui.view.SlideLayout;
import com.tencent.qqcar.ui.view.TitleBar;

/**
 * Typed on T so that subclasses of the discount fragment reuse the same assignments. The target
 * fields are written directly, so they must stay visible to this class in the same package.
 */
public class MainDiscountFragment$$ViewBinder<T extends MainDiscountFragment>
        implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        // The unbinder is built from the target alone, before any view lookup runs.
        FragmentUnbinder<T> unbinder = createUnbinder(target);
        // findRequiredView fails with the quoted field description when the id is absent. castView
        // then converts the view to the field's declared type, here TitleBar, and reports the same
        // description if the view is of another type.
        target.mTitleBar = finder.castView(
                (View) finder.findRequiredView(source, R.id.discount_title_bar, "field 'mTitleBar'"),
                R.id.discount_title_bar, "field 'mTitleBar'");
        target.mLoadingView = finder.castView(
                (View) finder.findRequiredView(source, R.id.discount_loadingview, "field 'mLoadingView'"),
                R.id.discount_loadingview, "field 'mLoadingView'");
        target.mListView = finder.castView(
                (View) finder.findRequiredView(source, R.id.discount_listview, "field 'mListView'"),
                R.id.discount_listview, "field 'mListView'");
        target.mBrandText = finder.castView(
                (View) finder.findRequiredView(source, R.id.discount_brand, "field 'mBrandText'"),
                R.id.discount_brand, "field 'mBrandText'");
        target.mCountryText = finder.castView(
                (View) finder.findRequiredView(source, R.id.discount_country, "field 'mCountryText'"),
                R.id.discount_country, "field 'mCountryText'");
        target.mSortByText = finder.castView(
                (View) finder.findRequiredView(source, R.id.discount_sort, "field 'mSortByText'"),
                R.id.discount_sort, "field 'mSortByText'");
        target.mLevelText = finder.castView(
                (View) finder.findRequiredView(source, R.id.discount_level, "field 'mLevelText'"),
                R.id.discount_level, "field 'mLevelText'");
        target.mBrandLayout = finder.castView(
                (View) finder.findRequiredView(source, R.id.discount_brand_layout, "field 'mBrandLayout'"),
                R.id.discount_brand_layout, "field 'mBrandLayout'");
        target.mCountryLayout = finder.castView(
                (View) finder.findRequiredView(source, R.id.discount_country_layout, "field 'mCountryLayout'"),
                R.id.discount_country_layout, "field 'mCountryLayout'");
        target.mSortLayout = finder.castView(
                (View) finder.findRequiredView(source, R.id.discount_sort_layout, "field 'mSortLayout'"),
                R.id.discount_sort_layout, "field 'mSortLayout'");
        target.mLevelLayout = finder.castView(
                (View) finder.findRequiredView(source, R.id.discount_level_layout, "field 'mLevelLayout'"),
                R.id.discount_level_layout, "field 'mLevelLayout'");
        target.mTipView = finder.castView(
                (View) finder.findRequiredView(source, R.id.discount_tips_msg, "field 'mTipView'"),
                R.id.discount_tips_msg, "field 'mTipView'");
        target.mSlideView = finder.castView(
                (View) finder.findRequiredView(source, R.id.discount_slide_view, "field 'mSlideView'"),
                R.id.discount_slide_view, "field 'mSlideView'");
        return unbinder;
    }

    /**
     * A protected hook, so a subclass binder can supply its own unbinder; this default wraps the
     * target.
     */
    protected FragmentUnbinder<T> createUnbinder(T target) {
        return new FragmentUnbinder<T>(target);
    }
}
