/*
 * Fills NewEnergyActivity's two bound view fields from a root view and clears them again on
 * unbind.
 */
package com.tencent.qqcar.ui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tencent.qqcar.R;
import com.tencent.qqcar.ui.view.PushListViewFrameLayout;
import com.tencent.qqcar.ui.view.TitleBar;

public class NewEnergyActivity_ViewBinding implements Unbinder {
  private NewEnergyActivity activity;

  public NewEnergyActivity_ViewBinding(NewEnergyActivity activity, View v) {
    this.activity = activity;
    // Each lookup finds the id and casts it, and the quoted field name is used for the error
    // raised when the view is missing or of the wrong type.
    activity.mTitleBar = Utils.findRequiredViewAsType(v, R.id.new_energy_title_bar, "field 'mTitleBar'", TitleBar.class);
    activity.mFrameLayout = Utils.findRequiredViewAsType(v, R.id.new_energy_listview, "field 'mFrameLayout'", PushListViewFrameLayout.class);
  }

  @Override
  public void unbind(){
    NewEnergyActivity target = this.activity;
    // A second unbind throws, because the first one cleared the activity reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;
    target.mTitleBar = null;
    target.mFrameLayout = null;
  }
}
