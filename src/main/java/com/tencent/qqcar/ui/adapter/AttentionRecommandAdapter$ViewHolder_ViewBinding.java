/*
 * Binds the four views of a recommendation row to the fields of
 * AttentionRecommandAdapter.ViewHolder by id, failing with the quoted field name if a view is
 * missing or of another type. unbind nulls those fields and may run only once.
 */
package com.tencent.qqcar.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tencent.qqcar.R;
import com.tencent.qqcar.ui.view.AsyncImageView;

public class AttentionRecommandAdapter$ViewHolder_ViewBinding implements Unbinder {
  private AttentionRecommandAdapter.ViewHolder target;

  public AttentionRecommandAdapter$ViewHolder_ViewBinding(AttentionRecommandAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.headerImage = Utils.findRequiredViewAsType(source, R.id.rmd_anchor_head_aiv, "field 'headerImage'", AsyncImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.rmd_title_tv, "field 'title'", TextView.class);
    target.desc = Utils.findRequiredViewAsType(source, R.id.rmd_desc_tv, "field 'desc'", TextView.class);
    target.checkbox = Utils.findRequiredViewAsType(source, R.id.rmd_select_iv, "field 'checkbox'", ImageView.class);
  }

  @Override
  public void unbind() {
    AttentionRecommandAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes a second unbind throw instead of running again.
    this.target = null;

    target.headerImage = null;
    target.title = null;
    target.desc = null;
    target.checkbox = null;
  }
}
