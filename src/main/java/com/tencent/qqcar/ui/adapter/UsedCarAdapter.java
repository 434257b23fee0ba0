/*
 * Shows used-car rows: the name, licensing date, mileage, price, a picture loaded by URL with a
 * fallback image, and up to three tag icons. setCars replaces the whole list and redraws. Rows are
 * looked up by position through ListUtils, so a position outside the list gives a null car and
 * leaves the recycled row as it was.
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
import com.tencent.qqcar.model.UsedCar;
import com.tencent.qqcar.ui.view.AsyncImageView;
import com.tencent.qqcar.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class UsedCarAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<UsedCar> cars;

    private static class CarViewHolder {
        TextView carName;
        TextView buyYear;
        TextView driveMiles;
        TextView price;

        AsyncImageView carPic;
        ImageView tagValueIcon;
        ImageView urgentIcon;
        ImageView quasiNewIcon;
    }

    public UsedCarAdapter(Activity activity) {
        this.inflater = LayoutInflater.from(activity);
        // Starts as an empty list that setCars refills in place.
        this.cars = new ArrayList<UsedCar>();
    }

    public UsedCar getCar(int position) {
        return ListUtils.getItem(cars, position);
    }

    /**
     * Contents are copied into the adapter's own list. A null or empty argument clears the list,
     * and the list is redrawn in every case.
     */
    public void setCars(List<UsedCar> list) {
        cars.clear();
        if(list != null && list.size() > 0) {
            cars.addAll(list);
        }
        notifyDataSetChanged();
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
        View cView = convertView;
        CarViewHolder holder;
        if(cView == null) {
            holder = new CarViewHolder();
            cView = inflater.inflate(R.layout.list_escar_item, null);
            holder.carName = (TextView) cView.findViewById(R.id.txt_car_name);
            holder.buyYear = (TextView) cView.findViewById(R.id.txt_buy_year);
            holder.driveMiles = (TextView) cView.findViewById(R.id.txt_drive_miles);
            holder.price = (TextView) cView.findViewById(R.id.txt_car_price);
            holder.carPic = (AsyncImageView) cView.findViewById(R.id.img_car_pic);
            holder.tagValueIcon = (ImageView) cView.findViewById(R.id.iv_tag_value);
            holder.urgentIcon = (ImageView) cView.findViewById(R.id.iv_tag_urgent);
            holder.quasiNewIcon = (ImageView) cView.findViewById(R.id.iv_tag_quasinew);
            cView.setTag(holder);
        } else {
            holder = (CarViewHolder) cView.getTag();
        }

        UsedCar car = getCar(position);
        if(car != null) {
            holder.carName.setText(car.getName());
            holder.buyYear.setText(car.getLicensedDate());
            holder.driveMiles.setText(car.getMileage());
            holder.price.setText(car.getPrice());
            // small_default_car is passed along with the URL as the fallback image.
            holder.carPic.setImageUrl(car.getPic(), R.drawable.small_default_car);
            // Each tag icon's visibility is set on every bind, hidden when its flag is false, so a
            // recycled row never keeps another car's tags.
            holder.tagValueIcon.setVisibility(car.isValuable() ? View.VISIBLE : View.GONE);
            holder.urgentIcon.setVisibility(car.isUrgentSale() ? View.VISIBLE : View.GONE);
            holder.quasiNewIcon.setVisibility(car.isQuasiNew() ? View.VISIBLE : View.GONE);
        }

        return cView;
    }

}
