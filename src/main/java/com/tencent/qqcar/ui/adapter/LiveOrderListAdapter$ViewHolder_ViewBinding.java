/*
 * Binds the six views of a live reservation row to a LiveOrderListAdapter.ViewHolder and clears
 * them on unbind. Each view is found by id in the row view and cast to its field type, and the
 * Button is cast like the others. After the first unbind the stored holder is null, so a second
 * call throws IllegalStateException rather than clearing again.
 */
package com.tencent.qqcar.ui.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tencent.qqcar.R;
import com.tencent.qqcar.ui.view.AsyncImageView;

public class LiveOrderListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private LiveOrderListAdapter.ViewHolder holder;

  public LiveOrderListAdapter$ViewHolder_ViewBinding(LiveOrderListAdapter.ViewHolder holder,
      View source) {
    this.holder = holder;

    // Each lookup throws if its id is missing or the view has the wrong class, so the row layout
    // must define all six.
    holder.groupName = Utils.findRequiredViewAsType(source, R.id.live_order_item_group_tv, "field 'groupName'", TextView.class);
    holder.image = Utils.findRequiredViewAsType(source, R.id.live_order_item_pic_aiv, "field 'image'", AsyncImageView.class);
    holder.name = Utils.findRequiredViewAsType(source, R.id.live_order_item_name_tv, "field 'name'", TextView.class);
    holder.title = Utils.findRequiredViewAsType(source, R.id.live_order_item_title_tv, "field 'title'", TextView.class);
    holder.time = Utils.findRequiredViewAsType(source, R.id.live_order_item_date_tv, "field 'time'", TextView.class);
    holder.orderBtn = Utils.findRequiredViewAsType(source, R.id.live_order_item_order_btn, "field 'orderBtn'", Button.class);
  }

  @Override
  public void unbind() {
    LiveOrderListAdapter.ViewHolder holder = this.holder;
    if (holder == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the reference first is what makes a repeat unbind detectable.
    this.holder = null;

    holder.groupName = null;
    holder.image = null;
    holder.name = null;
    holder.title = null;
    holder.time = null;
    holder.orderBtn = null;
  }
}
