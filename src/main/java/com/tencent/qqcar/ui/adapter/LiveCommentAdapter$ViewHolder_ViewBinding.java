/*
 * Looks up the comment row's background container, avatar image and text view by id in the row
 * view and stores them on the holder. Unbind nulls them once and throws on any later call.
 */
package com.tencent.qqcar.ui.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tencent.qqcar.R;
import com.tencent.qqcar.ui.view.AsyncImageView;

public class LiveCommentAdapter$ViewHolder_ViewBinding implements Unbinder {
  private LiveCommentAdapter.ViewHolder target;

  public LiveCommentAdapter$ViewHolder_ViewBinding(LiveCommentAdapter.ViewHolder target, View source) {
    this.target = target;

    // The background container is fetched as a plain View, with no type check, since only its
    // background is set.
    target.rootView = Utils.findRequiredView(source, R.id.live_cmt_bg_rl, "field 'rootView'");
    target.headerImage = Utils.findRequiredViewAsType(source, R.id.live_cmt_head_aiv, "field 'headerImage'", AsyncImageView.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.live_cmt_content_tv, "field 'content'", TextView.class);
  }

  @Override
  public void unbind() {
    LiveCommentAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootView = null;
    target.headerImage = null;
    target.content = null;
  }
}
