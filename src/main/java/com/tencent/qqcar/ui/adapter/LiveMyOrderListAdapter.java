/*
 * Supplies rows for a list of booked live shows, one VideoLive per row. getView passes straight to
 * bindItemView. On first use that method inflates a row and stores a ViewHolder in the view's tag,
 * and recycled rows reuse it. Each holder stretches the cover picture to the screen width and a
 * 16:9 height, both worked out once in the constructor. Every bind then fills in the anchor name,
 * title, cover image, avatar image and countdown text.
 */
package com.tencent.qqcar.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.qqcar.R;
import com.tencent.qqcar.model.VideoLive;
import com.tencent.qqcar.ui.view.AsyncImageView;
import com.tencent.qqcar.utils.DeviceUtils;
import com.tencent.qqcar.utils.ListUtils;
import com.tencent.qqcar.utils.StringUtils;

import java.util.List;

public class LiveMyOrderListAdapter extends BaseAdapter {
    /**
     * The list is kept by reference as passed in, so later changes by the caller appear on the
     * next bind.
     */
    private List<VideoLive> lives;
    private Context context;
    private int width;
    private int height;

    public LiveMyOrderListAdapter(Context c, List<VideoLive> data) {
        lives = data;
        context = c;
        // Read once at construction, so a width of 1080 gives a height of (int)(1080 * 0.5625) =
        // 607. A later change in screen width does not resize rows.
        width = DeviceUtils.getScreenWidth();
        // 16:9 picture height
        height = (int) (width * 0.5625F);
    }

    private View bindItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflating with a null parent means the inflater does not apply the layout params of
            // the row's root element.
            convertView = LayoutInflater.from(context).inflate(R.layout.list_live_myorderlist_item, null);
            // The cover is resized only here, once per inflated row. Recycled rows keep that size.
            holder = new ViewHolder(convertView, width, height);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        VideoLive live = getLive(position);
        // With no item at this position the row is returned unchanged, still showing whatever it
        // last held.
        if (live != null){
            holder.mAnchorNameTv.setText(live.getAnchorName());
            holder.mTitleTv.setText(live.getTitle());
            holder.mPicIv.setImageUrl(live.getPic(), R.drawable.middle_default_car);
            holder.mBrandPicIv.setImageUrl(live.getPicAnchorUrl(), R.drawable.ic_setting_qq_avatar);
            // The 1000L literal makes the product long, so a value like 1,700,000,000 becomes
            // 1,700,000,000,000 without int overflow. The formatted result fills the placeholder
            // in the countdown string.
            holder.mTimeTv.setText(context.getResources().getString(R.string.live_show_count_down_tip, StringUtils.formatTime(live.getTime() * 1000L)));

        }
        return convertView;
    }

    public VideoLive getLive(int position) {
        // Index lookup goes through ListUtils; bindItemView checks the result for null before
        // using it.
        return ListUtils.get(lives, position);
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
        // Ids are plain positions, so they do not stay with an item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bindItemView(position, convertView, parent);
    }

    /**
     * Holds a row's views, filled by ButterKnife.bind through the generated binding class.
     */
    static class ViewHolder {
        @BindView(R.id.live_myorderlist_item_pic_iv)
        AsyncImageView mPicIv;
        @BindView(R.id.live_myorderlist_item_anchor_pic_iv)
        AsyncImageView mBrandPicIv;
        @BindView(R.id.live_myorderlist_item_title_tv)
        TextView mTitleTv;
        @BindView(R.id.live_myorderlist_item_anchor_name_tv)
        TextView mAnchorNameTv;
        @BindView(R.id.live_myorderlist_item_time_tv)
        TextView mTimeTv;

        ViewHolder(View view, int width, int height) {
            ButterKnife.bind(this, view);
            // This must run after bind, since mPicIv is null until then. It forces the cover to
            // the adapter's width and height.
            ViewGroup.LayoutParams lp = mPicIv.getLayoutParams();
            lp.width = width;
            lp.height = height;
            mPicIv.setLayoutParams(lp);
        }
    }
}
