/*
 * Shows a ranked list of car series, each row with its 1-based rank, the series name and, while
 * showChange is on, an icon for how the rank moved. setCars copies the given cars into the
 * adapter's own list and redraws. getView fills a new or recycled row through HotRankViewHolder,
 * and applyRankStyle gives the first three rows their own badge and text color.
 */
package com.tencent.qqcar.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.qqcar.R;
import com.tencent.qqcar.model.Car;
import com.tencent.qqcar.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class HotSearchAdapter extends BaseAdapter {

    private Context context;
    private List<Car> cars;
    private boolean showChange;

    public HotSearchAdapter(Context context) {
        this.context = context;
        showChange = true;
        cars = new ArrayList<>();
    }

    // The top three ranks get a highlighted badge.
    private void applyRankStyle(int position, HotRankViewHolder holder) {
        // Positions 0, 1 and 2 (ranks 1 to 3) take the first badge with white text, and position 3
        // onward take the second with the common text color. Both branches set both values, so a
        // recycled row does not keep the other style.
        if (position < 3) {
            holder.rankView.setBackgroundResource(R.drawable.search_rank_bg1);
            holder.rankView.setTextColor(context.getResources().getColor(R.color.white));
        }else{
            holder.rankView.setBackgroundResource(R.drawable.search_rank_bg2);
            holder.rankView.setTextColor(context.getResources().getColor(R.color.common_text_color));
        }
    }

    public Car getCar(int position) {
        return ListUtils.get(cars, position);
    }

    /**
     * The list is cleared first, so null or an empty list empties the adapter. The items are
     * copied in, so later changes to the caller's list do not reach it.
     */
    public void setCars(List<Car> list) {
        cars.clear();
        if (list != null && list.size() > 0) {
            cars.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * No redraw is triggered here; rows pick up the new setting the next time they are bound.
     */
    public void setShowChange(boolean showChange) {
        this.showChange = showChange;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        HotRankViewHolder holder;
        if (null == convertView) {
            holder = new HotRankViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.list_hot_search_item, null);
            holder.rankView = (TextView) convertView.findViewById(R.id.search_rank_tv);
            holder.nameView = (TextView) convertView.findViewById(R.id.search_serial_name_tv);
            holder.changeIcon = (ImageView) convertView.findViewById(R.id.search_rank_change_iv);
            convertView.setTag(holder);
        } else {
            holder = (HotRankViewHolder) convertView.getTag();
        }

        Car car = getCar(position);
        if (car != null) {
            holder.nameView.setText(car.getSerialName());
            // The rank is position + 1, so position 0 shows "1".
            holder.rankView.setText("" + (position + 1));

            if (showChange) {
                holder.changeIcon.setVisibility(View.VISIBLE);

                // An upordown of 1 shows the up icon, 0 the steady icon, and any other value, such
                // as -1, the down icon.
                if (car.getUpordown() == 1) {
                    holder.changeIcon.setImageResource(R.drawable.search_up_icon);
                }else if(car.getUpordown() == 0) {
                    holder.changeIcon.setImageResource(R.drawable.search_keep_icon);
                }else {
                    holder.changeIcon.setImageResource(R.drawable.search_down_icon);
                }
            }else {
                holder.changeIcon.setVisibility(View.GONE);
            }
            applyRankStyle(position, holder);
        }

        return convertView;
    }

    static class HotRankViewHolder {
        TextView rankView;
        TextView nameView;
        ImageView changeIcon;
    }
}
