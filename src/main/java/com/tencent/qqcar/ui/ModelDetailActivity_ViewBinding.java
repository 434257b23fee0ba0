/*
 * Fills the five annotated view fields of ModelDetailActivity by looking each id up under the
 * given root view, and sets them back to null in unbind.
 */
package com.tencent.qqcar.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tencent.qqcar.R;
import com.tencent.qqcar.ui.view.HeadGradualListView;
import com.tencent.qqcar.ui.view.LoadingView;
import com.tencent.qqcar.ui.view.TitleBar;

public class ModelDetailActivity_ViewBinding implements Unbinder {
  private ModelDetailActivity target;

  public ModelDetailActivity_ViewBinding(ModelDetailActivity target, View source) {
    this.target = target;

    // Each lookup throws, with the field name in its message, if the id is missing or the view has
    // the wrong type.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.model_detail_titlebar, "field 'mTitleBar'", TitleBar.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.model_detail_listview, "field 'mListView'", HeadGradualListView.class);
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.model_detail_loading, "field 'mLoadingView'", LoadingView.class);
    target.mEnquiryButton = Utils.findRequiredViewAsType(source, R.id.model_detail_enquiry, "field 'mEnquiryButton'", TextView.class);
    target.mLoanButton = Utils.findRequiredViewAsType(source, R.id.model_detail_loan_tv, "field 'mLoanButton'", TextView.class);
  }

  @Override
  public void unbind() {
    ModelDetailActivity target = this.target;
    // Unbinding is allowed once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is cleared before the fields are reset.
    this.target = null;

    target.mTitleBar = null;
    target.mListView = null;
    target.mLoadingView = null;
    target.mEnquiryButton = null;
    target.mLoanButton = null;
  }
}
