/*
 * Shows one row per discount offer: the series picture, name, level, discounted price and discount
 * amount, plus the guide price with a strike-through. Items come from the list handed to the
 * constructor. getDiscount is the typed lookup that both getItem and getView go through.
 */
package com.tencent.qqcar.ui.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tencent.qqcar.R;
import com.tencent.qqcar.model.Discount;
import com.tencent.qqcar.ui.view.AsyncImageView;
import com.tencent.qqcar.utils.ListUtils;

import java.util.List;

/**
 * 车型优惠活动 BaseAdapter
 */
public class DiscountAdapter extends BaseAdapter {

    private Context context;
    private List<Discount> discounts;

    public DiscountAdapter(Context context, List<Discount> discounts) {
        this.context = context;
        this.discounts = discounts;
    }

    /**
     * Typed lookup that getItem and getView share, so both read items the same way.
     */
    public Discount getDiscount(int position) {
        return ListUtils.get(discounts, position);
    }

    @Override
    public int getCount() {
        return ListUtils.size(discounts);
    }

    @Override
    public Object getItem(int position) {
        return getDiscount(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        DiscountHolder holder;
        if (view == null) {
            holder = new DiscountHolder();

            view = LayoutInflater.from(context).inflate(
                    R.layout.list_search_discount_item, null);

            holder.picView = (AsyncImageView) view.findViewById(R.id.search_discount_item_pic);
            holder.nameView = (TextView) view.findViewById(R.id.search_discount_item_name_tv);
            holder.levelView = (TextView) view.findViewById(R.id.search_discount_item_level_tv);
            holder.lowPriceView = (TextView) view.findViewById(R.id.search_discount_item_lowprice);
            holder.guidePriceView = (TextView) view.findViewById(R.id.search_discount_item_price);
            holder.amountView = (TextView) view.findViewById(R.id.search_discount_item_amount);
            view.setTag(holder);
        } else {
            holder = (DiscountHolder) view.getTag();
        }

        // Fields are bound only when the discount at this position is not null.
        Discount discount = getDiscount(position);
        if (null != discount) {
            holder.picView.setImageUrl(discount.getSserial_pic(),
                    R.drawable.small_default_car);
            holder.nameView.setText(discount.getSserial_name());
            holder.levelView.setText(discount.getSserial_level());
            holder.lowPriceView.setText(discount.getSdiscount_price());
            holder.amountView.setText(discount.getSdiscount_amount());
            // The strike-through span covers the whole guide price, from index 0 to its length.
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge outside the span.
            SpannableString spannableString = new SpannableString(discount.getSguide_price());
            spannableString.setSpan(new StrikethroughSpan(), 0, spannableString.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.guidePriceView.setText(spannableString);
        }

        return view;
    }

    /**
     * Caches the row's child views in the view tag so recycled rows skip findViewById.
     */
    private static class DiscountHolder {

        AsyncImageView picView;
        TextView nameView;
        TextView levelView;
        TextView lowPriceView;
        TextView guidePriceView;
        TextView amountView;
    }
}
