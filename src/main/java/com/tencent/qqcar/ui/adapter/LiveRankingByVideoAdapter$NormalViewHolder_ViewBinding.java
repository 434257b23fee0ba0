/*
 * Fills the four view fields of a ranking-list video row from the inflated row, then releases them
 * on unbind, which drops the holder reference first so that a repeated call throws instead of
 * clearing twice.
 */
package com.tencent.qqcar.ui.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tencent.qqcar.R;
import com.tencent.qqcar.ui.view.AsyncImageView;

public class LiveRankingByVideoAdapter$NormalViewHolder_ViewBinding implements Unbinder {
  private LiveRankingByVideoAdapter.NormalViewHolder target;

  public LiveRankingByVideoAdapter$NormalViewHolder_ViewBinding(LiveRankingByVideoAdapter.NormalViewHolder target,
      View source) {
    this.target = target;

    // Every lookup must succeed, so a missing id or a view of another class fails here rather than
    // later, when the adapter writes to the field.
    target.picIv = Utils.findRequiredViewAsType(source, R.id.live_ranking_video_pic_iv, "field 'picIv'", AsyncImageView.class);
    target.playTimesTv = Utils.findRequiredViewAsType(source, R.id.live_ranking_video_times_tv, "field 'playTimesTv'", TextView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.live_ranking_video_title_tv, "field 'titleTv'", TextView.class);
    target.timeTv = Utils.findRequiredViewAsType(source, R.id.live_ranking_video_time_tv, "field 'timeTv'", TextView.class);
  }

  @Override
  public void unbind() {
    LiveRankingByVideoAdapter.NormalViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.picIv = null;
    target.playTimesTv = null;
    target.titleTv = null;
    target.timeTv = null;
  }
}
