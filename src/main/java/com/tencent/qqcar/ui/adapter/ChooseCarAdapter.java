/*
 * Binds Car entries from the inherited mDataList into list_car_item rows showing name, level, an
 * optional price and a picture. Row views are found once, then reused through a ViewHolder.
 */
package com.tencent.qqcar.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.qqcar.R;
import com.tencent.qqcar.model.Car;
import com.tencent.qqcar.ui.view.AsyncImageView;

@SuppressLint("ResourceAsColor")
public class ChooseCarAdapter extends AbsListAdapter<Car>{

	private Context mContext;

	public ChooseCarAdapter(Context c, ListView listView) {
		mContext = c;
		// Sets the inherited mListView from the given list.
		mListView = listView;
	}

	/**
	 * Only calls notifyDataSetChanged, so every visible row is bound again through getView.
	 */
	public void changeTheme() {
		notifyDataSetChanged();
	}

	private class ViewHolder {
		TextView txtCarName;
		TextView txtCarLevel;
		TextView txtCarPrice;
		AsyncImageView imgCarPic;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		LayoutInflater inflater = null;
		if (convertView == null) {
			holder = new ViewHolder();
			inflater = LayoutInflater.from(mContext);
			convertView = inflater.inflate(R.layout.list_car_item, null);
			holder.txtCarName = (TextView) convertView
					.findViewById(R.id.txt_car_name);
			holder.txtCarLevel = (TextView) convertView
					.findViewById(R.id.txt_car_level);
			holder.txtCarPrice = (TextView) convertView
					.findViewById(R.id.txt_car_price);
			holder.imgCarPic = (AsyncImageView) convertView
					.findViewById(R.id.img_car_pic);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Car car = mDataList.get(position);
		if (car != null) {
			holder.txtCarName.setText(car.getSerialName());
			holder.txtCarLevel.setText(car.getLevel());
			String price = car.getSerialPrice();
			// An empty or null price hides the price view. It is set visible again when a recycled
			// row gets a price.
			if (!TextUtils.isEmpty(price)) {
				holder.txtCarPrice.setVisibility(View.VISIBLE);
				holder.txtCarPrice.setText(price);
			} else {
				holder.txtCarPrice.setVisibility(View.GONE);
			}
			// Passes the picture URL together with the small_default_car drawable resource.
			holder.imgCarPic.setImageUrl(car.getSerialPic(), R.drawable.small_default_car);
		}
		return convertView;
	}

}
