/*
 * Fills CameraActivity's three bound view fields from the given root view and sets them back to
 * null on unbind; ButterKnife.bind in CameraActivity.initViews is what creates this binding.
 */
package com.tencent.qqcar.ui;

import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tencent.qqcar.R;
import com.tencent.qqcar.ui.view.TitleBar;

public class CameraActivity_ViewBinding implements Unbinder {
  private CameraActivity target;

  public CameraActivity_ViewBinding(CameraActivity target, View source) {
    this.target = target;

    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.shop_scan_title_bar, "field 'mTitleBar'", TitleBar.class);
    target.mDescText = Utils.findRequiredViewAsType(source, R.id.shop_scan_desc, "field 'mDescText'", TextView.class);
    target.surfaceView = Utils.findRequiredViewAsType(source, R.id.shop_scan_preview_sv, "field 'surfaceView'", SurfaceView.class);
  }

  @Override
  public void unbind() {
    CameraActivity target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.mDescText = null;
    target.surfaceView = null;
  }
}
