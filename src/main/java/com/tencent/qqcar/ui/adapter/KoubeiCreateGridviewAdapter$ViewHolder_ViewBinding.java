/*
 * Connects a KoubeiCreateGridviewAdapter.ViewHolder to one grid cell. The constructor finds the
 * image view and the delete image by id and stores them in the holder, and unbind clears both
 * fields.
 */
package com.tencent.qqcar.ui.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tencent.qqcar.R;
import com.tencent.qqcar.ui.view.AsyncImageView;

public class KoubeiCreateGridviewAdapter$ViewHolder_ViewBinding implements Unbinder {
  private KoubeiCreateGridviewAdapter.ViewHolder target;

  public KoubeiCreateGridviewAdapter$ViewHolder_ViewBinding(KoubeiCreateGridviewAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // The lookup throws if the id is absent or the view is not an AsyncImageView, naming the field
    // in the message.
    target.itemCreateKoubeiAiv = Utils.findRequiredViewAsType(source, R.id.item_create_koubei_aiv, "field 'itemCreateKoubeiAiv'", AsyncImageView.class);
    target.itemCreateKoubeiDeleteAiv = Utils.findRequiredViewAsType(source, R.id.item_create_koubei_delete_aiv, "field 'itemCreateKoubeiDeleteAiv'", ImageView.class);
  }

  @Override
  public void unbind() {
    KoubeiCreateGridviewAdapter.ViewHolder target = this.target;
    // Calling unbind twice throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemCreateKoubeiAiv = null;
    target.itemCreateKoubeiDeleteAiv = null;
  }
}
