/*
 * Lists car-identification results in a RecyclerView. Each row shows a series picture, the series
 * name and a match percentage, and tapping a row opens SerialDetailActivity for that series.
 * setItems swaps in a new list and redraws every row, and ViewHolder gets its views through Butter
 * Knife.
 */
package com.tencent.qqcar.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.qqcar.R;
import com.tencent.qqcar.model.CarIdentifyItem;
import com.tencent.qqcar.ui.SerialDetailActivity;
import com.tencent.qqcar.ui.view.AsyncImageView;
import com.tencent.qqcar.utils.ListUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 识车结果展示列表适配器
 */
public class CarIdentifyResultAdapter extends RecyclerView.Adapter<CarIdentifyResultAdapter.ViewHolder> {

    /**
     * Taken from the parent in onCreateViewHolder and reused in onBindViewHolder and the click
     * handler; a holder is always created before any bind.
     */
    private Context context;

    private ArrayList<CarIdentifyItem> items;
    @Override
    public int getItemCount() {
        return ListUtils.getSize(items);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View v = LayoutInflater.from(context).inflate(R.layout.list_car_identify_result_item, parent, false);

        ViewHolder holder = new ViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // When no item is returned for the position, the holder's views are left as they were.
        final CarIdentifyItem item = ListUtils.getItem(items, position);

        if (item != null) {
            holder.mPicture.setImageUrl(item.getSerialPic(), R.drawable.small_default_car);
            holder.mNameTv.setText(item.getSerialName());

            // The percent pattern multiplies by 100 and keeps at most two decimals, so 0.8734
            // becomes "87.34%" and 0.9 becomes "90%".
            String similarity = new DecimalFormat("#.##%").format(item.getConfidence());
            holder.mSimilarityTv.setText(context.getString(R.string.car_identify_result_similarity, similarity));

            // The listener is replaced on every bind, so a recycled row opens the item it
            // currently shows.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, SerialDetailActivity.class);
                    // The destination screen receives the series id and name as extras under these
                    // two keys.
                    intent.putExtra("serial_id", item.getIdx());
                    intent.putExtra("serial_name", item.getSerialName());

                    context.startActivity(intent);
                }
            });

        }
    }

    /**
     * The list reference is stored without copying, and notifyDataSetChanged rebinds every row.
     */
    public void setItems(ArrayList<CarIdentifyItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.car_identify_item_picture)
        AsyncImageView mPicture;
        @BindView(R.id.car_identify_item_name)
        TextView mNameTv;
        @BindView(R.id.car_identify_item_similarity)
        TextView mSimilarityTv;

        public ViewHolder(View itemView) {
            super(itemView);
            // Fills mPicture, mNameTv and mSimilarityTv from itemView. The returned Unbinder is
            // not kept.
            ButterKnife.bind(this, itemView);
        }
    }

}
