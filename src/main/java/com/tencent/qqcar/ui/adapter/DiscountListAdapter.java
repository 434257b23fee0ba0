/*
 * Adds a marker to DiscountAdapter2's rows for logged-in users. The base adapter builds and fills
 * every row view. Afterwards, if setLoggedIn(true) has been called and the row's Discount reports
 * isNew, this class rewrites the name text with the car_discount_new_name format around the series
 * name. Until setLoggedIn is called, loggedIn is false and rows look exactly as the base adapter
 * makes them.
 */
package com.tencent.qqcar.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.qqcar.R;
import com.tencent.qqcar.model.Discount;

import java.util.List;

/**
 * 降价车系列表；登录用户看得到自上次查看后新出的降价(标"新")
 */
public class DiscountListAdapter extends DiscountAdapter2 {
    private final Context context;
    private boolean loggedIn;

    public DiscountListAdapter(Context context, List<Discount> discounts) {
        super(context, discounts);
        this.context = context;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        Discount discount = getDiscount(position);
        // All three conditions must hold. In every other case the name keeps the text
        // super.getView left in it, and a null Discount is simply passed over.
        if (loggedIn && discount != null && discount.isNew()) {
            TextView nameText = (TextView) view.findViewById(R.id.car_discount_item_name_tv);
            nameText.setText(context.getString(R.string.car_discount_new_name, discount.getSserial_name()));
        }
        return view;
    }
}
