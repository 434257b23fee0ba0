/*
 * Binds NewEnergyNewCarView's views for ButterKnife. The constructor finds the content container
 * and the find-car button in source, stores the container into the target, and sends debounced
 * button clicks to onNewCarBtnClick. unbind undoes both and may run only once.
 */
package com.tencent.qqcar.ui.view;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;

import com.tencent.qqcar.R;

public class NewEnergyNewCarView_ViewBinding implements Unbinder {
  private NewEnergyNewCarView target;

  /**
   * Kept so unbind can detach the click listener.
   */
  private View newCarButton;

  public NewEnergyNewCarView_ViewBinding(final NewEnergyNewCarView target, View source) {
    this.target = target;

    // The description string names the field in ButterKnife's error if the id is not found in
    // source.
    target.mLinearLayout = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.new_energy_new_car_content_view, "field 'mLinearLayout'", LinearLayout.class);
    View view;
    view = butterknife.internal.Utils.findRequiredView(source, R.id.new_energy_new_car_btn, "method 'onNewCarBtnClick'");
    newCarButton = view;
    // ButterKnife's debouncing listener drops clicks that arrive in quick succession.
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNewCarBtnClick();
      }
    });
  }

  @Override
  public void unbind() {
    NewEnergyNewCarView target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLinearLayout = null;

    newCarButton.setOnClickListener(null);
    newCarButton = null;
  }
}
