/*
 * Looks up the dialog's five views by id in a source view and assigns them to its fields, and
 * clears them again on unbind. unbind may run only once.
 */
package com.tencent.qqcar.ui.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tencent.qqcar.R;

public class DealerMapDialog_ViewBinding implements Unbinder {
  private DealerMapDialog target;

  public DealerMapDialog_ViewBinding(DealerMapDialog target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when an id is missing or has the wrong type; the quoted field
    // name goes into that error message.
    target.mNameTv = Utils.findRequiredViewAsType(source, R.id.dlg_dealer_marker_name_tv, "field 'mNameTv'", TextView.class);
    target.mBrandsTv = Utils.findRequiredViewAsType(source, R.id.dlg_dealer_marker_brands_tv, "field 'mBrandsTv'", TextView.class);
    target.mAddressTv = Utils.findRequiredViewAsType(source, R.id.dlg_dealer_marker_address_tv, "field 'mAddressTv'", TextView.class);
    target.mPhoneTv = Utils.findRequiredViewAsType(source, R.id.dlg_dealer_marker_call_btn, "field 'mPhoneTv'", TextView.class);
    target.mNavigationImage = Utils.findRequiredViewAsType(source, R.id.dlg_dealer_marker_navigation_btn, "field 'mNavigationImage'", ImageView.class);
  }

  @Override
  public void unbind() {
    DealerMapDialog target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNameTv = null;
    target.mBrandsTv = null;
    target.mAddressTv = null;
    target.mPhoneTv = null;
    target.mNavigationImage = null;
  }
}
