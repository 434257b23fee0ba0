/*
 * Connects SelectBrandActivity's four view fields to their ids in the given source view. No click
 * listeners are set here, so unbind only clears the fields, and it throws if called a second time.
 */
package com.tencent.qqcar.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tencent.qqcar.R;
import com.tencent.qqcar.ui.view.BladeView;
import com.tencent.qqcar.ui.view.PinnedHeaderListView;

public class SelectBrandActivity_ViewBinding implements Unbinder {
  private SelectBrandActivity target;

  public SelectBrandActivity_ViewBinding(SelectBrandActivity target, View source) {
    this.target = target;

    // The back control is bound as a plain View, so it needs no type check.
    target.mBackView = Utils.findRequiredView(source, R.id.select_brand_back_btn, "field 'mBackView'");
    target.mLetterView = Utils.findRequiredViewAsType(source, R.id.select_brand_letter_bv, "field 'mLetterView'", BladeView.class);
    target.signDialog = Utils.findRequiredViewAsType(source, R.id.select_brand_sign_dialog, "field 'signDialog'", TextView.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.select_brand_list_plv, "field 'mListView'", PinnedHeaderListView.class);
  }

  @Override
  public void unbind() {
    SelectBrandActivity target = this.target;
    // A null target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBackView = null;
    target.mLetterView = null;
    target.signDialog = null;
    target.mListView = null;
  }
}
