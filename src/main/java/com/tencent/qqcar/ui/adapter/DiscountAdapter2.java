/*
 * Shows discount entries in a ListView, each row with a picture loaded from a URL, a name, a
 * discounted price and a formatted discount amount. The list is passed once to the constructor and
 * kept by reference with no setter, so changes to it appear only after the caller notifies the
 * adapter. Rows are reused through a holder that keeps the four views.
 */
package com.tencent.qqcar.ui.adapter;

import android.content.Context;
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

public class DiscountAdapter2 extends BaseAdapter {
	private List<Discount> discounts;
	private Context context;
	
	public DiscountAdapter2(Context context, List<Discount> discounts) {
		this.context = context;
		this.discounts = discounts;
	}

	public Discount getDiscount(int position) {
		return ListUtils.getItem(discounts, position);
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
		DiscountViewHolder holder = null;
		if (convertView == null) {
			holder = new DiscountViewHolder();
			// Inflated with a null parent, so layout attributes on the item's root element are not
			// applied.
			convertView = LayoutInflater.from(context).inflate(R.layout.list_discount_item, null);
			holder.picView = (AsyncImageView) convertView.findViewById(R.id.car_discount_item_pic);
			holder.nameText = (TextView) convertView.findViewById(R.id.car_discount_item_name_tv);
			holder.lowPriceText = (TextView) convertView.findViewById(R.id.car_discount_item_lowprice);
			holder.amountText = (TextView) convertView.findViewById(R.id.car_discount_item_amount);
			convertView.setTag(holder);
		} else {
			holder = (DiscountViewHolder) convertView.getTag();
		}

		Discount discount = getDiscount(position);
		// Views are filled only when an entry exists at this position.
		if(discount != null){
			holder.picView.setImageUrl(discount.getSserial_pic(),R.drawable.small_default_car);
			holder.nameText.setText(discount.getSserial_name());
			holder.lowPriceText.setText(discount.getSdiscount_price());
			// getString substitutes the discount amount into the placeholder of the
			// car_discount_amount string resource.
			holder.amountText.setText(context.getString(R.string.car_discount_amount, discount.getSdiscount_amount()));
		}
		
		return convertView;
	}

	private static class DiscountViewHolder {
		AsyncImageView picView;
		TextView nameText;
		TextView lowPriceText;
		TextView amountText;
	}
}
