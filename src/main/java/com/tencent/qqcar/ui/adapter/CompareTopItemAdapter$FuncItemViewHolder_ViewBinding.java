/*
 * Binds the add button of the function card into FuncItemViewHolder.mAddBtn by id and releases it
 * in unbind, which throws if called a second time.
 */
package com.tencent.qqcar.ui.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tencent.qqcar.R;

public class CompareTopItemAdapter$FuncItemViewHolder_ViewBinding implements Unbinder {
  private CompareTopItemAdapter.FuncItemViewHolder target;

  public CompareTopItemAdapter$FuncItemViewHolder_ViewBinding(
      CompareTopItemAdapter.FuncItemViewHolder target, View view) {
    this.target = target;

    // The view passed in must hold this id as an ImageView; otherwise binding throws an exception
    // naming mAddBtn.
    target.mAddBtn = Utils.findRequiredViewAsType(view, R.id.cmp_detail_top_item_add_btn, "field 'mAddBtn'", ImageView.class);
  }

  @Override
  public void unbind() {
    CompareTopItemAdapter.FuncItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAddBtn = null;
  }
}
