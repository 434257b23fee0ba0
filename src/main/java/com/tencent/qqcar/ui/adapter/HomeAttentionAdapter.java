/*
 * Renders a list of Car entries as rows showing the serial picture, serial name, an optional gold
 * badge, level, price and optional activity text. getView inflates list_attention_item on first
 * use, caches its children in a ViewHolder stored in the row's tag, and rebinds every field on
 * each call so that recycled rows show the right car. getItem returns null, so callers look cars
 * up in their own list by position.
 */
package com.tencent.qqcar.ui.adapter;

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
import com.tencent.qqcar.model.ImageType;
import com.tencent.qqcar.ui.view.AsyncImageView;
import com.tencent.qqcar.utils.DefaulImageUtil;

import java.util.List;

public class HomeAttentionAdapter extends BaseAdapter {

    /**
     * Held by reference; getCount and getView read it directly, so the owner must change it and
     * refresh on the UI thread together.
     */
    private List<Car> cars;

    private LayoutInflater mInflater;

    public HomeAttentionAdapter(Context context, List<Car> cars) {
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.cars = cars;
    }

    @Override
    public int getCount() {
        return cars.size();
    }

    @Override
    public Object getItem(int i) {
        // Always null; an item click handler cannot obtain the Car through the adapter.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    class ViewHolder {
        AsyncImageView pic;
        TextView name;
        ImageView gold;
        TextView type;
        TextView price;
        TextView activityInfo;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Passing the parent with attach false gives the row layout params from the list while
            // leaving the attaching to the AdapterView.
            convertView = mInflater.inflate(R.layout.list_attention_item, parent,false);
            holder.pic = (AsyncImageView) convertView.findViewById(R.id.item_home_attention_pic);
            holder.name = (TextView) convertView.findViewById(R.id.home_attention_name);
            holder.gold = (ImageView) convertView.findViewById(R.id.home_attention_gold);
            holder.type = (TextView) convertView.findViewById(R.id.home_attention_type);
            holder.price = (TextView) convertView.findViewById(R.id.home_attention_price);
            holder.activityInfo = (TextView) convertView
                    .findViewById(R.id.home_attention_favorable_info);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Car car = cars.get(position);
        // The small default car image shows until the serial picture loads.
        holder.pic.setImageUrl(car.getSerialPic(), R.drawable.small_default_car);
        holder.name.setText(car.getSerialName());
        // The badge is set to VISIBLE or GONE on every bind because a recycled row may still show
        // the previous car's state.
        if (car.isGold()) {
            holder.gold.setVisibility(View.VISIBLE);
        } else {
            holder.gold.setVisibility(View.GONE);
        }
        holder.type.setText(car.getLevel());
        holder.price.setText(car.getSerialPrice());
        // Null or empty activity text hides the line entirely rather than leaving a blank row.
        if (TextUtils.isEmpty(car.getActivityInfo())) {
            holder.activityInfo.setVisibility(View.GONE);
        } else {
            holder.activityInfo.setVisibility(View.VISIBLE);
            holder.activityInfo.setText(car.getActivityInfo());
        }

        return convertView;
    }

}
