/*
 * Connects CarIdentifyResultActivity's four view fields and routes clicks on the share, take-photo
 * and close buttons to its onClick. The constructor looks each id up in source and fails through
 * Utils when a view is missing or has the wrong type; the share button is both assigned to a field
 * and given a listener. The clicked views are kept so unbind can remove their listeners, and
 * unbind may run only once, since a second call throws IllegalStateException.
 */
package com.tencent.qqcar.ui;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tencent.qqcar.R;
import com.tencent.qqcar.ui.view.AsyncImageView;
import com.tencent.qqcar.ui.view.CarIdentifyViewPager;
import com.tencent.qqcar.ui.view.DrawableCenterTextView;

public class CarIdentifyResultActivity_ViewBinding implements Unbinder {
  private CarIdentifyResultActivity target;

  /**
   * Clicked views are kept only so unbind can detach their listeners.
   */
  private View viewShareBtn;

  private View viewTakePhotoBtn;

  private View viewCloseBtn;

  public CarIdentifyResultActivity_ViewBinding(CarIdentifyResultActivity target, View source) {
    this.target = target;

    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.car_identify_result_viewpager, "field 'mViewPager'", CarIdentifyViewPager.class);
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.car_identify_img_iv, "field 'mImageView'", AsyncImageView.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.car_identify_result_empty_view, "field 'mEmptyView'", LinearLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.car_identify_share_btn, "field 'mShareBtn' and method 'onClick'");
    target.mShareBtn = Utils.castView(view, R.id.car_identify_share_btn, "field 'mShareBtn'", DrawableCenterTextView.class);
    viewShareBtn = view;
    // DebouncingOnClickListener ignores clicks arriving in quick succession, so one quick double
    // tap cannot start the same action twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.car_identify_take_photo_btn, "method 'onClick'");
    viewTakePhotoBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.car_identify_close_btn, "method 'onClick'");
    viewCloseBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    CarIdentifyResultActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
    target.mImageView = null;
    target.mEmptyView = null;
    target.mShareBtn = null;

    // Listeners are cleared along with the fields, so the buttons no longer call into the released
    // activity.
    viewShareBtn.setOnClickListener(null);
    viewShareBtn = null;
    viewTakePhotoBtn.setOnClickListener(null);
    viewTakePhotoBtn = null;
    viewCloseBtn.setOnClickListener(null);
    viewCloseBtn = null;
  }
}
