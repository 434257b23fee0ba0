/*
 * Fills and clears the two view fields of AboutActivity. The constructor looks up each required
 * view by id under the given root view and casts it to its field type. unbind nulls the fields.
 */
package com.tencent.qqcar.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tencent.qqcar.R;
import com.tencent.qqcar.ui.view.TitleBar;

public class AboutActivity_ViewBinding implements Unbinder {
  private AboutActivity target;

  public AboutActivity_ViewBinding(AboutActivity target, View source) {
    this.target = target;

    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.about_title_bar, "field 'mTitleBar'", TitleBar.class);
    target.mVersionTv = Utils.findRequiredViewAsType(source, R.id.about_app_version, "field 'mVersionTv'", TextView.class);
  }

  @Override
  public void unbind() {
    AboutActivity target = this.target;
    // A second unbind call throws, because target was already set to null by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.mVersionTv = null;
  }
}
