/*
 * Wires a news row's picture, title and date into a MsgListAdapter.NewsViewHolder and clears them
 * again on unbind. Only one unbind call is allowed per binding object.
 */
package com.tencent.qqcar.ui.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tencent.qqcar.R;
import com.tencent.qqcar.ui.view.AsyncImageView;

public class MsgListAdapter$NewsViewHolder_ViewBinding implements Unbinder {
    private MsgListAdapter.NewsViewHolder target;

    public MsgListAdapter$NewsViewHolder_ViewBinding(MsgListAdapter.NewsViewHolder target, View source) {
        this.target = target;

        // Any of these lookups throws, quoting the field name, when its id is missing from the row
        // or holds another view class.
        target.mIv = Utils.findRequiredViewAsType(source, R.id.msg_news_iv, "field 'mIv'", AsyncImageView.class);
        target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.msg_news_title_tv, "field 'mTitleTv'", TextView.class);
        target.mDateTv = Utils.findRequiredViewAsType(source, R.id.msg_news_date_tv, "field 'mDateTv'", TextView.class);
    }

    @Override
    public void unbind() {
        MsgListAdapter.NewsViewHolder target = this.target;
        // The null check on target turns a second unbind into an IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // The holder's view fields are null from here on.
        target.mIv = null;
        target.mTitleTv = null;
        target.mDateTv = null;
    }
}
