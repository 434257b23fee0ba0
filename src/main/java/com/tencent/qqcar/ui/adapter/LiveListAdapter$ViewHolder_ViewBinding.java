/*
 * Finds the live-list row's cover image, title, watch-count text, living tag and brand image by id
 * and stores them on the holder. Unbind nulls all five and throws if called a second time.
 */
package com.tencent.qqcar.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tencent.qqcar.R;
import com.tencent.qqcar.ui.view.AsyncImageView;

public class LiveListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private LiveListAdapter.ViewHolder target;

  public LiveListAdapter$ViewHolder_ViewBinding(LiveListAdapter.ViewHolder target, View source) {
    this.target = target;

    // Every lookup is required: a layout without one of these ids, or with a view of another
    // class, makes the constructor throw with the quoted field text.
    target.picTv = Utils.findRequiredViewAsType(source, R.id.live_list_item_pic_iv, "field 'picTv'", AsyncImageView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.live_list_item_title_tv, "field 'titleTv'", TextView.class);
    target.watchNumTv = Utils.findRequiredViewAsType(source, R.id.live_list_item_watch_num_tv, "field 'watchNumTv'", TextView.class);
    target.tagIv = Utils.findRequiredViewAsType(source, R.id.live_list_item_living_tag_iv, "field 'tagIv'", ImageView.class);
    target.brandIv = Utils.findRequiredViewAsType(source, R.id.live_list_item_brand_pic_iv, "field 'brandIv'", AsyncImageView.class);
  }

  @Override
  public void unbind() {
    LiveListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the target first makes a repeat call fail at the check above.
    this.target = null;

    target.picTv = null;
    target.titleTv = null;
    target.watchNumTv = null;
    target.tagIv = null;
    target.brandIv = null;
  }
}
