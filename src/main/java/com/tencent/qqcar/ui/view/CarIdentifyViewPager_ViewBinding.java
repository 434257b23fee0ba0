/*
 * Binds CarIdentifyViewPager's four annotated fields to views found by id inside source, and
 * clears them again on unbind. The constructor must run after the layout is inflated. unbind may
 * be called only once, because a second call finds target already null and throws.
 */
package com.tencent.qqcar.ui.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tencent.qqcar.R;

public class CarIdentifyViewPager_ViewBinding implements Unbinder {
  private CarIdentifyViewPager target;

  public CarIdentifyViewPager_ViewBinding(CarIdentifyViewPager target, View source) {
    this.target = target;

    // Each lookup fails if the id is missing or the view has another type; the quoted field name
    // goes into that error message.
    target.mNameTv = Utils.findRequiredViewAsType(source, R.id.car_identify_view_pager_name, "field 'mNameTv'", TextView.class);
    target.mSimilarityTv = Utils.findRequiredViewAsType(source, R.id.car_identify_view_pager_similarity, "field 'mSimilarityTv'", TextView.class);
    target.mViewPagerEx = Utils.findRequiredViewAsType(source, R.id.car_identify_view_pager, "field 'mViewPagerEx'", ViewPagerEx.class);
    target.mIndicatorLayout = Utils.findRequiredViewAsType(source, R.id.car_identify_view_pager_indicator_ll, "field 'mIndicatorLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    CarIdentifyViewPager target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind throw instead of nulling the fields a second
    // time.
    this.target = null;

    target.mNameTv = null;
    target.mSimilarityTv = null;
    target.mViewPagerEx = null;
    target.mIndicatorLayout = null;
  }
}
