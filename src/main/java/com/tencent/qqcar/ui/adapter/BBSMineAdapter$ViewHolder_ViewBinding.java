/*
 * Looks up the three text views of a personal forum list row by id and stores them in the matching
 * BBSMineAdapter.ViewHolder fields; unbind later releases them again.
 */
package com.tencent.qqcar.ui.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tencent.qqcar.R;

public class BBSMineAdapter$ViewHolder_ViewBinding implements Unbinder {
  private BBSMineAdapter.ViewHolder target;

  public BBSMineAdapter$ViewHolder_ViewBinding(BBSMineAdapter.ViewHolder target, View view) {
    this.target = target;

    // findRequiredViewAsType throws an exception naming the field if the row lacks this id or the
    // view is not a TextView, so the row layout and these ids must stay in step.
    target.titleTv = Utils.findRequiredViewAsType(view, R.id.item_bbs_mine_title_tv, "field 'titleTv'", TextView.class);
    target.dateOrReplyTv = Utils.findRequiredViewAsType(view, R.id.item_bbs_mine_date_tv, "field 'dateOrReplyTv'", TextView.class);
    target.commentTv = Utils.findRequiredViewAsType(view, R.id.item_bbs_mine_comment_tv, "field 'commentTv'", TextView.class);
  }

  @Override
  public void unbind() {
    BBSMineAdapter.ViewHolder target = this.target;
    // Only the first unbind succeeds; it clears target, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTv = null;
    target.dateOrReplyTv = null;
    target.commentTv = null;
  }
}
