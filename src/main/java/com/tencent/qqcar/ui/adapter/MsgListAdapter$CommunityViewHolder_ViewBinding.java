/*
 * Wires the five views of a community message row into a MsgListAdapter.CommunityViewHolder and
 * clears them on unbind. The constructor fills every field from the row, and unbind nulls them and
 * allows just one call.
 */
package com.tencent.qqcar.ui.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tencent.qqcar.R;
import com.tencent.qqcar.ui.view.AsyncImageView;

public class MsgListAdapter$CommunityViewHolder_ViewBinding implements Unbinder {
    private MsgListAdapter.CommunityViewHolder target;

    public MsgListAdapter$CommunityViewHolder_ViewBinding(MsgListAdapter.CommunityViewHolder target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when the id is missing or the view has another class; the
        // quoted field name appears in that message.
        target.mHeadIv = Utils.findRequiredViewAsType(source, R.id.msg_community_icon, "field 'mHeadIv'", AsyncImageView.class);
        target.mNameTv = Utils.findRequiredViewAsType(source, R.id.msg_community_name, "field 'mNameTv'", TextView.class);
        target.mDateTv = Utils.findRequiredViewAsType(source, R.id.msg_community_date, "field 'mDateTv'", TextView.class);
        target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.msg_community_title, "field 'mTitleTv'", TextView.class);
        target.mContentTv = Utils.findRequiredViewAsType(source, R.id.msg_community_content, "field 'mContentTv'", TextView.class);
    }

    @Override
    public void unbind() {
        MsgListAdapter.CommunityViewHolder target = this.target;
        // Clearing target first makes a second unbind throw rather than pass quietly.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this, the holder's view fields are null, so they must not be touched until the
        // holder is bound again.
        target.mHeadIv = null;
        target.mNameTv = null;
        target.mDateTv = null;
        target.mTitleTv = null;
        target.mContentTv = null;
    }
}
