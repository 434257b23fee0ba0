/*
 * Looks up the five views of an anchor video row by id, puts them into
 * LiveAnchorListAdapter.ViewHolder when the binding is constructed, and nulls them on unbind.
 * Every lookup is required, so a row layout without one of these ids, or with a view of another
 * type, throws on creation. Calling unbind twice throws, because the first call clears the holder
 * reference.
 */
package com.tencent.qqcar.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tencent.qqcar.R;
import com.tencent.qqcar.ui.view.AsyncImageView;

public class LiveAnchorListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private LiveAnchorListAdapter.ViewHolder target;

  public LiveAnchorListAdapter$ViewHolder_ViewBinding(LiveAnchorListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.image = Utils.findRequiredViewAsType(source, R.id.anchor_video_aiv, "field 'image'", AsyncImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.anchor_video_title_tv, "field 'title'", TextView.class);
    target.watchNum = Utils.findRequiredViewAsType(source, R.id.anchor_video_watch_num_tv, "field 'watchNum'", TextView.class);
    target.praiseNum = Utils.findRequiredViewAsType(source, R.id.anchor_video_praise_num_tv, "field 'praiseNum'", TextView.class);
    // The adapter shows or hides this image row by row, based on the video's status.
    target.tag = Utils.findRequiredViewAsType(source, R.id.anchor_video_tag_iv, "field 'tag'", ImageView.class);
  }

  @Override
  public void unbind() {
    LiveAnchorListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image = null;
    target.title = null;
    target.watchNum = null;
    target.praiseNum = null;
    target.tag = null;
  }
}
