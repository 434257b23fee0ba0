/*
 * ButterKnife binding for LoginActivity: the constructor finds the back, QQ and Weixin views in
 * source by ID and assigns them to the activity's fields, and unbind clears them.
 */
package com.tencent.qqcar.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tencent.qqcar.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    this.target = target;

    target.mBack = Utils.findRequiredViewAsType(source, R.id.title_bar_btn_back, "field 'mBack'", ImageView.class);
    target.mQQuick = Utils.findRequiredViewAsType(source, R.id.qquick, "field 'mQQuick'", TextView.class);
    target.mWeiXinQuick = Utils.findRequiredViewAsType(source, R.id.wxuick, "field 'mWeiXinQuick'", TextView.class);
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // A second unbind call throws, because the first one nulls the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBack = null;
    target.mQQuick = null;
    target.mWeiXinQuick = null;
  }
}
