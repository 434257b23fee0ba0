/*
 * Binds the six views of an anchor ranking row to a LiveRankingByAnchorAdapter.ViewHolder and
 * clears them on unbind. Two are AsyncImageViews, three are TextViews and one is a plain
 * ImageView; each is found by id in the row view and cast to its field's type. unbind can succeed
 * only once, since it clears the stored holder before nulling the fields.
 */
package com.tencent.qqcar.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tencent.qqcar.R;
import com.tencent.qqcar.ui.view.AsyncImageView;

public class LiveRankingByAnchorAdapter$ViewHolder_ViewBinding implements Unbinder {
  private LiveRankingByAnchorAdapter.ViewHolder holder;

  public LiveRankingByAnchorAdapter$ViewHolder_ViewBinding(LiveRankingByAnchorAdapter.ViewHolder holder,
      View source) {
    this.holder = holder;

    // Any missing id or mismatched view class makes these lookups throw, so the ranking row layout
    // must define every id.
    holder.picIv = Utils.findRequiredViewAsType(source, R.id.live_ranking_anchor_pic_iv, "field 'picIv'", AsyncImageView.class);
    holder.anchorHotIv = Utils.findRequiredViewAsType(source, R.id.live_ranking_anchor_hot_iv, "field 'anchorHotIv'", AsyncImageView.class);
    holder.followedTv = Utils.findRequiredViewAsType(source, R.id.live_ranking_anchor_followed_tv, "field 'followedTv'", TextView.class);
    holder.followIv = Utils.findRequiredViewAsType(source, R.id.live_ranking_anchor_follow_iv, "field 'followIv'", ImageView.class);
    holder.anchorTv = Utils.findRequiredViewAsType(source, R.id.live_ranking_anchor_tv, "field 'anchorTv'", TextView.class);
    holder.clickNumTv = Utils.findRequiredViewAsType(source, R.id.live_ranking_anchor_click_number_tv, "field 'clickNumTv'", TextView.class);
  }

  @Override
  public void unbind() {
    LiveRankingByAnchorAdapter.ViewHolder holder = this.holder;
    if (holder == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference before the fields means a second unbind finds null and throws.
    this.holder = null;

    holder.picIv = null;
    holder.anchorHotIv = null;
    holder.followedTv = null;
    holder.followIv = null;
    holder.anchorTv = null;
    holder.clickNumTv = null;
  }
}
