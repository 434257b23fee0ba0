/*
 * Looks up each view of a review list row inside the given root view and stores it in the matching
 * field of KoubeiListAdapter.ViewHolder, then clears those fields again when unbind is called. The
 * constructor does every lookup at once, so the holder is fully populated before the adapter
 * writes any data into it. unbind works only once per binding object, because it drops its own
 * reference to the holder before clearing the fields.
 */
package com.tencent.qqcar.ui.adapter;

import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tencent.qqcar.R;
import com.tencent.qqcar.ui.view.AsyncImageView;
import com.tencent.qqcar.ui.view.BBSNineGridLayout;

public class KoubeiListAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being filled; it becomes null after unbind, and that null is how a second unbind is
   * detected.
   */
  private KoubeiListAdapter.ViewHolder target;

  public KoubeiListAdapter$ViewHolder_ViewBinding(KoubeiListAdapter.ViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field in the quoted text, if the id is absent from
    // the row layout or the view has another type. A layout change that drops or retypes one of
    // these views therefore fails here, when the row is first created.
    target.mKoubeiHeadAiv = Utils.findRequiredViewAsType(source, R.id.item_koubei_head_aiv, "field 'mKoubeiHeadAiv'", AsyncImageView.class);
    target.mKoubeiCarTypeNameTv = Utils.findRequiredViewAsType(source, R.id.item_koubei_car_type_name_tv, "field 'mKoubeiCarTypeNameTv'", TextView.class);
    target.mKoubeiUserNameTv = Utils.findRequiredViewAsType(source, R.id.item_koubei_user_name_tv, "field 'mKoubeiUserNameTv'", TextView.class);
    target.mKoubeiScoreRating = Utils.findRequiredViewAsType(source, R.id.item_koubei_score_rating, "field 'mKoubeiScoreRating'", RatingBar.class);
    target.mKoubeiTitleTv = Utils.findRequiredViewAsType(source, R.id.item_koubei_title_tv, "field 'mKoubeiTitleTv'", TextView.class);
    target.mKoubeiAdvantageValueTv = Utils.findRequiredViewAsType(source, R.id.item_koubei_advantage_value_tv, "field 'mKoubeiAdvantageValueTv'", TextView.class);
    target.mKoubeiDisadvantageValueTv = Utils.findRequiredViewAsType(source, R.id.item_koubei_disadvantage_value_tv, "field 'mKoubeiDisadvantageValueTv'", TextView.class);
    target.mKoubeiSummaryValueTv = Utils.findRequiredViewAsType(source, R.id.item_koubei_summary_value_tv, "field 'mKoubeiSummaryValueTv'", TextView.class);
    target.mKoubeiLikeTv = Utils.findRequiredViewAsType(source, R.id.item_koubei_like_tv, "field 'mKoubeiLikeTv'", TextView.class);
    target.mKoubeiPicLayout = Utils.findRequiredViewAsType(source, R.id.item_koubei_pic_layout, "field 'mKoubeiPicLayout'", BBSNineGridLayout.class);
  }

  @Override
  public void unbind() {
    KoubeiListAdapter.ViewHolder target = this.target;
    // A repeated call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping the view references means the holder no longer keeps the row's views alive.
    target.mKoubeiHeadAiv = null;
    target.mKoubeiCarTypeNameTv = null;
    target.mKoubeiUserNameTv = null;
    target.mKoubeiScoreRating = null;
    target.mKoubeiTitleTv = null;
    target.mKoubeiAdvantageValueTv = null;
    target.mKoubeiDisadvantageValueTv = null;
    target.mKoubeiSummaryValueTv = null;
    target.mKoubeiLikeTv = null;
    target.mKoubeiPicLayout = null;
  }
}
