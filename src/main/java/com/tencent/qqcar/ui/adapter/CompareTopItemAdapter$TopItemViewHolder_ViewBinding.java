/*
 * Binds the series name, model name and delete button of a car card into TopItemViewHolder by id;
 * unbind nulls all three and marks the binding as cleared.
 */
package com.tencent.qqcar.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tencent.qqcar.R;

public class CompareTopItemAdapter$TopItemViewHolder_ViewBinding implements Unbinder {
  private CompareTopItemAdapter.TopItemViewHolder target;

  public CompareTopItemAdapter$TopItemViewHolder_ViewBinding(CompareTopItemAdapter.TopItemViewHolder target,
      View view) {
    this.target = target;

    target.mSerialName = Utils.findRequiredViewAsType(view, R.id.cmp_detail_top_item_serial_name, "field 'mSerialName'", TextView.class);
    target.mModelName = Utils.findRequiredViewAsType(view, R.id.cmp_detail_top_item_model_name, "field 'mModelName'", TextView.class);
    // The delete button must be an ImageView; a missing id or a view of another type makes binding
    // throw, with the field name in the message.
    target.mDeleteBtn = Utils.findRequiredViewAsType(view, R.id.cmp_detail_top_item_delete_btn, "field 'mDeleteBtn'", ImageView.class);
  }

  @Override
  public void unbind() {
    CompareTopItemAdapter.TopItemViewHolder target = this.target;
    // Clearing target first means a second unbind call throws instead of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSerialName = null;
    target.mModelName = null;
    target.mDeleteBtn = null;
  }
}
