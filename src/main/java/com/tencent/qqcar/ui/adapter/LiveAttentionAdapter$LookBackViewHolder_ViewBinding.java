/*
 * Binds the five views of a look-back row holder by id from the row view, including the group
 * header and the time label, and nulls them on unbind. The avatar, title and anchor-name ids are
 * the same ones the living-row binding looks up. Both row layouts must therefore contain them, or
 * the required lookup throws.
 */
package com.tencent.qqcar.ui.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tencent.qqcar.R;
import com.tencent.qqcar.ui.view.AsyncImageView;

/**
 * 回看集锦
 */
public class LiveAttentionAdapter$LookBackViewHolder_ViewBinding implements Unbinder {
  private LiveAttentionAdapter.LookBackViewHolder target;

  public LiveAttentionAdapter$LookBackViewHolder_ViewBinding(LiveAttentionAdapter.LookBackViewHolder target,
      View source) {
    this.target = target;

    target.group = Utils.findRequiredViewAsType(source, R.id.alb_group_tv, "field 'group'", TextView.class);
    target.avatar = Utils.findRequiredViewAsType(source, R.id.alb_anchor_aiv, "field 'avatar'", AsyncImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.alb_title_tv, "field 'title'", TextView.class);
    target.anchorName = Utils.findRequiredViewAsType(source, R.id.alb_anchor_name_tv, "field 'anchorName'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.alb_time_tv, "field 'time'", TextView.class);
  }

  @Override
  public void unbind() {
    LiveAttentionAdapter.LookBackViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target before the fields makes any later unbind call hit the null check above
    // and throw.
    this.target = null;

    target.group = null;
    target.avatar = null;
    target.title = null;
    target.anchorName = null;
    target.time = null;
  }
}
