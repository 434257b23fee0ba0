/*
 * Binds the six views of a shop claim row (name, address, two date views, price and the claim
 * button) into ShopClaimListAdapter.ViewHolder; unbind clears them, once only.
 */
package com.tencent.qqcar.ui.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tencent.qqcar.R;

public class ShopClaimListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ShopClaimListAdapter.ViewHolder target;

  public ShopClaimListAdapter$ViewHolder_ViewBinding(ShopClaimListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.name = Utils.findRequiredViewAsType(source, R.id.shop_claim_item_name_tv, "field 'name'", TextView.class);
    target.address = Utils.findRequiredViewAsType(source, R.id.shop_claim_item_address_tv, "field 'address'", TextView.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.shop_claim_item_date_tv, "field 'date'", TextView.class);
    // The date_rtv view goes into vsDate; getView writes the same date text into both this view
    // and date.
    target.vsDate = Utils.findRequiredViewAsType(source, R.id.shop_claim_item_date_rtv, "field 'vsDate'", TextView.class);
    target.price = Utils.findRequiredViewAsType(source, R.id.shop_claim_item_price_tv, "field 'price'", TextView.class);
    // The claim button is looked up as a TextView, so the adapter can set both its text and its
    // enabled state.
    target.claimBtn = Utils.findRequiredViewAsType(source, R.id.shop_claim_item_btn, "field 'claimBtn'", TextView.class);
  }

  @Override
  public void unbind() {
    ShopClaimListAdapter.ViewHolder target = this.target;
    // Calling unbind twice throws here, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.address = null;
    target.date = null;
    target.vsDate = null;
    target.price = null;
    target.claimBtn = null;
  }
}
