/*
 * Binds the four view fields of ShopVerificationInputActivity from a root view and clears them on
 * unbind.
 */
package com.tencent.qqcar.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tencent.qqcar.R;
import com.tencent.qqcar.ui.view.TitleBar;

public class ShopVerificationInputActivity_ViewBinding implements Unbinder {
  private ShopVerificationInputActivity target;

  public ShopVerificationInputActivity_ViewBinding(ShopVerificationInputActivity target,
      View source) {
    this.target = target;

    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.shop_veri_input_title_bar, "field 'mTitleBar'", TitleBar.class);
    // The search row is looked up as a plain View, so no cast is checked for it; the other three
    // must match their declared types.
    target.mSearchLayout = Utils.findRequiredView(source, R.id.shop_veri_input_search_rl, "field 'mSearchLayout'");
    target.mSearchEdit = Utils.findRequiredViewAsType(source, R.id.shop_veri_input_search_et, "field 'mSearchEdit'", EditText.class);
    target.mEditTipText = Utils.findRequiredViewAsType(source, R.id.shop_veri_input_search_tv, "field 'mEditTipText'", TextView.class);
  }

  @Override
  public void unbind() {
    ShopVerificationInputActivity target = this.target;
    // Calling unbind twice throws, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to the views.
    target.mTitleBar = null;
    target.mSearchLayout = null;
    target.mSearchEdit = null;
    target.mEditTipText = null;
  }
}
