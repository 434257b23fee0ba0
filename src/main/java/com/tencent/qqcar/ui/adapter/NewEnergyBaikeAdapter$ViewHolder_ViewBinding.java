/*
 * Wires the picture and title views of an encyclopedia row into a NewEnergyBaikeAdapter.ViewHolder
 * and clears them on unbind. Only one unbind is allowed per binding object.
 */
package com.tencent.qqcar.ui.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tencent.qqcar.R;
import com.tencent.qqcar.ui.view.AsyncImageView;

public class NewEnergyBaikeAdapter$ViewHolder_ViewBinding implements Unbinder {
    private NewEnergyBaikeAdapter.ViewHolder target;

    public NewEnergyBaikeAdapter$ViewHolder_ViewBinding(NewEnergyBaikeAdapter.ViewHolder target, View source) {
        this.target = target;

        // findRequiredViewAsType throws, quoting the field name, if the id is absent from the row
        // or the view has another class.
        target.mBaikeIv = Utils.findRequiredViewAsType(source, R.id.new_energy_baike_img, "field 'mBaikeIv'", AsyncImageView.class);
        target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.new_energy_baike_title, "field 'mTitleTv'", TextView.class);
    }

    @Override
    public void unbind() {
        NewEnergyBaikeAdapter.ViewHolder target = this.target;
        // A second unbind finds target null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Drops both view references held by the holder.
        target.mBaikeIv = null;
        target.mTitleTv = null;
    }
}
