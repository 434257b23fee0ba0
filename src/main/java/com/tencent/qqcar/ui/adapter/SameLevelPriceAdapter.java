/*
 * Lists car series of a similar level, each row with a picture, name, price and three badges:
 * limited sale (mall icon), discount and new. setCars stores the given list itself and triggers no
 * redraw, so rows change only when the list view next redraws. getView fills each new or recycled
 * row through SerialPriceViewHolder.
 */
package com.tencent.qqcar.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.qqcar.R;
import com.tencent.qqcar.model.Car;
import com.tencent.qqcar.ui.view.AsyncImageView;
import com.tencent.qqcar.utils.ListUtils;

import java.util.List;

public class SameLevelPriceAdapter extends BaseAdapter {

    private Activity activity;
    private List<Car> cars;

    public SameLevelPriceAdapter(Activity activity) {
        this.activity = activity;
    }

    public Car getCar(int position) {
        return ListUtils.get(cars, position);
    }

    /**
     * The list is kept as given, not copied, and no notifyDataSetChanged is called here.
     */
    public void setCars(List<Car> cars) {
        this.cars = cars;
    }

    @Override
    public int getCount() {
        return ListUtils.size(cars);
    }

    @Override
    public Object getItem(int position) {
        return getCar(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SerialPriceViewHolder holder = null;
        if (null == convertView) {
            holder = new SerialPriceViewHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.list_same_level_price_item, null);
            holder.picView = (AsyncImageView) convertView.findViewById(R.id.slp_car_pic);
            holder.nameView = (TextView) convertView.findViewById(R.id.slp_car_name);
            holder.priceView = (TextView) convertView.findViewById(R.id.slp_car_price);
            holder.mallIcon = (ImageView) convertView.findViewById(R.id.iv_has_mall);
            holder.newIcon = (ImageView) convertView.findViewById(R.id.iv_has_new);
            holder.discountIcon = (ImageView) convertView.findViewById(R.id.iv_has_discount);

            convertView.setTag(holder);
        } else {
            holder = (SerialPriceViewHolder) convertView.getTag();
        }

        // Each badge is set to shown or gone from its own flag on every bind, so a recycled row
        // never keeps a badge from an earlier car.
        Car car = getCar(position);
        if (car != null) {
            holder.nameView.setText(car.getSerialName());

            String price = car.getSerialPrice();
            holder.priceView.setText(price);
            holder.mallIcon.setVisibility(car.isLimitedSell() ? View.VISIBLE : View.GONE);
            holder.discountIcon.setVisibility(car.isDiscount() ? View.VISIBLE : View.GONE);    // 折扣
            holder.newIcon.setVisibility(car.isNew() ? View.VISIBLE : View.GONE);    // 最新
            // The series picture loads from its URL, with small_default_car passed as the default
            // image.
            holder.picView.setImageUrl(car.getSerialPic(), R.drawable.small_default_car);
        }

        return convertView;
    }

    private static class SerialPriceViewHolder {
        AsyncImageView picView;
        ImageView mallIcon;
        ImageView newIcon;
        ImageView discountIcon;
        TextView nameView;
        TextView priceView;
    }
}
