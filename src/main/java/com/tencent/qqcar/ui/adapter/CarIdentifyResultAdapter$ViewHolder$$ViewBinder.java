/*
 * Fills the three view fields of a car-identify result ViewHolder through Butter Knife. bind looks
 * up each view id in the source, casts it to the field's type and assigns it, then returns an
 * Unbinder. That Unbinder clears the same three fields and can be used only once.
 */
package com.tencent.qqcar.ui.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.tencent.qqcar.R;
import com.tencent.qqcar.ui.view.AsyncImageView;

public class CarIdentifyResultAdapter$ViewHolder$$ViewBinder<T extends CarIdentifyResultAdapter.ViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    ViewHolderUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails with an error when the id is absent from the source. The description
    // string names the field in that error.
    view = finder.findRequiredView(source, R.id.car_identify_item_picture, "field 'mPicture'");
    target.mPicture = finder.castView(view, R.id.car_identify_item_picture, "field 'mPicture'");
    view = finder.findRequiredView(source, R.id.car_identify_item_name, "field 'mNameTv'");
    target.mNameTv = finder.castView(view, R.id.car_identify_item_name, "field 'mNameTv'");
    view = finder.findRequiredView(source, R.id.car_identify_item_similarity, "field 'mSimilarityTv'");
    target.mSimilarityTv = finder.castView(view, R.id.car_identify_item_similarity, "field 'mSimilarityTv'");
    return unbinder;
  }

  /**
   * Subclasses can override this method to supply a different unbinder.
   */
  protected ViewHolderUnbinder<T> createUnbinder(T target) {
    return new ViewHolderUnbinder<>(target);
  }

  protected static class ViewHolderUnbinder<T extends CarIdentifyResultAdapter.ViewHolder> implements Unbinder {
    private T target;

    protected ViewHolderUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // target is null after the first unbind, so a second call throws instead of clearing again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearFields(target);
      target = null;
    }

    protected void clearFields(T target) {
      target.mPicture = null;
      target.mNameTv = null;
      target.mSimilarityTv = null;
    }
  }
}
