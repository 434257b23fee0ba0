/*
 * Finds the four views of a live-activity row by id, stores them in LiveActAdapter.ViewHolder when
 * the binding is constructed, and clears them on unbind. A missing id or a wrong view type makes
 * the lookup throw as the row is created. A second unbind throws IllegalStateException, because
 * the holder reference is cleared first.
 */
package com.tencent.qqcar.ui.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tencent.qqcar.R;
import com.tencent.qqcar.ui.view.AsyncImageView;

public class LiveActAdapter$ViewHolder_ViewBinding implements Unbinder {
  private LiveActAdapter.ViewHolder target;

  public LiveActAdapter$ViewHolder_ViewBinding(LiveActAdapter.ViewHolder target, View source) {
    this.target = target;

    target.image = Utils.findRequiredViewAsType(source, R.id.live_act_pic_iv, "field 'image'", AsyncImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.live_act_title_tv, "field 'title'", TextView.class);
    target.desc = Utils.findRequiredViewAsType(source, R.id.live_acr_desc_tv, "field 'desc'", TextView.class);
    target.btn = Utils.findRequiredViewAsType(source, R.id.live_act_click_tv, "field 'btn'", TextView.class);
  }

  @Override
  public void unbind() {
    LiveActAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image = null;
    target.title = null;
    target.desc = null;
    target.btn = null;
  }
}
