/*
 * ButterKnife binder that looks up each annotated view of ShopCreateEntercardActivity by id and
 * stores it in the activity's fields. unbind clears those same fields again. The constructor must
 * run before any listener or getter touches a view, and unbind may run only once.
 */
package com.tencent.qqcar.ui;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tencent.qqcar.R;
import com.tencent.qqcar.ui.view.TitleBar;

/**
 * Holds the activity only between binding and unbind; a null reference marks the bindings as
 * cleared.
 */
public class ShopCreateEntercardActivity_ViewBinding implements Unbinder {
  private ShopCreateEntercardActivity activity;

  public ShopCreateEntercardActivity_ViewBinding(ShopCreateEntercardActivity activity, View source) {
    this.activity = activity;
    activity.mTitleBar = Utils.findRequiredViewAsType(source, R.id.create_entercard_title_bar, "field 'mTitleBar'", TitleBar.class);
    activity.mTitleET = Utils.findRequiredViewAsType(source, R.id.create_entercard_title_value, "field 'mTitleET'", EditText.class);
    activity.mPriceET = Utils.findRequiredViewAsType(source, R.id.create_entercard_price_value, "field 'mPriceET'", EditText.class);
    activity.mAddressET = Utils.findRequiredViewAsType(source, R.id.create_entercard_address_value, "field 'mAddressET'", EditText.class);
    activity.mStockET = Utils.findRequiredViewAsType(source, R.id.create_entercard_stock_value, "field 'mStockET'", EditText.class);
    activity.mDateTV = Utils.findRequiredViewAsType(source, R.id.create_entercard_date_value, "field 'mDateTV'", TextView.class);
    activity.mTimeTV = Utils.findRequiredViewAsType(source, R.id.create_entercard_time_value, "field 'mTimeTV'", TextView.class);
    activity.mCityTV = Utils.findRequiredViewAsType(source, R.id.create_entercard_city_value, "field 'mCityTV'", TextView.class);
    activity.mMemoET = Utils.findRequiredViewAsType(source, R.id.create_entercard_memo_value, "field 'mMemoET'", EditText.class);
    activity.mCommitTV = Utils.findRequiredViewAsType(source, R.id.create_entercard_commit, "field 'mCommitTV'", TextView.class);
    activity.mDateLL = Utils.findRequiredViewAsType(source, R.id.create_entercard_date_value_ll, "field 'mDateLL'", LinearLayout.class);
    activity.mTimeLL = Utils.findRequiredViewAsType(source, R.id.create_entercard_time_value_ll, "field 'mTimeLL'", LinearLayout.class);
    activity.mCityLL = Utils.findRequiredViewAsType(source, R.id.create_entercard_city_value_ll, "field 'mCityLL'", LinearLayout.class);
    activity.mBrandTV = Utils.findRequiredViewAsType(source, R.id.create_entercard_brand_value, "field 'mBrandTV'", TextView.class);
    activity.mBrandLL = Utils.findRequiredViewAsType(source, R.id.create_entercard_brand_value_ll, "field 'mBrandLL'", LinearLayout.class);
    activity.mDefaultCB = Utils.findRequiredViewAsType(source, R.id.create_entercard_selected_brand_cb, "field 'mDefaultCB'", CheckBox.class);
    activity.mBrandSelectedTV = Utils.findRequiredViewAsType(source, R.id.create_entercard_brand_select, "field 'mBrandSelectedTV'", TextView.class);
    activity.mDateSelectedTV = Utils.findRequiredViewAsType(source, R.id.create_entercard_date_select, "field 'mDateSelectedTV'", TextView.class);
    activity.mTimeSelectedTV = Utils.findRequiredViewAsType(source, R.id.create_entercard_time_select, "field 'mTimeSelectedTV'", TextView.class);
    activity.mCitySelectedTV = Utils.findRequiredViewAsType(source, R.id.create_entercard_city_select, "field 'mCitySelectedTV'", TextView.class);
  }

  /**
   * Drops the activity first, then nulls each bound field. A second call finds the reference null
   * and throws IllegalStateException. After it, any view access in the activity sees null.
   */
  @Override
  public void unbind() {
    ShopCreateEntercardActivity target = activity;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    activity = null;

    target.mTitleBar = null;
    target.mTitleET = null;
    target.mPriceET = null;
    target.mAddressET = null;
    target.mStockET = null;
    target.mDateTV = null;
    target.mTimeTV = null;
    target.mCityTV = null;
    target.mMemoET = null;
    target.mCommitTV = null;
    target.mDateLL = null;
    target.mTimeLL = null;
    target.mCityLL = null;
    target.mBrandTV = null;
    target.mBrandLL = null;
    target.mDefaultCB = null;
    target.mBrandSelectedTV = null;
    target.mDateSelectedTV = null;
    target.mTimeSelectedTV = null;
    target.mCitySelectedTV = null;
  }
}
