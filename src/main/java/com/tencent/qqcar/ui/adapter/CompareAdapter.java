/*
 * Binds a list of Model entries to the cells of a comparison grid: each cell shows a car picture,
 * model and serial names and a delete button, or, for an entry that CompareActivity.isDefaultModel
 * accepts, an empty slot with an add image. getView first fills the cell's content, then a second
 * pass settles visibility and background by state, where the dragging state wins. setDragingMode
 * and setDragingTargetPosition each store their value and call notifyDataSetChanged, so the grid
 * redraws with the dragged cell blanked. A delete tap passes the cell's position to the
 * OnItemRemoveListener. The list is kept by reference, so changes the owner makes to it show after
 * the next refresh.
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
import com.tencent.qqcar.model.ImageType;
import com.tencent.qqcar.model.Model;
import com.tencent.qqcar.ui.CompareActivity;
import com.tencent.qqcar.ui.view.AsyncImageViewEx;

import java.util.ArrayList;

public class CompareAdapter extends BaseAdapter {

    private ArrayList<Model> mArrayList;
    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * The drag look applies only while mDraging is true and mPosition equals the cell's position;
     * the starting -1 matches no position.
     */
    private boolean mDraging = false;
    private int mPosition = -1;
    private OnItemRemoveListener mItemRemoveListener;

    public CompareAdapter(Context context, ArrayList<Model> list,
            OnItemRemoveListener removeListener) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mArrayList = list;
        this.mItemRemoveListener = removeListener;
    }

    @Override
    public int getCount() {
        return mArrayList.size();
    }

    @Override
    public Object getItem(int arg0) {
        return mArrayList.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(final int pos, View convertView, ViewGroup parent) {
        // Recycled cells carry their ViewHolder as the view tag, so findViewById runs only when a
        // cell is first inflated.
        ViewHolder holder = null;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {

            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.list_cmp_gridview_item,
                    null);
            holder.carPic = (AsyncImageViewEx) convertView
                    .findViewById(R.id.cmp_detail_top_item_pic);
            holder.modelName = (TextView) convertView
                    .findViewById(R.id.cmp_detail_top_item_model_name);
            holder.serialName = (TextView) convertView
                    .findViewById(R.id.cmp_detail_top_item_serial_name);
            holder.deleteBtn = (ImageView) convertView
                    .findViewById(R.id.cmp_detail_top_item_delete_btn);
            holder.addImage = (ImageView) convertView
                    .findViewById(R.id.cmp_detail_top_item_add_iv);
            holder.contentLayout = convertView
                    .findViewById(R.id.cmp_detail_item_content_layout);

            convertView.setTag(holder);
        }

        Model item = mArrayList.get(pos);
        // An empty slot still calls loadImageOfType with the transparent placeholder, which
        // replaces any car picture a recycled cell was showing.
        if (CompareActivity.isDefaultModel(item)) {
            holder.serialName.setVisibility(View.INVISIBLE);
            holder.modelName.setVisibility(View.INVISIBLE);
            holder.carPic.setVisibility(View.INVISIBLE);
            holder.carPic.loadImageOfType(item.getModelPic(), ImageType.SMALL_IMAGE,
                    R.drawable.transparent_pic);
            holder.deleteBtn.setVisibility(View.GONE);
            holder.addImage.setVisibility(View.VISIBLE);
        } else {
            holder.carPic.loadImageOfType(item.getModelPic(), ImageType.SMALL_IMAGE,
                    R.drawable.large_default_car);
            holder.carPic.setScaleType(ImageView.ScaleType.FIT_XY);

            // Null or empty names become "" so setText always overwrites the text left by the
            // cell's previous binding.
            String modelName = TextUtils.isEmpty(item.getModelName()) ? ""
                    : item.getModelName();
            String serialName = TextUtils.isEmpty(item.getSerialName()) ? ""
                    : item.getSerialName();

            holder.modelName.setText(modelName);
            holder.serialName.setText(serialName);
            holder.addImage.setVisibility(View.GONE);
            holder.carPic.setVisibility(View.VISIBLE);
            holder.serialName.setVisibility(View.VISIBLE);
            holder.deleteBtn.setVisibility(View.VISIBLE);
        }

        // The listener is replaced on every bind because a recycled cell may now stand for a
        // different position; it captures the final pos.
        holder.deleteBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mItemRemoveListener != null)
                    mItemRemoveListener.onItemRemove(pos);
            }
        });

        // This second pass overrides the visibility set above, checking dragging first: with drag
        // mode on and mPosition 2, cell 2 is drawn blank on the dragging background even if it is
        // an empty slot.
        if (mDraging && mPosition == pos) {
            holder.deleteBtn.setVisibility(View.INVISIBLE);
            holder.serialName.setVisibility(View.INVISIBLE);
            holder.modelName.setVisibility(View.INVISIBLE);
            holder.carPic.setVisibility(View.INVISIBLE);
            holder.addImage.setVisibility(View.GONE);
            holder.contentLayout
                    .setBackgroundResource(R.drawable.cmp_item_dragging_bg);
        } else if (CompareActivity.isDefaultModel(item)) {
            holder.deleteBtn.setVisibility(View.GONE);
            holder.serialName.setVisibility(View.INVISIBLE);
            holder.modelName.setVisibility(View.INVISIBLE);
            holder.carPic.setVisibility(View.INVISIBLE);
            holder.addImage.setVisibility(View.VISIBLE);
            holder.contentLayout
                    .setBackgroundResource(R.drawable.cmp_item_selector);
        } else {
            holder.deleteBtn.setVisibility(View.VISIBLE);
            holder.serialName.setVisibility(View.VISIBLE);
            holder.carPic.setVisibility(View.VISIBLE);
            holder.modelName.setVisibility(View.VISIBLE);
            holder.addImage.setVisibility(View.GONE);
            holder.contentLayout
                    .setBackgroundResource(R.drawable.cmp_item_bg);
        }

        return convertView;
    }

    /**
     * Redraws every cell so the target position's drag look appears or clears.
     */
    public void setDragingMode(boolean drag) {
        mDraging = drag;
        notifyDataSetChanged();
    }

    /**
     * Redraws the grid; combined with drag mode on, only the cell at this position is blanked.
     */
    public void setDragingTargetPosition(int postion) {
        mPosition = postion;
        notifyDataSetChanged();
    }

    /**
     * Receives the position of the cell whose delete button was tapped.
     */
    public interface OnItemRemoveListener {
        public void onItemRemove(int position);
    }

    /**
     * Cached child views of one grid cell, stored as the cell's tag.
     */
    private static class ViewHolder {
        AsyncImageViewEx carPic;
        TextView serialName;
        TextView modelName;
        ImageView addImage;
        ImageView deleteBtn;
        View contentLayout;
    }
}
