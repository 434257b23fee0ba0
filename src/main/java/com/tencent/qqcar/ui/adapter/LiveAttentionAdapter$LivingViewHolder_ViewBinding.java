/*
 * Fills the five view fields of a living-row holder by looking each one up by id in the row view,
 * and clears them again on unbind. The constructor runs once per holder. Unbind may run once only:
 * a second call finds no target and throws.
 */
package com.tencent.qqcar.ui.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tencent.qqcar.R;
import com.tencent.qqcar.ui.view.AsyncImageView;

/**
 * 正在直播的Item
 */
public class LiveAttentionAdapter$LivingViewHolder_ViewBinding implements Unbinder {
  private LiveAttentionAdapter.LivingViewHolder target;

  public LiveAttentionAdapter$LivingViewHolder_ViewBinding(LiveAttentionAdapter.LivingViewHolder target, View source) {
    this.target = target;

    // Each lookup is required. If the id is absent, or the view is not of the given class, it
    // throws an exception whose message carries the quoted field text.
    target.image = Utils.findRequiredViewAsType(source, R.id.alb_image_aiv, "field 'image'", AsyncImageView.class);
    target.avatar = Utils.findRequiredViewAsType(source, R.id.alb_anchor_aiv, "field 'avatar'", AsyncImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.alb_title_tv, "field 'title'", TextView.class);
    target.anchorName = Utils.findRequiredViewAsType(source, R.id.alb_anchor_name_tv, "field 'anchorName'", TextView.class);
    target.watchNum = Utils.findRequiredViewAsType(source, R.id.alb_watch_num_tv, "field 'watchNum'", TextView.class);
  }

  @Override
  public void unbind() {
    LiveAttentionAdapter.LivingViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image = null;
    target.avatar = null;
    target.title = null;
    target.anchorName = null;
    target.watchNum = null;
  }
}
