/*
 * Generated ButterKnife binding that fills each view field of a HomeDiscountView from the given
 * root by id, and clears those fields again on unbind. findRequiredViewAsType throws an
 * IllegalStateException naming the quoted field when an id is missing or has another type, so the
 * layout must contain all fourteen ids listed here.
 */
package com.tencent.qqcar.ui.view;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tencent.qqcar.R;

public class HomeDiscountView_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, and that null is what makes a second unbind throw.
     */
    private HomeDiscountView target;

    public HomeDiscountView_ViewBinding(HomeDiscountView target, View view) {
        this.target = target;

        target.mDiscountTitle = Utils.findRequiredViewAsType(view, R.id.item_news_discount_title, "field 'mDiscountTitle'", TextView.class);
        target.mDiscountAll = Utils.findRequiredViewAsType(view, R.id.item_news_discount_all, "field 'mDiscountAll'", TextView.class);

        target.mDiscountAiv1 = Utils.findRequiredViewAsType(view, R.id.item_news_discount_aiv1, "field 'mDiscountAiv1'", AsyncImageView.class);
        target.mDiscountTitleTv1 = Utils.findRequiredViewAsType(view, R.id.item_news_discount_title_tv1, "field 'mDiscountTitleTv1'", TextView.class);
        target.mDiscountPriceTv1 = Utils.findRequiredViewAsType(view, R.id.item_news_discount_price_tv1, "field 'mDiscountPriceTv1'", TextView.class);
        target.mDiscountLayout1 = Utils.findRequiredViewAsType(view, R.id.item_news_discount_layout1, "field 'mDiscountLayout1'", RelativeLayout.class);

        target.mDiscountAiv2 = Utils.findRequiredViewAsType(view, R.id.item_news_discount_aiv2, "field 'mDiscountAiv2'", AsyncImageView.class);
        target.mDiscountTitleTv2 = Utils.findRequiredViewAsType(view, R.id.item_news_discount_title_tv2, "field 'mDiscountTitleTv2'", TextView.class);
        target.mDiscountPriceTv2 = Utils.findRequiredViewAsType(view, R.id.item_news_discount_price_tv2, "field 'mDiscountPriceTv2'", TextView.class);
        target.mDiscountLayout2 = Utils.findRequiredViewAsType(view, R.id.item_news_discount_layout2, "field 'mDiscountLayout2'", RelativeLayout.class);

        target.mDiscountAiv3 = Utils.findRequiredViewAsType(view, R.id.item_news_discount_aiv3, "field 'mDiscountAiv3'", AsyncImageView.class);
        target.mDiscountTitleTv3 = Utils.findRequiredViewAsType(view, R.id.item_news_discount_title_tv3, "field 'mDiscountTitleTv3'", TextView.class);
        target.mDiscountPriceTv3 = Utils.findRequiredViewAsType(view, R.id.item_news_discount_price_tv3, "field 'mDiscountPriceTv3'", TextView.class);
        target.mDiscountLayout3 = Utils.findRequiredViewAsType(view, R.id.item_news_discount_layout3, "field 'mDiscountLayout3'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        // The field is copied and cleared before the view fields are nulled, so a repeated unbind
        // fails at the check instead of running twice.
        HomeDiscountView target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Nulling every field drops the references to the inflated views; after this the host
        // view's fields are null and must not be used.
        target.mDiscountTitle = null;
        target.mDiscountAll = null;
        target.mDiscountAiv1 = null;
        target.mDiscountTitleTv1 = null;
        target.mDiscountPriceTv1 = null;
        target.mDiscountLayout1 = null;

        target.mDiscountAiv2 = null;
        target.mDiscountTitleTv2 = null;
        target.mDiscountPriceTv2 = null;
        target.mDiscountLayout2 = null;

        target.mDiscountAiv3 = null;
        target.mDiscountTitleTv3 = null;
        target.mDiscountPriceTv3 = null;
        target.mDiscountLayout3 = null;
    }
}
