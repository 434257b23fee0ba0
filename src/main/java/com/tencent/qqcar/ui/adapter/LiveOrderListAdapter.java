/*
 * Feeds a date-grouped list of upcoming live shows, each row with a reserve button. The list and
 * the click listener are supplied after construction through setLives and setListener. getView
 * shows a date header only on the first row of each date, found by comparing with the previous
 * item. It then sets the button from the show's reservation state. It also tags the button with
 * its VideoLive, so the adapter's single onClick can pass that item to the OnOrderClickListener.
 */
package com.tencent.qqcar.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.qqcar.R;
import com.tencent.qqcar.model.VideoLive;
import com.tencent.qqcar.ui.view.AsyncImageView;
import com.tencent.qqcar.utils.ListUtils;

import java.util.List;

/**
 * 直播预约列表适配器
 */
public class LiveOrderListAdapter extends BaseAdapter implements View.OnClickListener{

    /**
     * Receives the tapped button and the VideoLive that getView tagged on it.
     */
    public interface OnOrderClickListener {
        void onOrderClick(View view, VideoLive live);
    }

    private Context context;
    private List<VideoLive> lives;
    private OnOrderClickListener listener;

    static class ViewHolder{
        @BindView(R.id.live_order_item_group_tv)
        TextView groupName;
        @BindView(R.id.live_order_item_pic_aiv)
        AsyncImageView image;
        @BindView(R.id.live_order_item_name_tv)
        TextView name;
        @BindView(R.id.live_order_item_title_tv)
        TextView title;
        @BindView(R.id.live_order_item_date_tv)
        TextView time;
        @BindView(R.id.live_order_item_order_btn)
        Button orderBtn;
        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * No list is set here; rows come only after setLives.
     */
    public LiveOrderListAdapter(Context context) {
        this.context = context;
    }

    public VideoLive getLive(int position){
        return ListUtils.get(lives, position);
    }

    public void setListener(OnOrderClickListener l) {
        listener = l;
    }

    /**
     * Only swaps the reference. The caller must call notifyDataSetChanged for the list to redraw.
     */
    public void setLives(List<VideoLive> lives) {
        this.lives = lives;
    }

    @Override
    public int getCount() {
        return ListUtils.size(lives);
    }

    @Override
    public Object getItem(int position) {
        return getLive(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated with a null parent, so the inflater does not apply the row root's layout
            // params.
            convertView = LayoutInflater.from(context).inflate(R.layout.list_live_order_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        VideoLive live = getLive(position);
        if (live != null) {
            boolean shouldShowMark = false;
            // Row 0 always shows the header. A later row shows it only when its date differs from
            // the previous item's: dates A, A, B give headers on rows 0 and 2.
            if (position == 0) {
                shouldShowMark = true;
            } else if (position > 0) {
                VideoLive preItem = getLive(position - 1);
                // Uses equals, so equal date strings held in different objects still count as the
                // same group.
                if (preItem != null && !preItem.getDate().equals(live.getDate())) {
                    shouldShowMark = true;
                }
            }
            holder.groupName.setVisibility(shouldShowMark ? View.VISIBLE : View.GONE);
            // The text is set even when the header is hidden, so a recycled row never keeps an old
            // date.
            holder.groupName.setText(live.getDate());
            holder.image.setImageUrl(live.getPic(), R.drawable.small_default_car);
            holder.title.setText(live.getTitle());
            holder.time.setText(live.getStartTime());
            holder.name.setText(live.getAnchorName());
            // There are three states. An ordered show gets a disabled done label, isUnOrder gets
            // an enabled reserve label, and any other show hides the button.
            if (live.isOrdered()) {
                holder.orderBtn.setEnabled(false);
                holder.orderBtn.setText(R.string.live_show_forecast_reserve_done);
                holder.orderBtn.setVisibility(View.VISIBLE);
            } else {
                if (live.isUnOrder()) {
                    holder.orderBtn.setEnabled(true);
                    holder.orderBtn.setText(R.string.live_show_forecast_reserve);
                    holder.orderBtn.setVisibility(View.VISIBLE);
                } else {
                    holder.orderBtn.setVisibility(View.GONE);
                }
            }
            // The tag and listener are reset on every bind because recycled rows reuse the button.
            // onClick reads this tag to find the item.
            holder.orderBtn.setTag(live);
            holder.orderBtn.setOnClickListener(this);
        }

        return convertView;
    }

    @Override
    public void onClick(View v) {
        // Clicks on views without a VideoLive tag are ignored, and with no listener set the click
        // is dropped.
        if (v.getTag() != null && v.getTag() instanceof VideoLive) {
            VideoLive live = (VideoLive) v.getTag();
            if (listener != null) {
                listener.onOrderClick(v, live);
            }
        }
    }
}
