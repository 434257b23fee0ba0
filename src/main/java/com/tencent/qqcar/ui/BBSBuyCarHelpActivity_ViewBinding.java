/*
 * Butter Knife view binding for BBSBuyCarHelpActivity. The constructor looks up ten views by id in
 * the source view and stores them in the activity's fields; unbind sets those same fields back to
 * null. The constructor needs the layout that holds these ids to be in place already, and unbind
 * may run only once per binding.
 */
package com.tencent.qqcar.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tencent.qqcar.R;
import com.tencent.qqcar.ui.view.CheckBoxRecyclerView;
import com.tencent.qqcar.ui.view.TitleBar;
import com.tencent.qqcar.ui.view.rangebar.RangeBar;

/**
 * Binds the views of BBSBuyCarHelpActivity by id (the 8.8.1 form of its $$ViewBinder). A missing
 * view or one of the wrong type makes the constructor throw.
 */
public class BBSBuyCarHelpActivity_ViewBinding implements Unbinder {
  /**
   * Kept only until unbind runs; after that it is null, and that null is how a second unbind is
   * detected.
   */
  private BBSBuyCarHelpActivity target;

  public BBSBuyCarHelpActivity_ViewBinding(BBSBuyCarHelpActivity target, View source) {
    this.target = target;

    // The quoted field name is used only in the exception message when the id is missing or the
    // view has another class.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.bbs_buy_car_titlebar, "field 'mTitleBar'", TitleBar.class);
    target.mResultTv = Utils.findRequiredViewAsType(source, R.id.bbs_buy_car_result_tv, "field 'mResultTv'", TextView.class);
    target.mPriceTv = Utils.findRequiredViewAsType(source, R.id.bbs_buy_car_price_tv, "field 'mPriceTv'", TextView.class);
    target.mPriceRangeBar = Utils.findRequiredViewAsType(source, R.id.bbs_buy_car_price_view, "field 'mPriceRangeBar'", RangeBar.class);
    target.mLevelTv = Utils.findRequiredViewAsType(source, R.id.bbs_buy_car_level_tv, "field 'mLevelTv'", TextView.class);
    target.mLevelView = Utils.findRequiredViewAsType(source, R.id.bbs_buy_car_level_view, "field 'mLevelView'", CheckBoxRecyclerView.class);
    target.mSituationTv = Utils.findRequiredViewAsType(source, R.id.bbs_buy_car_situation_tv, "field 'mSituationTv'", TextView.class);
    target.mSituationView = Utils.findRequiredViewAsType(source, R.id.bbs_buy_car_situation_view, "field 'mSituationView'", CheckBoxRecyclerView.class);
    target.mKeywordTv = Utils.findRequiredViewAsType(source, R.id.bbs_buy_car_keyword_tv, "field 'mKeywordTv'", TextView.class);
    target.mKeywordView = Utils.findRequiredViewAsType(source, R.id.bbs_buy_car_keyword_view, "field 'mKeywordView'", CheckBoxRecyclerView.class);
  }

  @Override
  public void unbind() {
    BBSBuyCarHelpActivity target = this.target;
    // A second unbind throws instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so this binding no longer holds the
    // activity.
    this.target = null;

    // Clearing the fields lets the views be collected even while the activity object is still
    // alive.
    target.mTitleBar = null;
    target.mResultTv = null;
    target.mPriceTv = null;
    target.mPriceRangeBar = null;
    target.mLevelTv = null;
    target.mLevelView = null;
    target.mSituationTv = null;
    target.mSituationView = null;
    target.mKeywordTv = null;
    target.mKeywordView = null;
  }
}
