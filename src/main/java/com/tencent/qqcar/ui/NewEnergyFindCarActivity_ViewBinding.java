/*
 * Looks up each bound view of the new-energy find-car screen in the source view and assigns it to
 * the matching activity field, failing with a message that names the field if a view is missing or
 * of the wrong type; unbind clears every field again.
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
import com.tencent.qqcar.ui.view.ConditionItemLayout;
import com.tencent.qqcar.ui.view.TitleBar;
import com.tencent.qqcar.ui.view.rangebar.RangeBar;

public class NewEnergyFindCarActivity_ViewBinding implements Unbinder {
  /**
   * Held only until unbind; null afterwards marks the binding as cleared.
   */
  private NewEnergyFindCarActivity target;

  /**
   * Each lookup throws when its ID is absent, so all twelve fields are non-null once this
   * constructor returns.
   */
  public NewEnergyFindCarActivity_ViewBinding(NewEnergyFindCarActivity target, View source) {
    this.target = target;

    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.find_title_bar, "field 'mTitleBar'", TitleBar.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.find_scrollView, "field 'mScrollView'", ScrollView.class);
    target.mPriceTv = Utils.findRequiredViewAsType(source, R.id.find_price_tv, "field 'mPriceTv'", TextView.class);
    target.mPriceBar = Utils.findRequiredViewAsType(source, R.id.find_price_view, "field 'mPriceBar'", RangeBar.class);
    target.mBrandAGL = Utils.findRequiredViewAsType(source, R.id.find_brand_agl, "field 'mBrandAGL'", AverageGridLayout.class);
    target.mBrandBtn = Utils.findRequiredViewAsType(source, R.id.find_brand_tv, "field 'mBrandBtn'", TextView.class);
    target.mFuelView = Utils.findRequiredViewAsType(source, R.id.find_fuel_view, "field 'mFuelView'", ConditionItemLayout.class);
    target.mBatteryLifeView = Utils.findRequiredViewAsType(source, R.id.find_batterylife_view, "field 'mBatteryLifeView'", ConditionItemLayout.class);
    target.mResetTv = Utils.findRequiredViewAsType(source, R.id.find_reset_tv, "field 'mResetTv'", TextView.class);
    // The confirm layout is stored as a plain View, so no type cast is checked for it.
    target.mConfirmLayout = Utils.findRequiredView(source, R.id.find_confirm_ll, "field 'mConfirmLayout'");
    target.mConfirmTv = Utils.findRequiredViewAsType(source, R.id.find_confirm_tv, "field 'mConfirmTv'", TextView.class);
    target.mLoadingProgressBar = Utils.findRequiredViewAsType(source, R.id.find_confirm_loading_pb, "field 'mLoadingProgressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    NewEnergyFindCarActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the activity's references to the views; any later use of these
    // fields in the activity sees null.
    target.mTitleBar = null;
    target.mScrollView = null;
    target.mPriceTv = null;
    target.mPriceBar = null;
    target.mBrandAGL = null;
    target.mBrandBtn = null;
    target.mFuelView = null;
    target.mBatteryLifeView = null;
    target.mResetTv = null;
    target.mConfirmLayout = null;
    target.mConfirmTv = null;
    target.mLoadingProgressBar = null;
  }
}
