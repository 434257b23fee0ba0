/*
 * Wires the five views of a message-centre row into a MsgCenterAdapter.CenterViewHolder and later
 * clears them. The constructor fills every field from the row view, and unbind nulls them again.
 * Each binding object serves one holder, and unbind may be called only once.
 */
package com.tencent.qqcar.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tencent.qqcar.R;
import com.tencent.qqcar.ui.view.AsyncImageView;

public class MsgCenterAdapter$CenterViewHolder_ViewBinding implements Unbinder {
    private MsgCenterAdapter.CenterViewHolder target;

    /**
     * Looks each view up by id under source and writes it straight into the holder's
     * package-visible fields, so the holder can be used as soon as this returns.
     */
    public MsgCenterAdapter$CenterViewHolder_ViewBinding(MsgCenterAdapter.CenterViewHolder target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is absent from the inflated layout or the view
        // is not of the given class; the quoted field name appears in that error.
        target.mIconIv = Utils.findRequiredViewAsType(source, R.id.msg_module_icon_iv, "field 'mIconIv'", AsyncImageView.class);
        target.mRedDotIv = Utils.findRequiredViewAsType(source, R.id.msg_module_red_dot_iv, "field 'mRedDotIv'", ImageView.class);
        target.mUnreadTv = Utils.findRequiredViewAsType(source, R.id.msg_module_unread_tv, "field 'mUnreadTv'", TextView.class);
        target.mArrowIv = Utils.findRequiredViewAsType(source, R.id.msg_module_arrow_iv, "field 'mArrowIv'", ImageView.class);
        target.mNameTv = Utils.findRequiredViewAsType(source, R.id.msg_module_name_tv, "field 'mNameTv'", TextView.class);
    }

    @Override
    public void unbind() {
        MsgCenterAdapter.CenterViewHolder target = this.target;
        // A second unbind finds target already null and throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Dropping the view references lets the holder outlive its layout without keeping the
        // views reachable.
        target.mIconIv = null;
        target.mRedDotIv = null;
        target.mUnreadTv = null;
        target.mArrowIv = null;
        target.mNameTv = null;
    }
}
