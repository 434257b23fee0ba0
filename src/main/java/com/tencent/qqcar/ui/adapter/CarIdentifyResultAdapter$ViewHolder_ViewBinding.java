package com.tencent.qqcar.ui.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tencent.qqcar.R;
import com.tencent.qqcar.ui.view.AsyncImageView;

/**
 * Binds the views of ViewHolder by id (the 8.8.1 form of its $$ViewBinder). A missing
 * view or one of the wrong type makes the constructor throw.
 */
public class CarIdentifyResultAdapter$ViewHolder_ViewBinding implements Unbinder {
  private CarIdentifyResultAdapter.ViewHolder target;

  public CarIdentifyResultAdapter$ViewHolder_ViewBinding(CarIdentifyResultAdapter.ViewHolder target, View source) {
    this.target = target;

    target.mPicture = Utils.findRequiredViewAsType(source, R.id.car_identify_item_picture, "field 'mPicture'", AsyncImageView.class);
    target.mNameTv = Utils.findRequiredViewAsType(source, R.id.car_identify_item_name, "field 'mNameTv'", TextView.class);
    target.mSimilarityTv = Utils.findRequiredViewAsType(source, R.id.car_identify_item_similarity, "field 'mSimilarityTv'", TextView.class);
  }

  @Override
  public void unbind() {
    CarIdentifyResultAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPicture = null;
    target.mNameTv = null;
    target.mSimilarityTv = null;
  }
}
