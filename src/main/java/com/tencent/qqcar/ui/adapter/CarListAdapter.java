/*
 * Lists car serials with name, maker or model count, price, status icons and picture, and
 * optionally lets the user pick rows. toggleSelected flips a pick and refreshes the list. getView
 * marks picked rows with setSelected, and getSelectedCount and getSelectedIds read the picks back
 * in the current list order. A pick whose car is no longer listed stays in selectedIds but is
 * neither counted nor returned.
 */
package com.tencent.qqcar.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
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

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * 车电子目录车型列表Adapter
 */
public class CarListAdapter extends BaseAdapter {

    /**
     * Used to inflate rows and look up strings; either constructor accepts it.
     */
    private Context activity;
    private List<Car> cars;
    /**
     * Serial ids of the cars picked for a vote; kept by id so that removing rows keeps the picks.
     */
    private HashSet<String> selectedIds = new HashSet<String>();
    /**
     * When true, the second text line shows a model count string instead of the maker name.
     */
    private boolean showModelCount = false;

    /**
     * Default Construct of CarListAdapter.
     *
     * @param activity
     *            {@link Activity}
     */
    public CarListAdapter(Activity activity) {
        super();
        this.activity = activity;
    }

    /**
     * 可选择车型的列表, 发起投票时使用; 列表按引用保存
     *
     * @param context
     *            {@link Context}
     * @param cars
     *            车型列表
     */
    public CarListAdapter(Context context, ArrayList<Car> cars) {
        super();
        this.activity = context;
        this.cars = cars;
    }

    /**
     * 当前的车型列表; 没有数据时为空列表
     */
    public ArrayList<Car> getCarList() {
        // An ArrayList is returned as the same object, so changing it changes the adapter's data;
        // other lists are copied.
        if (cars instanceof ArrayList) {
            return (ArrayList<Car>) cars;
        }
        return cars != null ? new ArrayList<Car>(cars) : new ArrayList<Car>();
    }

    /**
     * 选中或取消选中一行, 并刷新列表
     */
    public void toggleSelected(int position) {
        Car car = getCar(position);
        // remove returns false when the id was absent, so the id is then added; an id already
        // present is removed. A position with no car only triggers the refresh.
        if (car != null && !selectedIds.remove(car.getSerialId())) {
            selectedIds.add(car.getSerialId());
        }
        notifyDataSetChanged();
    }

    /**
     * 列表中已选中的车型数
     */
    public int getSelectedCount() {
        int count = 0;
        // Walks the rows rather than the set, so picks of cars no longer listed are left out, and
        // a serial id appearing on two rows counts twice.
        for (int i = 0; i < getCount(); i++) {
            Car car = getCar(i);
            if (car != null && selectedIds.contains(car.getSerialId())) {
                count++;
            }
        }
        return count;
    }

    /**
     * 列表中已选中车型的车系ID, 按列表顺序以逗号分隔
     */
    public String getSelectedIds() {
        // Example: picked rows with serial ids 12 and 34, in that order, give "12,34"; with no
        // picks the result is an empty string.
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < getCount(); i++) {
            Car car = getCar(i);
            if (car != null && selectedIds.contains(car.getSerialId())) {
                if (ids.length() > 0) {
                    ids.append(',');
                }
                ids.append(car.getSerialId());
            }
        }
        return ids.toString();
    }

    /**
     * 获取车型序列
     *
     * @param position
     *            position
     * @return {@link Car}
     */
    public Car getCar(int position) {
        return ListUtils.get(cars, position);
    }

    /**
     * 设置数据
     *
     * @param cars
     *            车款列表
     */
    public void setCars(List<Car> cars) {
        // Replaces the reference without notifying, so the caller must call notifyDataSetChanged.
        this.cars = cars;
    }

    public void setShowModelCount(boolean showModelCount) {
        this.showModelCount = showModelCount;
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
        CarViewHolder holder;

        if (convertView == null) {
            holder = new CarViewHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.list_car_item, null);

            holder.nameView = (TextView) convertView.findViewById(R.id.txt_car_name);
            holder.manuNameView = (TextView) convertView.findViewById(R.id.txt_car_manu_name);
            holder.priceView = (TextView) convertView.findViewById(R.id.txt_car_price);
            holder.picView = (AsyncImageView) convertView.findViewById(R.id.img_car_pic);
            holder.mallIcon = (ImageView) convertView.findViewById(R.id.iv_has_mall);
            holder.discountIcon = (ImageView) convertView.findViewById(R.id.iv_has_discount);
            holder.newIcon = (ImageView) convertView.findViewById(R.id.iv_has_new);

            convertView.setTag(holder);

        } else {
            holder = (CarViewHolder) convertView.getTag();
        }

        Car car = getCar(position);
        if (car != null) {
            holder.nameView.setText(car.getSerialName());
            // 是否展示车型数
            if (showModelCount) {
                // Formats R.string.newcar_count_txt with the car's model number.
                holder.manuNameView.setText(activity.getString(R.string.newcar_count_txt,
                        car.getModelNum()));
            } else {
                holder.manuNameView.setText(car.getManuName());
            }

            // 价格
            String price = car.getSerialPrice();
            // A null or empty price hides the view. Both branches set visibility because rows are
            // recycled.
            if (!TextUtils.isEmpty(price)) {
                holder.priceView.setVisibility(View.VISIBLE);
                holder.priceView.setText(price);

            } else {
                holder.priceView.setVisibility(View.GONE);
            }

            // 是否有新车
            holder.newIcon.setVisibility(car.isNew() ? View.VISIBLE : View.GONE);

            // 是否是寄售车
            holder.mallIcon.setVisibility(car.isLimitedSell() ? View.VISIBLE : View.GONE);

            // 是否有车款或车型卖家优惠
            holder.discountIcon.setVisibility(car.isDiscount() ? View.VISIBLE : View.GONE);

            holder.picView.setImageUrl(car.getSerialPic(), R.drawable.small_default_car);

            // The row's selected state mirrors the pick, so a selector background can show it.
            convertView.setSelected(selectedIds.contains(car.getSerialId()));

        }

        return convertView;
    }

    private static class CarViewHolder {
        TextView nameView, manuNameView, priceView;
        ImageView mallIcon, discountIcon, newIcon;
        AsyncImageView picView;
    }
}
