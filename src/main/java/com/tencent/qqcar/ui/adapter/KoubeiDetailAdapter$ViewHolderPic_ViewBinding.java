/*
 * Connects a KoubeiDetailAdapter.ViewHolderPic to a picture row by finding its AsyncImageView by
 * id, and clears that field on unbind.
 */
package com.tencent.qqcar.ui.adapter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tencent.qqcar.R;
import com.tencent.qqcar.ui.view.AsyncImageView;

public class KoubeiDetailAdapter$ViewHolderPic_ViewBinding implements Unbinder {
  private KoubeiDetailAdapter.ViewHolderPic target;

  public KoubeiDetailAdapter$ViewHolderPic_ViewBinding(KoubeiDetailAdapter.ViewHolderPic target,
      View source) {
    this.target = target;

    // Throws, naming the field, if the row lacks this id or the view has another type.
    target.itemKoubeiDetailAiv = Utils.findRequiredViewAsType(source, R.id.item_koubei_detail_aiv, "field 'itemKoubeiDetailAiv'", AsyncImageView.class);
  }

  @Override
  public void unbind() {
    KoubeiDetailAdapter.ViewHolderPic target = this.target;
    // A second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemKoubeiDetailAiv = null;
  }
}
