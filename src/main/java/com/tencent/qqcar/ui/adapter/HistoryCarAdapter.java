/*
 * Feeds a horizontal RecyclerView of car series. setCars stores the list and refreshes it.
 * onCreateViewHolder inflates an item whose click goes to the ItemClickListener. onBindViewHolder
 * fills the picture, name, price and recommend badge from the Car at that position. Each bound
 * item also stores its Car as the view tag for the click listener to read, and gets margins by
 * position: 10 dp between items and the common padding at both ends.
 */
package com.tencent.qqcar.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.qqcar.R;
import com.tencent.qqcar.listener.ItemClickListener;
import com.tencent.qqcar.model.Car;
import com.tencent.qqcar.system.AppConfig;
import com.tencent.qqcar.ui.view.AsyncImageView;
import com.tencent.qqcar.utils.ListUtils;

import java.util.List;

/**
 * 首页-精选车系 适配器
 */
public class HistoryCarAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<Car> cars = null;
    private RelativeLayout.LayoutParams itemParams = null;

    private int edgePadding;
    private int itemSpacing;

    private LayoutInflater inflater;

    private ItemClickListener onItemClickListener = null;

    public HistoryCarAdapter(Context context) {
        inflater = LayoutInflater.from(context);

        // Width and height stay WRAP_CONTENT; onBindViewHolder changes only the margins.
        itemParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Converts 10 dp to pixels, truncated; e.g. density 2.0 gives 20 px.
        itemSpacing  = (int)(10 * AppConfig.getInstance().getDensity());
        edgePadding = context.getResources().getDimensionPixelOffset(R.dimen.common_padding);
    }

    @Override
    public int getItemCount() {
        return ListUtils.size(cars);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View root = inflater.inflate(R.layout.list_home_history_item, viewGroup, false);
        // The listener field is read at click time, so it can be set after items are created.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(view);
                }
            }
        });
        return new HistoryViewHolder(root);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        Car car = ListUtils.get(cars, i);
        if (car != null && viewHolder instanceof HistoryViewHolder) {
            HistoryViewHolder holder = (HistoryViewHolder)viewHolder;
            holder.picView.setImageUrl(car.getSerialPic(), R.drawable.small_default_car);
            // Stretches the default picture to fill the view, using Fresco's FIT_XY scale type.
            holder.picView.setDefaultImageScaleType(com.facebook.drawee.drawable.ScalingUtils.ScaleType.FIT_XY);
            holder.nameView.setText(car.getSerialName());
            holder.priceView.setText(car.getSerialPrice());
            holder.itemView.setTag(car);
            // Set both ways because views are recycled; otherwise a badge from an earlier car
            // could stay visible.
            if (car.isRecommed()) {
                holder.recommendTagView.setVisibility(View.VISIBLE);
            } else {
                holder.recommendTagView.setVisibility(View.GONE);
            }

            // Position 0 gets edgePadding on the left and itemSpacing on the right. The last
            // position gets edgePadding on the right, and all others get itemSpacing on the right.
            // With a single item only the first branch applies.
            if (i == 0) {
                itemParams.setMargins(edgePadding, 0, itemSpacing, 0);
            } else if (i == (getItemCount() - 1)) {
                itemParams.setMargins(0, 0, edgePadding, 0);
            } else {
                itemParams.setMargins(0, 0, itemSpacing, 0);
            }
            holder.itemView.setLayoutParams(itemParams);
        }
    }

    public void setOnItemClickListener(ItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public static class HistoryViewHolder extends RecyclerView.ViewHolder {
        AsyncImageView picView;
        TextView nameView;
        TextView priceView;
        ImageView recommendTagView;

        public HistoryViewHolder(View itemView) {
            super(itemView);
            picView = (AsyncImageView)itemView.findViewById(R.id.item_history_car_pic);
            nameView = (TextView)itemView.findViewById(R.id.item_history_name);
            priceView = (TextView)itemView.findViewById(R.id.item_history_price);
            recommendTagView = (ImageView)itemView.findViewById(R.id.item_history_recommend_tag_iv);
        }
    }

    /**
     * 设置数据
     */
    public void setCars(List<Car> cars) {
        // Stores the caller's list without copying it and redraws every item; null gives zero
        // items.
        this.cars = cars;
        notifyDataSetChanged();
    }
}
