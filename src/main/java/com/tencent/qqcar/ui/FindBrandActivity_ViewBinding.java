/*
 * Binds FindBrandActivity's views by id into its fields and clears them again. ButterKnife.bind in
 * onCreate triggers the constructor, which looks up each required view in source and casts it to
 * the field's type. unbind nulls every field and the target, so a second call throws
 * IllegalStateException.
 */
package com.tencent.qqcar.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tencent.qqcar.R;
import com.tencent.qqcar.ui.view.BladeView;
import com.tencent.qqcar.ui.view.ListViewEx;
import com.tencent.qqcar.ui.view.LoadingView;
import com.tencent.qqcar.ui.view.TitleBar;

public class FindBrandActivity_ViewBinding implements Unbinder {
  private FindBrandActivity target;

  public FindBrandActivity_ViewBinding(FindBrandActivity target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field when the id is missing from the layout or
    // the view has another type, so the layout must supply all eight views.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.find_brand_title_bar, "field 'mTitleBar'", TitleBar.class);
    target.mBrandLoadingView = Utils.findRequiredViewAsType(source, R.id.find_brand_loading, "field 'mBrandLoadingView'", LoadingView.class);
    target.mBrandListView = Utils.findRequiredViewAsType(source, R.id.find_brand_list_plv, "field 'mBrandListView'", ListViewEx.class);
    target.mLetterListView = Utils.findRequiredViewAsType(source, R.id.find_brand_letter_bv, "field 'mLetterListView'", BladeView.class);
    target.mResultText = Utils.findRequiredViewAsType(source, R.id.find_brand_result_tv, "field 'mResultText'", TextView.class);
    target.mSignDialog = Utils.findRequiredViewAsType(source, R.id.find_brand_sign_dialog, "field 'mSignDialog'", TextView.class);
    target.mResetBtn = Utils.findRequiredViewAsType(source, R.id.find_brand_reset_tv, "field 'mResetBtn'", TextView.class);
    target.mConfirmBtn = Utils.findRequiredViewAsType(source, R.id.find_brand_confirm_tv, "field 'mConfirmBtn'", TextView.class);
  }

  @Override
  public void unbind() {
    FindBrandActivity target = this.target;
    // The target is cleared just below, so this guard catches a repeated unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Code that touches these fields after unbind sees null.
    target.mTitleBar = null;
    target.mBrandLoadingView = null;
    target.mBrandListView = null;
    target.mLetterListView = null;
    target.mResultText = null;
    target.mSignDialog = null;
    target.mResetBtn = null;
    target.mConfirmBtn = null;
  }
}
