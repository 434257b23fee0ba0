/*
 * Binds the five views of a row in the my-order live list to a LiveMyOrderListAdapter.ViewHolder,
 * then clears them on unbind. The constructor looks up each view by id inside the row view, casts
 * it to the field's declared type and stores it straight into the holder.
 */
package com.tencent.qqcar.ui.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tencent.qqcar.R;
import com.tencent.qqcar.ui.view.AsyncImageView;

public class LiveMyOrderListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private LiveMyOrderListAdapter.ViewHolder holder;

  public LiveMyOrderListAdapter$ViewHolder_ViewBinding(LiveMyOrderListAdapter.ViewHolder holder,
      View source) {
    this.holder = holder;

    // findRequiredViewAsType throws if the id is missing from source or the view has another type,
    // so the row layout must contain all five ids.
    holder.mPicIv = Utils.findRequiredViewAsType(source, R.id.live_myorderlist_item_pic_iv, "field 'mPicIv'", AsyncImageView.class);
    holder.mBrandPicIv = Utils.findRequiredViewAsType(source, R.id.live_myorderlist_item_anchor_pic_iv, "field 'mBrandPicIv'", AsyncImageView.class);
    holder.mTitleTv = Utils.findRequiredViewAsType(source, R.id.live_myorderlist_item_title_tv, "field 'mTitleTv'", TextView.class);
    holder.mAnchorNameTv = Utils.findRequiredViewAsType(source, R.id.live_myorderlist_item_anchor_name_tv, "field 'mAnchorNameTv'", TextView.class);
    holder.mTimeTv = Utils.findRequiredViewAsType(source, R.id.live_myorderlist_item_time_tv, "field 'mTimeTv'", TextView.class);
  }

  @Override
  public void unbind() {
    LiveMyOrderListAdapter.ViewHolder holder = this.holder;
    // The holder reference is cleared before the fields are nulled, so only the first unbind
    // succeeds and any later call throws.
    if (holder == null) throw new IllegalStateException("Bindings already cleared.");
    this.holder = null;

    holder.mPicIv = null;
    holder.mBrandPicIv = null;
    holder.mTitleTv = null;
    holder.mAnchorNameTv = null;
    holder.mTimeTv = null;
  }
}
