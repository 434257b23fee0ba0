/*
 * Connects KouBeiCreateFirstActivity's ten view fields to its layout for ButterKnife: the
 * constructor finds each view by id under the source view and stores it on the activity with the
 * field's type, and unbind drops them again.
 */
package com.tencent.qqcar.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tencent.qqcar.R;
import com.tencent.qqcar.ui.view.TitleBar;

public class KouBeiCreateFirstActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which is how a repeated unbind is detected.
   */
  private KouBeiCreateFirstActivity target;

  /**
   * Runs when ButterKnife.bind is called on the activity.
   */
  public KouBeiCreateFirstActivity_ViewBinding(KouBeiCreateFirstActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if an id is missing from the layout or the view has another
    // class, naming the quoted field in the error, so every id here must match the layout.
    target.mFirstTitleBar = Utils.findRequiredViewAsType(source, R.id.koubei_create_first_title_bar, "field 'mFirstTitleBar'", TitleBar.class);
    target.mFirstSeriesValueTv = Utils.findRequiredViewAsType(source, R.id.koubei_create_first_series_value_tv, "field 'mFirstSeriesValueTv'", TextView.class);
    target.mFirstCarModelValueTv = Utils.findRequiredViewAsType(source, R.id.koubei_create_first_car_model_value_tv, "field 'mFirstCarModelValueTv'", TextView.class);
    target.mFirstCityValueTv = Utils.findRequiredViewAsType(source, R.id.koubei_create_first_city_value_tv, "field 'mFirstCityValueTv'", TextView.class);
    target.mFirstDateValueTv = Utils.findRequiredViewAsType(source, R.id.koubei_create_first_date_value_tv, "field 'mFirstDateValueTv'", TextView.class);
    target.mFirstDealerValueTv = Utils.findRequiredViewAsType(source, R.id.koubei_create_first_dealer_value_tv, "field 'mFirstDealerValueTv'", TextView.class);
    target.mFirstPriceEt = Utils.findRequiredViewAsType(source, R.id.koubei_create_first_price_et, "field 'mFirstPriceEt'", EditText.class);
    target.mFirstMileEt = Utils.findRequiredViewAsType(source, R.id.koubei_create_first_mile_et, "field 'mFirstMileEt'", EditText.class);
    target.mFirstOilEt = Utils.findRequiredViewAsType(source, R.id.koubei_create_first_oil_et, "field 'mFirstOilEt'", EditText.class);
    target.mNextBtn = Utils.findRequiredViewAsType(source, R.id.koubei_list_empty_create_btn, "field 'mNextBtn'", Button.class);
  }

  @Override
  public void unbind() {
    KouBeiCreateFirstActivity target = this.target;
    // A second unbind throws, because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the activity's references to its views; using them afterwards hits
    // a null reference.
    target.mFirstTitleBar = null;
    target.mFirstSeriesValueTv = null;
    target.mFirstCarModelValueTv = null;
    target.mFirstCityValueTv = null;
    target.mFirstDateValueTv = null;
    target.mFirstDealerValueTv = null;
    target.mFirstPriceEt = null;
    target.mFirstMileEt = null;
    target.mFirstOilEt = null;
    target.mNextBtn = null;
  }
}
