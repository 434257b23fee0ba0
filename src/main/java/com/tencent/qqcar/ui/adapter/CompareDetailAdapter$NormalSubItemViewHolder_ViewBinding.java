/*
 * Finds the name text view of one comparison cell by id, assigns it to
 * NormalSubItemViewHolder.titleTv, and clears it again on unbind.
 */
package com.tencent.qqcar.ui.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tencent.qqcar.R;

public class CompareDetailAdapter$NormalSubItemViewHolder_ViewBinding implements Unbinder {
  private CompareDetailAdapter.NormalSubItemViewHolder target;

  public CompareDetailAdapter$NormalSubItemViewHolder_ViewBinding(
      CompareDetailAdapter.NormalSubItemViewHolder target, View view) {
    this.target = target;

    target.titleTv = Utils.findRequiredViewAsType(view, R.id.list_cmp_sub_item_name, "field 'titleTv'", TextView.class);
  }

  @Override
  public void unbind() {
    CompareDetailAdapter.NormalSubItemViewHolder target = this.target;
    // unbind works only once; the first call sets target to null, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTv = null;
  }
}
