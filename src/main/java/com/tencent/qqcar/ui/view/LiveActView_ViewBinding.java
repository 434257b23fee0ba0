/*
 * Binds LiveActView's annotated fields to the inflated layout's views by id. Each view must be
 * present, and unbind() nulls all six fields so the views are no longer referenced.
 */
package com.tencent.qqcar.ui.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.tencent.qqcar.R;

public class LiveActView_ViewBinding implements Unbinder {
  private LiveActView target;

  public LiveActView_ViewBinding(LiveActView target, View source) {
    this.target = target;

    // Each lookup requires the view to exist; the quoted field name identifies which one is
    // missing in the failure message.
    target.mLiveActReCmdImage = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.live_act_recmd_aiv, "field 'mLiveActReCmdImage'", AsyncImageView.class);
    target.mLiveActRootView = butterknife.internal.Utils.findRequiredView(source, R.id.live_act_root_ll, "field 'mLiveActRootView'");
    target.mLiveActImage = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.live_act_img_aiv, "field 'mLiveActImage'", AsyncImageView.class);
    target.mLiveActTitle1 = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.live_act_title_tv, "field 'mLiveActTitle1'", TextView.class);
    target.mLiveActContent1 = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.live_act_content_tv, "field 'mLiveActContent1'", TextView.class);
    target.mLiveActCloseLayout = butterknife.internal.Utils.findRequiredView(source, R.id.live_act_close_ll, "field 'mLiveActCloseLayout'");
  }

  @Override
  public void unbind() {
    LiveActView target = this.target;
    // Unbinding is allowed once; a second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before nulling the fields, so this binder also drops its reference to the view.
    this.target = null;

    target.mLiveActReCmdImage = null;
    target.mLiveActRootView = null;
    target.mLiveActImage = null;
    target.mLiveActTitle1 = null;
    target.mLiveActContent1 = null;
    target.mLiveActCloseLayout = null;
  }
}
