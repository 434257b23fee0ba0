/*
 * Looks up the six views of an anchor ranking row by id and stores them on the holder: avatar, hot
 * marker image, followed label, follow button, anchor name and click-number text. Each lookup is
 * required and throws with the quoted field text if an id is missing or its view has another
 * class. Unbind clears them all once; a second call throws because the target is already null.
 */
package com.tencent.qqcar.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tencent.qqcar.R;
import com.tencent.qqcar.ui.view.AsyncImageView;

public class LiveMyAttentionAnchorListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private LiveMyAttentionAnchorListAdapter.ViewHolder target;

  public LiveMyAttentionAnchorListAdapter$ViewHolder_ViewBinding(
      LiveMyAttentionAnchorListAdapter.ViewHolder target, View source) {
    this.target = target;

    target.picIv = Utils.findRequiredViewAsType(source, R.id.live_ranking_anchor_pic_iv, "field 'picIv'", AsyncImageView.class);
    target.anchorHotIv = Utils.findRequiredViewAsType(source, R.id.live_ranking_anchor_hot_iv, "field 'anchorHotIv'", AsyncImageView.class);
    target.followedTv = Utils.findRequiredViewAsType(source, R.id.live_ranking_anchor_followed_tv, "field 'followedTv'", TextView.class);
    target.followIv = Utils.findRequiredViewAsType(source, R.id.live_ranking_anchor_follow_iv, "field 'followIv'", ImageView.class);
    target.anchorTv = Utils.findRequiredViewAsType(source, R.id.live_ranking_anchor_tv, "field 'anchorTv'", TextView.class);
    target.clickNumTv = Utils.findRequiredViewAsType(source, R.id.live_ranking_anchor_click_number_tv, "field 'clickNumTv'", TextView.class);
  }

  @Override
  public void unbind() {
    LiveMyAttentionAnchorListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The binding drops its own reference before clearing the holder's fields.
    this.target = null;

    target.picIv = null;
    target.anchorHotIv = null;
    target.followedTv = null;
    target.followIv = null;
    target.anchorTv = null;
    target.clickNumTv = null;
  }
}
