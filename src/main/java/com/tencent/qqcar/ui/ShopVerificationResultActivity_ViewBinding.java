/*
 * Binds the fourteen view fields of ShopVerificationResultActivity from a root view and clears
 * them on unbind. ButterKnife.bind in the activity's onCreate creates this binder, so every field
 * is set before getNewsId and bindTicketInfo run. The layout must contain each id with a view of
 * the matching type, since every lookup is required.
 */
package com.tencent.qqcar.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tencent.qqcar.R;
import com.tencent.qqcar.ui.view.TitleBar;

public class ShopVerificationResultActivity_ViewBinding implements Unbinder {
  /**
   * Held only between construction and unbind; null afterwards marks the binder as used up.
   */
  private ShopVerificationResultActivity target;

  public ShopVerificationResultActivity_ViewBinding(ShopVerificationResultActivity target,
      View source) {
    this.target = target;

    // Each required lookup throws with the quoted field name when the id is missing or its view is
    // of another class. The status background is typed as RelativeLayout and the two buttons as
    // Button, so changing those views in the layout means changing these types too.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.shop_veri_result_title_bar, "field 'mTitleBar'", TitleBar.class);
    target.mStatusDescTv = Utils.findRequiredViewAsType(source, R.id.shop_veri_result_status_tv, "field 'mStatusDescTv'", TextView.class);
    target.mStatusBgLayout = Utils.findRequiredViewAsType(source, R.id.shop_veri_result_status_bg_rl, "field 'mStatusBgLayout'", RelativeLayout.class);
    target.mStatusIconIv = Utils.findRequiredViewAsType(source, R.id.shop_veri_result_status_bg_iv, "field 'mStatusIconIv'", ImageView.class);
    target.mOrderNumTv = Utils.findRequiredViewAsType(source, R.id.shop_veri_result_orderNum_tv, "field 'mOrderNumTv'", TextView.class);
    target.mTicketStatusTv = Utils.findRequiredViewAsType(source, R.id.shop_veri_result_ticket_status_tv, "field 'mTicketStatusTv'", TextView.class);
    target.mTicketTitleTv = Utils.findRequiredViewAsType(source, R.id.shop_veri_result_ticket_title_tv, "field 'mTicketTitleTv'", TextView.class);
    target.mOrderTimeTv = Utils.findRequiredViewAsType(source, R.id.shop_veri_result_order_time_tv, "field 'mOrderTimeTv'", TextView.class);
    target.mEnterTimeTv = Utils.findRequiredViewAsType(source, R.id.shop_veri_result_enter_time_tv, "field 'mEnterTimeTv'", TextView.class);
    target.mUserNameTv = Utils.findRequiredViewAsType(source, R.id.shop_veri_result_user_tv, "field 'mUserNameTv'", TextView.class);
    target.mUserPhoneTv = Utils.findRequiredViewAsType(source, R.id.shop_veri_result_phone_tv, "field 'mUserPhoneTv'", TextView.class);
    target.mValidDateTv = Utils.findRequiredViewAsType(source, R.id.shop_veri_result_valid_date_tv, "field 'mValidDateTv'", TextView.class);
    target.mCancelBtn = Utils.findRequiredViewAsType(source, R.id.shop_veri_result_cancel_btn, "field 'mCancelBtn'", Button.class);
    target.mOkBtn = Utils.findRequiredViewAsType(source, R.id.shop_veri_result_ok_btn, "field 'mOkBtn'", Button.class);
  }

  @Override
  public void unbind() {
    ShopVerificationResultActivity target = this.target;
    // A second unbind throws, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling all fourteen fields releases the activity's hold on the view tree.
    target.mTitleBar = null;
    target.mStatusDescTv = null;
    target.mStatusBgLayout = null;
    target.mStatusIconIv = null;
    target.mOrderNumTv = null;
    target.mTicketStatusTv = null;
    target.mTicketTitleTv = null;
    target.mOrderTimeTv = null;
    target.mEnterTimeTv = null;
    target.mUserNameTv = null;
    target.mUserPhoneTv = null;
    target.mValidDateTv = null;
    target.mCancelBtn = null;
    target.mOkBtn = null;
  }
}
