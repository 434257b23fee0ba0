/*
 * Wires a hot-message row's title, picture, date and divider line into a
 * MsgListAdapter.HotViewHolder and clears them on unbind. unbind works once per binding object.
 */
package com.tencent.qqcar.ui.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tencent.qqcar.R;
import com.tencent.qqcar.ui.view.AsyncImageView;

public class MsgListAdapter$HotViewHolder_ViewBinding implements Unbinder {
    private MsgListAdapter.HotViewHolder target;

    public MsgListAdapter$HotViewHolder_ViewBinding(MsgListAdapter.HotViewHolder target, View source) {
        this.target = target;

        // findRequiredViewAsType fails with an exception naming the quoted field if the id is
        // absent or has the wrong view class.
        target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.msg_hot_title_tv, "field 'mTitleTv'", TextView.class);
        target.mPicIv = Utils.findRequiredViewAsType(source, R.id.msg_hot_iv, "field 'mPicIv'", AsyncImageView.class);
        target.mDateTv = Utils.findRequiredViewAsType(source, R.id.msg_hot_date_tv, "field 'mDateTv'", TextView.class);
        // The divider is kept as a plain View, so findRequiredView does no type cast.
        target.mLineView = Utils.findRequiredView(source, R.id.msg_hot_line, "field 'mLineView'");
    }

    @Override
    public void unbind() {
        MsgListAdapter.HotViewHolder target = this.target;
        // A repeated unbind throws because target was nulled on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields drops the holder's references to the row's views.
        target.mTitleTv = null;
        target.mPicIv = null;
        target.mDateTv = null;
        target.mLineView = null;
    }
}
