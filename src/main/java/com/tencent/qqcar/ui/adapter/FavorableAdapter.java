/*
 * Shows one title per favorable in a simple list, with a divider above every row except the first.
 * The data list is set once in the constructor and read by position through ListUtils.
 */
package com.tencent.qqcar.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tencent.qqcar.R;
import com.tencent.qqcar.model.Favorable;
import com.tencent.qqcar.utils.ListUtils;

import java.util.List;

/**
 * 经销商优惠列表adapter
 */
public class FavorableAdapter extends BaseAdapter {

    /**
     * Used only to get a LayoutInflater when a new row is created.
     */
    private Context context;
    private List<Favorable> favorables = null;
    
    public FavorableAdapter(Context context, List<Favorable> favorables) {
        this.context = context;
        this.favorables = favorables;
    }

    public Favorable getFavorable(int position) {
        return ListUtils.getItem(favorables, position);
    }

    @Override
    public int getCount() {
        return ListUtils.size(favorables);
    }

    @Override
    public Object getItem(int position) {
        return getFavorable(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FavorableViewHolder holder;
        View view = convertView;
        if (view == null) {
            holder = new FavorableViewHolder();
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            view = layoutInflater.inflate(R.layout.list_dealer_discount_item, null);
            holder.divider = (TextView)view.findViewById(R.id.item_dealer_dis_divider);
            holder.title = (TextView)view.findViewById(R.id.item_dealer_dis_title);
            view.setTag(holder);
        } else {
            holder = (FavorableViewHolder)view.getTag();
        }
        // The first row has no divider above it. Setting visibility on every bind resets recycled
        // rows that were last used at position 0.
        holder.divider.setVisibility(position == 0 ? View.GONE : View.VISIBLE);

        Favorable favorable = getFavorable(position);
        // A null item leaves whatever title a recycled row already shows.
        if(favorable != null) {
            holder.title.setText(favorable.getTitle());
        }

        return view;
    }
    static class FavorableViewHolder {
        TextView divider;
        TextView title;
    }
}
