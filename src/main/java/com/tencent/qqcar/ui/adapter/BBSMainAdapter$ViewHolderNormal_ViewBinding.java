/*
 * Binds the seven views of a forum list row to the fields of BBSMainAdapter.ViewHolderNormal by
 * id. Each lookup fails with the quoted field name if the view is missing or has another type.
 * unbind nulls the same fields, so the holder no longer references row views, and it throws
 * IllegalStateException if called twice.
 */
package com.tencent.qqcar.ui.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tencent.qqcar.R;
import com.tencent.qqcar.ui.view.AsyncImageView;
import com.tencent.qqcar.ui.view.BBSNineGridLayout;

public class BBSMainAdapter$ViewHolderNormal_ViewBinding implements Unbinder {
  private BBSMainAdapter.ViewHolderNormal target;

  public BBSMainAdapter$ViewHolderNormal_ViewBinding(BBSMainAdapter.ViewHolderNormal target,
      View source) {
    this.target = target;

    // Each id must exist in list_bbs_main_item, because BBSMainAdapter inflates that layout right
    // before creating the holder.
    target.contentTv = Utils.findRequiredViewAsType(source, R.id.item_bbs_main_content_tv, "field 'contentTv'", TextView.class);
    target.headAiv = Utils.findRequiredViewAsType(source, R.id.item_bbs_main_head_aiv, "field 'headAiv'", AsyncImageView.class);
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.item_bbs_main_name_tv, "field 'nameTv'", TextView.class);
    target.commentTv = Utils.findRequiredViewAsType(source, R.id.item_bbs_main_comment_tv, "field 'commentTv'", TextView.class);
    target.mBBSMainPicLayout = Utils.findRequiredViewAsType(source, R.id.item_bbs_main_pic_layout, "field 'mBBSMainPicLayout'", BBSNineGridLayout.class);
    target.mResloveLL = Utils.findRequiredViewAsType(source, R.id.item_bbs_main_solution_layout, "field 'mResloveLL'", LinearLayout.class);
    target.mResloveTV = Utils.findRequiredViewAsType(source, R.id.item_bbs_main_reslove_tv, "field 'mResloveTV'", TextView.class);
  }

  @Override
  public void unbind() {
    BBSMainAdapter.ViewHolderNormal target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind call fail fast instead of nulling the fields
    // again.
    this.target = null;

    target.contentTv = null;
    target.headAiv = null;
    target.nameTv = null;
    target.commentTv = null;
    target.mBBSMainPicLayout = null;
    target.mResloveLL = null;
    target.mResloveTV = null;
  }
}
