/*
 * Binds the picture, title and time views of a series video row into
 * SerialVideoAdapter.ViewHolder, and releases them on unbind; a second unbind throws instead of
 * clearing again.
 */
package com.tencent.qqcar.ui.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tencent.qqcar.R;
import com.tencent.qqcar.ui.view.AsyncImageView;

public class SerialVideoAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SerialVideoAdapter.ViewHolder target;

  public SerialVideoAdapter$ViewHolder_ViewBinding(SerialVideoAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup fails with an error naming the quoted field if the id is absent under source or
    // the view has another class.
    target.img = Utils.findRequiredViewAsType(source, R.id.serial_video_pic_aiv, "field 'img'", AsyncImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.serial_video_name_tv, "field 'title'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.serial_video_time_tv, "field 'time'", TextView.class);
  }

  @Override
  public void unbind() {
    SerialVideoAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.img = null;
    target.title = null;
    target.time = null;
  }
}
