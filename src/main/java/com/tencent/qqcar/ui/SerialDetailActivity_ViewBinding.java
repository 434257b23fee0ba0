/*
 * Binds SerialDetailActivity's view fields to views looked up by id inside a given source view,
 * and clears them again. The constructor needs source to already contain the layout. Every lookup
 * is required, so a missing id, or a view of the wrong class for the typed lookups, fails with an
 * exception that names the field. unbind sets every bound field back to null and drops target, so
 * the binding can be used only once.
 */
package com.tencent.qqcar.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tencent.qqcar.R;
import com.tencent.qqcar.ui.view.HeadGradualListView;
import com.tencent.qqcar.ui.view.LoadingView;

public class SerialDetailActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind. A null value here means the bindings have already been cleared.
   */
  private SerialDetailActivity target;

  public SerialDetailActivity_ViewBinding(SerialDetailActivity target, View source) {
    this.target = target;

    target.mRootView = Utils.findRequiredViewAsType(source, R.id.serial_detail_root, "field 'mRootView'", RelativeLayout.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.serial_detail_listview, "field 'mListView'", HeadGradualListView.class);
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.serial_detail_loading, "field 'mLoadingView'", LoadingView.class);
    // mTitleBar, mTitleTextView, mCmpPKLayout, mTopLine and mBottomView are looked up without a
    // type check, so they are bound as plain views.
    target.mTitleBar = Utils.findRequiredView(source, R.id.serial_detail_titlebar, "field 'mTitleBar'");
    target.mBackBtn = Utils.findRequiredViewAsType(source, R.id.serial_title_btn_back, "field 'mBackBtn'", ImageView.class);
    target.mTitleTextView = Utils.findRequiredView(source, R.id.serial_detail_title_tv, "field 'mTitleTextView'");
    target.mCmpPKLayout = Utils.findRequiredView(source, R.id.serial_detail_cmp_ll, "field 'mCmpPKLayout'");
    target.mCmpPKText = Utils.findRequiredViewAsType(source, R.id.serial_detail_cmp_tv, "field 'mCmpPKText'", TextView.class);
    target.mCmpPKImage = Utils.findRequiredViewAsType(source, R.id.serial_detail_cmp_iv, "field 'mCmpPKImage'", ImageView.class);
    target.mAttentionImage = Utils.findRequiredViewAsType(source, R.id.serial_detail_attention_tv, "field 'mAttentionImage'", ImageView.class);
    target.mShareView = Utils.findRequiredViewAsType(source, R.id.serial_detail_share_iv, "field 'mShareView'", ImageView.class);
    target.mTopLine = Utils.findRequiredView(source, R.id.serial_detail_line, "field 'mTopLine'");
    target.mBottomView = Utils.findRequiredView(source, R.id.serial_detail_bottom_ll, "field 'mBottomView'");
    target.mLoanButton = Utils.findRequiredViewAsType(source, R.id.serial_detail_loan_tv, "field 'mLoanButton'", TextView.class);
    target.mEnquiryButton = Utils.findRequiredViewAsType(source, R.id.serial_detail_enquiry, "field 'mEnquiryButton'", TextView.class);
  }

  @Override
  public void unbind() {
    SerialDetailActivity target = this.target;
    // A second call to unbind throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is dropped first so the guard above catches any later call. The fields are then
    // cleared through the local copy.
    this.target = null;

    target.mRootView = null;
    target.mListView = null;
    target.mLoadingView = null;
    target.mTitleBar = null;
    target.mBackBtn = null;
    target.mTitleTextView = null;
    target.mCmpPKLayout = null;
    target.mCmpPKText = null;
    target.mCmpPKImage = null;
    target.mAttentionImage = null;
    target.mShareView = null;
    target.mTopLine = null;
    target.mBottomView = null;
    target.mLoanButton = null;
    target.mEnquiryButton = null;
  }
}
