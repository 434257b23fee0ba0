/*
 * Attaches the views of the discount page's layout to MainDiscountFragment's fields and later
 * detaches them. The constructor looks up each view by id under source and casts it to the field's
 * type, filling all thirteen fields in one pass. unbind sets the same thirteen fields back to
 * null, so the fragment keeps no references to those views. The two calls must come in that order,
 * and unbind may run only once, because it clears target first and a second call finds it null.
 */
package com.tencent.qqcar.ui.fragment;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tencent.qqcar.R;
import com.tencent.qqcar.ui.view.LoadingView;
import com.tencent.qqcar.ui.view.PullRefreshListView;
import com.tencent.qqcar.ui.view.SlideLayout;
import com.tencent.qqcar.ui.view.TitleBar;

/**
 * Binds MainDiscountFragment's fields to the views of its layout. Every view is required: a
 * missing id or a view of another type throws while binding, naming the field.
 */
public class MainDiscountFragment_ViewBinding implements Unbinder {
    /**
     * Holds the fragment from construction until unbind; a null value afterwards marks the
     * bindings as cleared.
     */
    private MainDiscountFragment target;

    /**
     * All lookups run here, so a layout lacking any of these ids fails at bind time rather than at
     * first use of the field.
     */
    public MainDiscountFragment_ViewBinding(MainDiscountFragment target, View source) {
        this.target = target;

        target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.discount_title_bar, "field 'mTitleBar'", TitleBar.class);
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
        target.mSlideView = Utils.findRequiredViewAsType(source, R.id.discount_slide_view, "field 'mSlideView'", SlideLayout.class);
    }

    @Override
    public void unbind() {
        // The local copy lets this.target be nulled before the fields are reset, so a repeated
        // unbind throws at once instead of working on the fragment a second time.
        MainDiscountFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitleBar = null;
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
        target.mSlideView = null;
    }
}
