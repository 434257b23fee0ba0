/*
 * Connects a KoubeiDealerListAdapter.ViewHolder to one row by finding its name TextView by id, and
 * clears that field on unbind.
 */
package com.tencent.qqcar.ui.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tencent.qqcar.R;

public class KoubeiDealerListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private KoubeiDealerListAdapter.ViewHolder target;

  public KoubeiDealerListAdapter$ViewHolder_ViewBinding(KoubeiDealerListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.mDealerNameTv = Utils.findRequiredViewAsType(source, R.id.item_koubei_dealer_name_tv, "field 'mDealerNameTv'", TextView.class);
  }

  @Override
  public void unbind() {
    KoubeiDealerListAdapter.ViewHolder target = this.target;
    // A second unbind throws, because the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDealerNameTv = null;
  }
}
