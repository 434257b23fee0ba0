/*
 * Binds the two address TextViews of a search-result row into SelectAddressAdapter.ViewHolder, and
 * clears them on unbind, which may run only once.
 */
package com.tencent.qqcar.ui.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tencent.qqcar.R;

public class SelectAddressAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SelectAddressAdapter.ViewHolder target;

  public SelectAddressAdapter$ViewHolder_ViewBinding(SelectAddressAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // A missing id, or a view of another class, makes the lookup fail with an error naming the
    // quoted field.
    target.mAddressTv = Utils.findRequiredViewAsType(source, R.id.select_address_item_address, "field 'mAddressTv'", TextView.class);
    target.mAddressDetailTv = Utils.findRequiredViewAsType(source, R.id.select_address_item_address_detail, "field 'mAddressDetailTv'", TextView.class);
  }

  @Override
  public void unbind() {
    SelectAddressAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAddressTv = null;
    target.mAddressDetailTv = null;
  }
}
