/*
 * Looks up every widget of the second review-creation screen under a given root view and stores
 * each one in a package-visible field of the activity, then clears those same fields on unbind.
 * The constructor needs the layout holding all these ids to be in place already, since every
 * lookup is required. unbind may run only once per binding, and the activity's view fields are
 * valid only between the two calls.
 */
package com.tencent.qqcar.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tencent.qqcar.R;
import com.tencent.qqcar.ui.view.KoubeiGridView;
import com.tencent.qqcar.ui.view.TitleBar;

/**
 * Binding object made for one activity instance; it keeps that instance until unbind so it can
 * null out exactly the fields it filled.
 */
public class KouBeiCreateSecondActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields this binding fills; unbind sets it to null, and that null also marks the
   * bindings as already cleared.
   */
  private KouBeiCreateSecondActivity target;

  /**
   * Each lookup throws an IllegalStateException naming the field if the id is not found under
   * source or the view found has a different class, so a layout missing any one of these ids fails
   * here rather than later through a null field.
   */
  public KouBeiCreateSecondActivity_ViewBinding(KouBeiCreateSecondActivity target, View source) {
    this.target = target;

    // The quoted text only feeds the error message for a missing or mistyped view; the id and the
    // class are what decide the lookup.
    target.mSecondTitleBar = Utils.findRequiredViewAsType(source, R.id.koubei_create_second_title_bar, "field 'mSecondTitleBar'", TitleBar.class);
    target.mSecondTitleEt = Utils.findRequiredViewAsType(source, R.id.koubei_create_second_title_et, "field 'mSecondTitleEt'", EditText.class);
    target.mSecondAdvantageEt = Utils.findRequiredViewAsType(source, R.id.koubei_create_second_advantage_et, "field 'mSecondAdvantageEt'", EditText.class);
    target.mSecondDisadvantageEt = Utils.findRequiredViewAsType(source, R.id.koubei_create_second_disadvantage_et, "field 'mSecondDisadvantageEt'", EditText.class);
    target.mSecondSummaryEt = Utils.findRequiredViewAsType(source, R.id.koubei_create_second_summary_et, "field 'mSecondSummaryEt'", EditText.class);
    // Rated aspects are bound as a RatingBar plus an EditText, e.g. oil and power here, while the
    // text boxes for configuration, control, interior, facade, comfort and space are bound further
    // down.
    target.mSecondOilRating = Utils.findRequiredViewAsType(source, R.id.koubei_create_second_oil_rating, "field 'mSecondOilRating'", RatingBar.class);
    target.mSecondOilEt = Utils.findRequiredViewAsType(source, R.id.koubei_create_second_oil_et, "field 'mSecondOilEt'", EditText.class);
    target.mSecondPowerRating = Utils.findRequiredViewAsType(source, R.id.koubei_create_second_power_rating, "field 'mSecondPowerRating'", RatingBar.class);
    target.mSecondPowerEt = Utils.findRequiredViewAsType(source, R.id.koubei_create_second_power_et, "field 'mSecondPowerEt'", EditText.class);
    target.mSecondCostPerformanceRating = Utils.findRequiredViewAsType(source, R.id.koubei_create_second_cost_performance_rating, "field 'mSecondCostPerformanceRating'", RatingBar.class);
    target.mSecondConfigurationRating = Utils.findRequiredViewAsType(source, R.id.koubei_create_second_configuration_rating, "field 'mSecondConfigurationRating'", RatingBar.class);
    target.mSecondControlRating = Utils.findRequiredViewAsType(source, R.id.koubei_create_second_control_rating, "field 'mSecondControlRating'", RatingBar.class);
    target.mSecondInteriorRating = Utils.findRequiredViewAsType(source, R.id.koubei_create_second_interior_rating, "field 'mSecondInteriorRating'", RatingBar.class);
    target.mSecondFacadeRating = Utils.findRequiredViewAsType(source, R.id.koubei_create_second_facade_rating, "field 'mSecondFacadeRating'", RatingBar.class);
    target.mSecondComfortRating = Utils.findRequiredViewAsType(source, R.id.koubei_create_second_comfort_rating, "field 'mSecondComfortRating'", RatingBar.class);
    target.mSecondSpaceRating = Utils.findRequiredViewAsType(source, R.id.koubei_create_second_space_rating, "field 'mSecondSpaceRating'", RatingBar.class);
    target.mCommitBtn = Utils.findRequiredViewAsType(source, R.id.koubei_create_second_commit_btn, "field 'mCommitBtn'", Button.class);
    // Bound as the app's own KoubeiGridView class, so the view declared under this id must be that
    // class or a subclass, or the cast check throws.
    target.mSecondGridview = Utils.findRequiredViewAsType(source, R.id.koubei_create_second_gridview, "field 'mSecondGridview'", KoubeiGridView.class);
    target.mSecondRl = Utils.findRequiredViewAsType(source, R.id.koubei_create_second_rl, "field 'mSecondRl'", RelativeLayout.class);
    target.mSecondPerformanceEt = Utils.findRequiredViewAsType(source, R.id.koubei_create_second_performance_et, "field 'mSecondPerformanceEt'", EditText.class);
    target.mSecondConfigurationEt = Utils.findRequiredViewAsType(source, R.id.koubei_create_second_configuration_et, "field 'mSecondConfigurationEt'", EditText.class);
    target.mSecondControlEt = Utils.findRequiredViewAsType(source, R.id.koubei_create_second_control_et, "field 'mSecondControlEt'", EditText.class);
    target.mSecondInteriorEt = Utils.findRequiredViewAsType(source, R.id.koubei_create_second_interior_et, "field 'mSecondInteriorEt'", EditText.class);
    target.mSecondFacadeEt = Utils.findRequiredViewAsType(source, R.id.koubei_create_second_facade_et, "field 'mSecondFacadeEt'", EditText.class);
    target.mSecondComfortEt = Utils.findRequiredViewAsType(source, R.id.koubei_create_second_comfort_et, "field 'mSecondComfortEt'", EditText.class);
    target.mSecondSpaceEt = Utils.findRequiredViewAsType(source, R.id.koubei_create_second_space_et, "field 'mSecondSpaceEt'", EditText.class);
    // Bound last, but no lookup depends on another, so the order of these lines can change freely.
    target.mSecondScrollview = Utils.findRequiredViewAsType(source, R.id.koubei_create_second_scrollview, "field 'mSecondScrollview'", ScrollView.class);
  }

  @Override
  public void unbind() {
    // Copied to a local before the field is cleared so the lines below can still reach the
    // activity.
    KouBeiCreateSecondActivity target = this.target;
    // A second unbind call finds target already null and throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the activity's fields so this binding stops keeping the activity reachable.
    this.target = null;

    // Nulling each field drops the activity's references into the view tree; any code that reads
    // these fields after unbind gets null.
    target.mSecondTitleBar = null;
    target.mSecondTitleEt = null;
    target.mSecondAdvantageEt = null;
    target.mSecondDisadvantageEt = null;
    target.mSecondSummaryEt = null;
    target.mSecondOilRating = null;
    target.mSecondOilEt = null;
    target.mSecondPowerRating = null;
    target.mSecondPowerEt = null;
    target.mSecondCostPerformanceRating = null;
    target.mSecondConfigurationRating = null;
    target.mSecondControlRating = null;
    target.mSecondInteriorRating = null;
    target.mSecondFacadeRating = null;
    target.mSecondComfortRating = null;
    target.mSecondSpaceRating = null;
    target.mCommitBtn = null;
    target.mSecondGridview = null;
    target.mSecondRl = null;
    target.mSecondPerformanceEt = null;
    target.mSecondConfigurationEt = null;
    target.mSecondControlEt = null;
    target.mSecondInteriorEt = null;
    target.mSecondFacadeEt = null;
    target.mSecondComfortEt = null;
    target.mSecondSpaceEt = null;
    target.mSecondScrollview = null;
  }
}
