/*
 * Looks up twenty views in a given root view by resource id, stores each in a matching field of a
 * UCarResultActivity, and clears those fields again on request. The constructor does all of the
 * binding at once, so the activity's fields are usable as soon as it returns. unbind is its single
 * counterpart and may run once per binding. The binding holds the only reference to the activity
 * and drops it before nulling the fields, so a second call fails fast. Each lookup uses Butter
 * Knife's required-view helper, which throws when an id is absent from the root or the view found
 * is not of the requested class.
 */
package com.tencent.qqcar.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tencent.qqcar.R;
import com.tencent.qqcar.ui.view.ConditionScrollBar;
import com.tencent.qqcar.ui.view.CustomHorizontalScrollView;
import com.tencent.qqcar.ui.view.PushListViewFrameLayout;
import com.tencent.qqcar.ui.view.ResizeRelativeLayout;
import com.tencent.qqcar.ui.view.SlideLayout;

/**
 * Implements Butter Knife's Unbinder so that whoever holds the binding can release every bound
 * view through one call.
 */
public class UCarResultActivity_ViewBinding implements Unbinder {
    /**
     * Set from construction until unbind runs; null afterwards marks the binding as spent.
     */
    private UCarResultActivity activity;

    /**
     * The root view must contain every id below. A missing one stops binding with an exception
     * naming the field in the quoted text, and the fields assigned before it stay set.
     */
    public UCarResultActivity_ViewBinding(UCarResultActivity uCarResultActivity, View view) {
        this.activity = uCarResultActivity;
        uCarResultActivity.mBackIv = Utils.findRequiredViewAsType(view, R.id.search_btn_back, "field 'mBackIv'", ImageView.class);
        uCarResultActivity.mSearchTv = Utils.findRequiredViewAsType(view, R.id.search_input_tv, "field 'mSearchTv'", TextView.class);
        uCarResultActivity.mCityTv = Utils.findRequiredViewAsType(view, R.id.search_city_tv, "field 'mCityTv'", TextView.class);
        uCarResultActivity.mRootLayout = Utils.findRequiredViewAsType(view, R.id.root_layout, "field 'mRootLayout'", ResizeRelativeLayout.class);
        uCarResultActivity.mConditionFilterBar = Utils.findRequiredViewAsType(view, R.id.esc_condition_bar, "field 'mConditionFilterBar'", LinearLayout.class);
        uCarResultActivity.mSortLayout = Utils.findRequiredViewAsType(view, R.id.sort_condition_layout, "field 'mSortLayout'", RelativeLayout.class);
        uCarResultActivity.mBrandLayout = Utils.findRequiredViewAsType(view, R.id.brand_condition_layout, "field 'mBrandLayout'", RelativeLayout.class);
        uCarResultActivity.mPriceLayout = Utils.findRequiredViewAsType(view, R.id.price_condition_layout, "field 'mPriceLayout'", RelativeLayout.class);
        uCarResultActivity.mMoreLayout = Utils.findRequiredViewAsType(view, R.id.more_condition_layout, "field 'mMoreLayout'", RelativeLayout.class);
        uCarResultActivity.mMoreRightArrow = Utils.findRequiredViewAsType(view, R.id.right_arrow_iv, "field 'mMoreRightArrow'", ImageView.class);
        uCarResultActivity.mSortTv = Utils.findRequiredViewAsType(view, R.id.sort_condition_tv, "field 'mSortTv'", TextView.class);
        uCarResultActivity.mBrandTv = Utils.findRequiredViewAsType(view, R.id.brand_condition_tv, "field 'mBrandTv'", TextView.class);
        uCarResultActivity.mPriceTv = Utils.findRequiredViewAsType(view, R.id.price_condition_tv, "field 'mPriceTv'", TextView.class);
        uCarResultActivity.mMoreTv = Utils.findRequiredViewAsType(view, R.id.more_condition_tv, "field 'mMoreTv'", TextView.class);
        uCarResultActivity.mHorizontalScroll = Utils.findRequiredViewAsType(view, R.id.tag_scroll, "field 'mHorizontalScroll'", CustomHorizontalScrollView.class);
        uCarResultActivity.mConditionBar = Utils.findRequiredViewAsType(view, R.id.condition_scroll_bar, "field 'mConditionBar'", ConditionScrollBar.class);
        // This field comes from a different id than mMoreRightArrow above, so the two arrow fields
        // refer to separate views.
        uCarResultActivity.mMoreArrowIv = Utils.findRequiredViewAsType(view, R.id.more_condition_selected_arrow, "field 'mMoreArrowIv'", ImageView.class);
        uCarResultActivity.mResultFrameLayout = Utils.findRequiredViewAsType(view, R.id.esc_result_layout, "field 'mResultFrameLayout'", PushListViewFrameLayout.class);
        // Both slide fields have the type SlideLayout but use distinct ids, so they hold two
        // separate views.
        uCarResultActivity.mBrandSlideLayout = Utils.findRequiredViewAsType(view, R.id.esc_brand_sliding_layout, "field 'mBrandSlideLayout'", SlideLayout.class);
        uCarResultActivity.mSlideView = Utils.findRequiredViewAsType(view, R.id.esc_result_slide_view, "field 'mSlideView'", SlideLayout.class);
    }

    @Override // butterknife.Unbinder
    public void unbind() {
        UCarResultActivity uCarResultActivity = this.activity;
        // A null activity means unbind has already run; the exception makes a double unbind
        // visible instead of letting it pass silently.
        if (uCarResultActivity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The activity reference is dropped first, so the binding no longer keeps the activity
        // reachable once this returns.
        this.activity = null;
        // Nulling each view field lets the views be collected even while the activity object
        // lingers. Any activity code that reads these fields after unbind gets null.
        uCarResultActivity.mBackIv = null;
        uCarResultActivity.mSearchTv = null;
        uCarResultActivity.mCityTv = null;
        uCarResultActivity.mRootLayout = null;
        uCarResultActivity.mConditionFilterBar = null;
        uCarResultActivity.mSortLayout = null;
        uCarResultActivity.mBrandLayout = null;
        uCarResultActivity.mPriceLayout = null;
        uCarResultActivity.mMoreLayout = null;
        uCarResultActivity.mMoreRightArrow = null;
        uCarResultActivity.mSortTv = null;
        uCarResultActivity.mBrandTv = null;
        uCarResultActivity.mPriceTv = null;
        uCarResultActivity.mMoreTv = null;
        uCarResultActivity.mHorizontalScroll = null;
        uCarResultActivity.mConditionBar = null;
        uCarResultActivity.mMoreArrowIv = null;
        uCarResultActivity.mResultFrameLayout = null;
        uCarResultActivity.mBrandSlideLayout = null;
        uCarResultActivity.mSlideView = null;
    }
}
