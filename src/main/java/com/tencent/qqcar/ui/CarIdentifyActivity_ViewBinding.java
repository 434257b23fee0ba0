/*
 * Connects CarIdentifyActivity's three annotated view fields to views in a layout and clears them
 * again. The constructor looks each id up in source and fails through Utils when a view is missing
 * or has the wrong type; unbind nulls the fields and may run only once, since a second call throws
 * IllegalStateException.
 */
package com.tencent.qqcar.ui;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tencent.qqcar.R;
import com.tencent.qqcar.ui.view.AsyncImageView;
import com.tencent.qqcar.ui.view.LoadingView;

public class CarIdentifyActivity_ViewBinding implements Unbinder {
  private CarIdentifyActivity target;

  public CarIdentifyActivity_ViewBinding(CarIdentifyActivity target, View source) {
    this.target = target;

    target.mImageView = Utils.findRequiredViewAsType(source, R.id.car_identify_preview_iv, "field 'mImageView'", AsyncImageView.class);
    target.mRootLayout = Utils.findRequiredViewAsType(source, R.id.car_identify_root_view, "field 'mRootLayout'", RelativeLayout.class);
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.car_identify_loading_view, "field 'mLoadingView'", LoadingView.class);
  }

  @Override
  public void unbind() {
    CarIdentifyActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImageView = null;
    target.mRootLayout = null;
    target.mLoadingView = null;
  }
}
