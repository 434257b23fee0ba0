/*
 * Connects each view field of a find-car activity to its view under a given root, and later clears
 * those fields again. The constructor looks up every id under source and writes the result
 * directly into the activity's package-visible fields. Each lookup checks that the view exists and
 * has the expected type. unbind nulls the same fields and drops its own reference to the activity,
 * so it can run only once per binding: a second call throws.
 */
package com.tencent.qqcar.ui;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tencent.qqcar.R;
import com.tencent.qqcar.ui.view.AverageGridLayout;
import com.tencent.qqcar.ui.view.ConditionLevelLayout;
import com.tencent.qqcar.ui.view.ConfigConditionLayout;
import com.tencent.qqcar.ui.view.MutiConditionItemLayout;
import com.tencent.qqcar.ui.view.TitleBar;
import com.tencent.qqcar.ui.view.rangebar.RangeBar;

public class FindCarActivity_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity until unbind runs; null afterwards marks the bindings as cleared,
   * which is what the guard in unbind tests.
   */
  private FindCarActivity target;

  public FindCarActivity_ViewBinding(FindCarActivity target, View source) {
    this.target = target;

    // The quoted string in each lookup is only the description ButterKnife puts in its error when
    // the id is missing or the view has another type, so it fails here at bind time rather than
    // later with a null field.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.find_title_bar, "field 'mTitleBar'", TitleBar.class);
    target.mResultView = Utils.findRequiredViewAsType(source, R.id.find_result_tv, "field 'mResultView'", TextView.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.find_scrollView, "field 'mScrollView'", ScrollView.class);
    target.mPriceTv = Utils.findRequiredViewAsType(source, R.id.find_price_tv, "field 'mPriceTv'", TextView.class);
    target.mPriceBar = Utils.findRequiredViewAsType(source, R.id.find_price_view, "field 'mPriceBar'", RangeBar.class);
    target.mBrandAGL = Utils.findRequiredViewAsType(source, R.id.find_brand_agl, "field 'mBrandAGL'", AverageGridLayout.class);
    target.mBrandBtn = Utils.findRequiredViewAsType(source, R.id.find_brand_tv, "field 'mBrandBtn'", TextView.class);
    target.mLevelView = Utils.findRequiredViewAsType(source, R.id.find_level_view, "field 'mLevelView'", ConditionLevelLayout.class);
    target.mDisplaceView = Utils.findRequiredViewAsType(source, R.id.find_displace_view, "field 'mDisplaceView'", MutiConditionItemLayout.class);
    target.mCountryView = Utils.findRequiredViewAsType(source, R.id.find_country_view, "field 'mCountryView'", MutiConditionItemLayout.class);
    target.mTransmissionView = Utils.findRequiredViewAsType(source, R.id.find_transmission_view, "field 'mTransmissionView'", MutiConditionItemLayout.class);
    target.mSeatNumView = Utils.findRequiredViewAsType(source, R.id.find_seatnum_view, "field 'mSeatNumView'", MutiConditionItemLayout.class);
    target.mFuelView = Utils.findRequiredViewAsType(source, R.id.find_fuel_view, "field 'mFuelView'", MutiConditionItemLayout.class);
    target.mInletWayView = Utils.findRequiredViewAsType(source, R.id.find_inletway_view, "field 'mInletWayView'", MutiConditionItemLayout.class);
    target.mDriverView = Utils.findRequiredViewAsType(source, R.id.find_driver_view, "field 'mDriverView'", MutiConditionItemLayout.class);
    target.mConfigView = Utils.findRequiredViewAsType(source, R.id.find_config_view, "field 'mConfigView'", ConfigConditionLayout.class);
    target.mResetTv = Utils.findRequiredViewAsType(source, R.id.find_reset_tv, "field 'mResetTv'", TextView.class);
    // This one uses the untyped lookup, so mConfirmLayout is stored as a plain View with no type
    // check.
    target.mConfirmLayout = Utils.findRequiredView(source, R.id.find_confirm_ll, "field 'mConfirmLayout'");
    target.mConfirmTv = Utils.findRequiredViewAsType(source, R.id.find_confirm_tv, "field 'mConfirmTv'", TextView.class);
    target.mLoadingProgressBar = Utils.findRequiredViewAsType(source, R.id.find_confirm_loading_pb, "field 'mLoadingProgressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    FindCarActivity target = this.target;
    // A second unbind finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so the binding no longer holds the
    // activity whatever happens below.
    this.target = null;

    // Nulling every field releases the view hierarchy from the activity; code that reads these
    // fields after unbind will see null.
    target.mTitleBar = null;
    target.mResultView = null;
    target.mScrollView = null;
    target.mPriceTv = null;
    target.mPriceBar = null;
    target.mBrandAGL = null;
    target.mBrandBtn = null;
    target.mLevelView = null;
    target.mDisplaceView = null;
    target.mCountryView = null;
    target.mTransmissionView = null;
    target.mSeatNumView = null;
    target.mFuelView = null;
    target.mInletWayView = null;
    target.mDriverView = null;
    target.mConfigView = null;
    target.mResetTv = null;
    target.mConfirmLayout = null;
    target.mConfirmTv = null;
    target.mLoadingProgressBar = null;
  }
}
