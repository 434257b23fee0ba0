/*
 * Lists prize records, each row showing the prize detail inside a formatted string resource and
 * the hit date. setLotteries copies the records into the adapter's own list and refreshes, so null
 * or empty input clears the list.
 */
package com.tencent.qqcar.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tencent.qqcar.R;
import com.tencent.qqcar.model.Lottery;
import com.tencent.qqcar.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 中奖记录Adapter
 */
public class LotteryAdapter extends BaseAdapter {

    private Context context;

    /**
     * Created once in the constructor and refilled in place by setLotteries; never replaced.
     */
    private List<Lottery> lotteries;

    /**
     * Construct of LotteryAdapter.
     *
     * @param context
     *            {@link Context}
     */
    public LotteryAdapter(Context context) {
        super();
        this.context = context;
        lotteries = new ArrayList<Lottery>();
    }

    /**
     * setLotteries
     *
     * @param lotteries
     *            数据集合
     */
    public void setLotteries(List<Lottery> lotteries) {
        this.lotteries.clear();
        if (lotteries != null && lotteries.size() > 0) {
            this.lotteries.addAll(lotteries);
        }
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return ListUtils.size(lotteries);
    }

    @Override
    public Object getItem(int position) {
        return ListUtils.get(lotteries, position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LotteryViewHolder holder;

        if (convertView == null) {
            holder = new LotteryViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.list_check_history_item, null);

            holder.nameView = (TextView) convertView.findViewById(R.id.check_lottery_name);
            holder.dateView = (TextView) convertView.findViewById(R.id.check_lottery_date);

            convertView.setTag(holder);

        } else {
            holder = (LotteryViewHolder) convertView.getTag();
        }

        Lottery lottery = (Lottery) getItem(position);
        if (lottery != null) {
            // Fills R.string.check_history_lottery_name with the hit detail; the date is shown as
            // given.
            holder.nameView.setText(context.getString(R.string.check_history_lottery_name,
                    lottery.getHitdetail()));
            holder.dateView.setText(lottery.getHitdate());
        }

        return convertView;
    }

    static class LotteryViewHolder {
        TextView nameView;
        TextView dateView;
    }
}
