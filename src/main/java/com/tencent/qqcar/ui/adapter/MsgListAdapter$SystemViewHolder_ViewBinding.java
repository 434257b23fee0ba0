/*
 * Wires a system message row's icon, title, date and content views into a
 * MsgListAdapter.SystemViewHolder and clears them on unbind. The constructor fills every field,
 * and unbind allows a single call.
 */
package com.tencent.qqcar.ui.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tencent.qqcar.R;
import com.tencent.qqcar.ui.view.AsyncImageView;

public class MsgListAdapter$SystemViewHolder_ViewBinding implements Unbinder {
    private MsgListAdapter.SystemViewHolder target;

    public MsgListAdapter$SystemViewHolder_ViewBinding(MsgListAdapter.SystemViewHolder target, View source) {
        this.target = target;

        // findRequiredViewAsType throws with the quoted field name if the row lacks this id or the
        // view is not of the requested class.
        target.mIconIv = Utils.findRequiredViewAsType(source, R.id.msg_system_icon, "field 'mIconIv'", AsyncImageView.class);
        target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.msg_system_title, "field 'mTitleTv'", TextView.class);
        target.mDateTv = Utils.findRequiredViewAsType(source, R.id.msg_system_date, "field 'mDateTv'", TextView.class);
        target.mContentTv = Utils.findRequiredViewAsType(source, R.id.msg_system_content, "field 'mContentTv'", TextView.class);
    }

    @Override
    public void unbind() {
        MsgListAdapter.SystemViewHolder target = this.target;
        // target is nulled on the first unbind, so a second call reaches this throw.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Releases each view reference the constructor set on the holder.
        target.mIconIv = null;
        target.mTitleTv = null;
        target.mDateTv = null;
        target.mContentTv = null;
    }
}
