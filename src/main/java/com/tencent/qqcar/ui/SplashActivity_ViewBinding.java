/*
 * Binds the two splash views by id into SplashActivity's fields when constructed;
 * findRequiredViewAsType fails if a view is missing or has the wrong type. unbind nulls both
 * fields and clears the target, so calling it a second time throws IllegalStateException.
 */
package com.tencent.qqcar.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tencent.qqcar.R;

public class SplashActivity_ViewBinding implements Unbinder {
  private SplashActivity target;

  public SplashActivity_ViewBinding(SplashActivity target, View view) {
    this.target = target;

    target.mSplashIv = Utils.findRequiredViewAsType(view, R.id.splash_iv, "field 'mSplashIv'", ImageView.class);
    target.mAdRootLayout = Utils.findRequiredViewAsType(view, R.id.splash_ad_root_view, "field 'mAdRootLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    SplashActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSplashIv = null;
    target.mAdRootLayout = null;
  }
}
