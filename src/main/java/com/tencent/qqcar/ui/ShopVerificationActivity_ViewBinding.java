/*
 * Fills the three view fields of ShopVerificationActivity from a root view and clears them again
 * on unbind; ButterKnife.bind in the activity's onCreate creates this binder.
 */
package com.tencent.qqcar.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tencent.qqcar.R;
import com.tencent.qqcar.ui.view.TitleBar;

public class ShopVerificationActivity_ViewBinding implements Unbinder {
  private ShopVerificationActivity target;

  public ShopVerificationActivity_ViewBinding(ShopVerificationActivity target, View source) {
    this.target = target;

    // Each lookup throws with the quoted field name if the id is absent from the layout or the
    // view has a different type.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.shop_veri_title_bar, "field 'mTitleBar'", TitleBar.class);
    target.mScanButton = Utils.findRequiredViewAsType(source, R.id.shop_veri_scan_btn, "field 'mScanButton'", TextView.class);
    target.mInputButton = Utils.findRequiredViewAsType(source, R.id.shop_veri_input_btn, "field 'mInputButton'", TextView.class);
  }

  @Override
  public void unbind() {
    ShopVerificationActivity target = this.target;
    // A second unbind is rejected; nulling target first marks the binder as spent.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.mScanButton = null;
    target.mInputButton = null;
  }
}
