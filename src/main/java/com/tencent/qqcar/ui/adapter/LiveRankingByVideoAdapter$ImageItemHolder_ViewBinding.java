/*
 * Wires the five views of a live-ranking image row into the holder's fields, looking each up by id
 * in the inflated row, and clears them again on unbind. The constructor must run first. Unbind may
 * be called only once, since a second call finds the target already null and throws.
 */
package com.tencent.qqcar.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tencent.qqcar.R;
import com.tencent.qqcar.ui.view.AsyncImageView;

public class LiveRankingByVideoAdapter$ImageItemHolder_ViewBinding implements Unbinder {
  private LiveRankingByVideoAdapter.ImageItemHolder target;

  public LiveRankingByVideoAdapter$ImageItemHolder_ViewBinding(LiveRankingByVideoAdapter.ImageItemHolder target,
      View source) {
    this.target = target;

    // Each lookup requires the id to exist in source with the given view type, and the quoted
    // field name labels the failure.
    target.picTv = Utils.findRequiredViewAsType(source, R.id.live_list_item_pic_iv, "field 'picTv'", AsyncImageView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.live_list_item_title_tv, "field 'titleTv'", TextView.class);
    target.watchNumTv = Utils.findRequiredViewAsType(source, R.id.live_list_item_watch_num_tv, "field 'watchNumTv'", TextView.class);
    target.tagIv = Utils.findRequiredViewAsType(source, R.id.live_list_item_living_tag_iv, "field 'tagIv'", ImageView.class);
    target.brandIv = Utils.findRequiredViewAsType(source, R.id.live_list_item_brand_pic_iv, "field 'brandIv'", AsyncImageView.class);
  }

  @Override
  public void unbind() {
    LiveRankingByVideoAdapter.ImageItemHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.picTv = null;
    target.titleTv = null;
    target.watchNumTv = null;
    target.tagIv = null;
    target.brandIv = null;
  }
}
