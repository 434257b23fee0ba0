/*
 * Binds the fixed label and the horizontal RecyclerView of one comparison row into
 * NormalViewHolder; unbind nulls both and can be called only once.
 */
package com.tencent.qqcar.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tencent.qqcar.R;

public class CompareDetailAdapter$NormalViewHolder_ViewBinding implements Unbinder {
  private CompareDetailAdapter.NormalViewHolder target;

  public CompareDetailAdapter$NormalViewHolder_ViewBinding(CompareDetailAdapter.NormalViewHolder target,
      View view) {
    this.target = target;

    target.mFixedTv = Utils.findRequiredViewAsType(view, R.id.list_cmp_fixed_tv, "field 'mFixedTv'", TextView.class);
    // This id must name a RecyclerView in the row view, or binding fails with an exception that
    // mentions mRecyclerView.
    target.mRecyclerView = Utils.findRequiredViewAsType(view, R.id.list_cmp_item_scroll_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    CompareDetailAdapter.NormalViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFixedTv = null;
    target.mRecyclerView = null;
  }
}
