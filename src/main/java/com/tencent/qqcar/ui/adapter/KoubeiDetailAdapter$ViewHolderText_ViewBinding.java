/*
 * Connects a KoubeiDetailAdapter.ViewHolderText to a text row. It finds the key and value
 * TextViews by id and stores them in the holder, and unbind nulls both fields.
 */
package com.tencent.qqcar.ui.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tencent.qqcar.R;

public class KoubeiDetailAdapter$ViewHolderText_ViewBinding implements Unbinder {
  private KoubeiDetailAdapter.ViewHolderText target;

  public KoubeiDetailAdapter$ViewHolderText_ViewBinding(KoubeiDetailAdapter.ViewHolderText target,
      View source) {
    this.target = target;

    // Each required lookup throws, naming the field, if the id is missing or the view is not a
    // TextView.
    target.mDetailKeyTv = Utils.findRequiredViewAsType(source, R.id.item_koubei_detail_key_tv, "field 'mDetailKeyTv'", TextView.class);
    target.mDetailValueTv = Utils.findRequiredViewAsType(source, R.id.item_koubei_detail_value_tv, "field 'mDetailValueTv'", TextView.class);
  }

  @Override
  public void unbind() {
    KoubeiDetailAdapter.ViewHolderText target = this.target;
    // Calling unbind again throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDetailKeyTv = null;
    target.mDetailValueTv = null;
  }
}
