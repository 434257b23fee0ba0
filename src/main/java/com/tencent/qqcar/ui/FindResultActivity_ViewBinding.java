/*
 * Connects the five view fields of the search-result activity to their views under a given root
 * and clears them again. Each lookup fails at bind time if its id is missing or has the wrong
 * type. unbind nulls the fields and drops the activity, and throws if the bindings were already
 * cleared.
 */
package com.tencent.qqcar.ui;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tencent.qqcar.R;
import com.tencent.qqcar.ui.view.PushListViewFrameLayout;

public class FindResultActivity_ViewBinding implements Unbinder {
  private FindResultActivity target;

  public FindResultActivity_ViewBinding(FindResultActivity target, View source) {
    this.target = target;

    // The back button uses the untyped lookup and is stored as a plain View.
    target.mBackButton = Utils.findRequiredView(source, R.id.find_result_btn_back, "field 'mBackButton'");
    target.mRadioGroup = Utils.findRequiredViewAsType(source, R.id.find_result_sort_by_rg, "field 'mRadioGroup'", RadioGroup.class);
    target.mAttentionRadio = Utils.findRequiredViewAsType(source, R.id.find_result_sort_by_attention_rb, "field 'mAttentionRadio'", RadioButton.class);
    target.mPriceRadio = Utils.findRequiredViewAsType(source, R.id.find_result_sort_by_price_rb, "field 'mPriceRadio'", RadioButton.class);
    target.mResultFrameLayout = Utils.findRequiredViewAsType(source, R.id.find_result_listview, "field 'mResultFrameLayout'", PushListViewFrameLayout.class);
  }

  @Override
  public void unbind() {
    FindResultActivity target = this.target;
    // Guards against a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBackButton = null;
    target.mRadioGroup = null;
    target.mAttentionRadio = null;
    target.mPriceRadio = null;
    target.mResultFrameLayout = null;
  }
}
