/*
 * Binds ChooseSerialActivity's three view fields by id from the source view and clears them again
 * on unbind.
 */
package com.tencent.qqcar.ui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tencent.qqcar.R;
import com.tencent.qqcar.ui.view.ListViewEx;
import com.tencent.qqcar.ui.view.LoadingView;
import com.tencent.qqcar.ui.view.TitleBar;

public class ChooseSerialActivity_ViewBinding implements Unbinder {
  private ChooseSerialActivity target;

  /**
   * Each lookup finds the view by id in source and casts it to the field's type; the quoted field
   * name goes into the error raised when a view is missing.
   */
  public ChooseSerialActivity_ViewBinding(ChooseSerialActivity target, View source) {
    this.target = target;

    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.serial_titlebar, "field 'mTitleBar'", TitleBar.class);
    target.mSerialListView = Utils.findRequiredViewAsType(source, R.id.serial_list_plv, "field 'mSerialListView'", ListViewEx.class);
    target.mSerialLoadingView = Utils.findRequiredViewAsType(source, R.id.serial_loading, "field 'mSerialLoadingView'", LoadingView.class);
  }

  @Override
  public void unbind() {
    ChooseSerialActivity target = this.target;
    // Unbinding is one-shot: a second call throws because target was already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared first so that a repeated unbind fails on the check above.
    this.target = null;

    target.mTitleBar = null;
    target.mSerialListView = null;
    target.mSerialLoadingView = null;
  }
}
