/*
 * Connects a DealerListAdapter.ViewHolder to the views of one dealer row. The constructor looks up
 * each id in the row and stores the view in the matching holder field, and unbind clears those
 * fields again.
 */
package com.tencent.qqcar.ui.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tencent.qqcar.R;

public class DealerListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private DealerListAdapter.ViewHolder target;

  public DealerListAdapter$ViewHolder_ViewBinding(DealerListAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each required lookup throws if the id is missing from the row or the view has another type,
    // naming the field in the message.
    target.name = Utils.findRequiredViewAsType(source, R.id.dealer_item_name, "field 'name'", TextView.class);
    target.brands = Utils.findRequiredViewAsType(source, R.id.dealer_item_brands_tv, "field 'brands'", TextView.class);
    target.distance = Utils.findRequiredViewAsType(source, R.id.dealer_item_distance_tv, "field 'distance'", TextView.class);
    target.line = Utils.findRequiredView(source, R.id.dealer_item_line_v, "field 'line'");
  }

  @Override
  public void unbind() {
    DealerListAdapter.ViewHolder target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.brands = null;
    target.distance = null;
    target.line = null;
  }
}
