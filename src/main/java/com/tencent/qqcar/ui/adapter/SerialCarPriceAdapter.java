/*
 * Shows a list of car serials, each row with its name, manufacturer, level, lowest price and
 * picture. setCars only replaces the list reference, so the caller must notify the adapter for the
 * rows to refresh. getView reuses a holder cached in the row tag and rebinds every text and the
 * image on each call.
 */
package com.tencent.qqcar.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tencent.qqcar.R;
import com.tencent.qqcar.model.Car;
import com.tencent.qqcar.ui.view.AsyncImageView;
import com.tencent.qqcar.utils.ListUtils;

import java.util.List;

public class SerialCarPriceAdapter extends BaseAdapter {

    private List<Car> cars;
    private Context context;

    public SerialCarPriceAdapter(Context context) {
        this.context = context;
    }

    /**
     * The list is not copied and no change is signalled; changes show only after the adapter is
     * notified.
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
        return ListUtils.get(cars, position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CarPriceViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new CarPriceViewHolder();

            convertView = LayoutInflater.from(context).inflate(R.layout.list_dealer_home_serial_car_price_item, null);

            viewHolder.line = convertView.findViewById(R.id.item_dealer_home_car_line);
            viewHolder.carPic = (AsyncImageView) convertView.findViewById(R.id.item_dealer_home_car_pic_ig);
            viewHolder.serialName = (TextView) convertView.findViewById(R.id.item_dealer_home_serial_name_tv);
            viewHolder.manuName = (TextView) convertView.findViewById(R.id.item_dealer_home_manu_name_tv);
            viewHolder.carType = (TextView) convertView.findViewById(R.id.item_dealer_home_car_type_tv);
            viewHolder.carPrice = (TextView) convertView.findViewById(R.id.item_dealer_home_car_price_tv);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CarPriceViewHolder) convertView.getTag();
        }
        // getItem returns the car through ListUtils.get, so a missing entry is skipped here rather
        // than bound.
        Car car = (Car) getItem(position);
        if (car != null) {
            // The line is set visible on every bind, so any row reused from elsewhere gets its
            // divider back.
            viewHolder.line.setVisibility(View.VISIBLE);
            viewHolder.serialName.setText(car.getSerialName());
            viewHolder.manuName.setText(car.getManuName());
            viewHolder.carType.setText(car.getLevel());
            // The price text is the lowest price with the localized suffix resource appended to
            // it.
            viewHolder.carPrice.setText(car.getLowestPrice() + context.getResources().getString(R.string.dealer_home_dealer_lowest_price));
            // The default car drawable is used as the image placeholder for the serial picture
            // URL.
            viewHolder.carPic.setImageUrl(car.getSerialPic(), R.drawable.small_default_car);
        }

        return convertView;
    }

    static class CarPriceViewHolder {
        View line;
        AsyncImageView carPic;
        TextView serialName;
        TextView manuName;
        TextView carType;
        TextView carPrice;
    }
}
