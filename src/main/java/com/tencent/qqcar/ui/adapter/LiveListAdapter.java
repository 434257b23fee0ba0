/*
 * Shows live videos as rows with a full-width 16:9 cover, a title, the anchor name plus watch
 * count, a brand image and a living tag. The constructor computes the cover size once and hands it
 * to each new holder, which applies it to the cover view. Tapping a row opens the live detail
 * screen with that video's id.
 */
package com.tencent.qqcar.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.qqcar.R;
import com.tencent.qqcar.model.VideoLive;
import com.tencent.qqcar.ui.LiveDetailsActivity;
import com.tencent.qqcar.ui.view.AsyncImageView;
import com.tencent.qqcar.utils.DeviceUtils;
import com.tencent.qqcar.utils.ListUtils;

import java.util.ArrayList;

public class LiveListAdapter extends BaseAdapter {

    Context mContext;
    LayoutInflater mInflater;

    ArrayList<VideoLive> mVideos;
    private int mScreenWidth;
    private int mItemHeight;

    public LiveListAdapter(Context c, ArrayList<VideoLive> videos) {
        mContext = c;
        mInflater = LayoutInflater.from(mContext);
        mVideos = videos;
        mScreenWidth = DeviceUtils.getScreenWidth();
        // Height is width times 9/16, truncated: a 1080-pixel-wide screen gives 607.5, stored as
        // 607.
        mItemHeight = (int) (mScreenWidth * 9f / 16);

    }

    @Override
    public int getCount() {
        return ListUtils.size(mVideos);
    }

    @Override
    public Object getItem(int position) {
        return ListUtils.get(mVideos, position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public View getView(final int position,View view,ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // A view whose tag is not this holder type is replaced by a fresh inflation rather than
        // reused.
        if (view == null || !(view.getTag() instanceof ViewHolder)){
            view =  mInflater.inflate(R.layout.list_live_list_item,viewGroup,false);
            viewHolder = new ViewHolder(view, mScreenWidth, mItemHeight);
            view.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) view.getTag();
        }
        
        VideoLive video = (VideoLive) getItem(position);
        if(video != null){
            viewHolder.picTv.setImageUrl(video.getPic(),R.drawable.large_default_car);
            viewHolder.titleTv.setText(video.getTitle());

            String watchNum = mContext.getResources().getString(R.string.live_list_watch_num,video.getWatchNumber());
            // The anchor name and the formatted watch-count string share one text view, joined by
            // a single space.
            viewHolder.watchNumTv.setText(video.getAnchorName()+" "+watchNum);
            viewHolder.brandIv.setImageUrl(video.getPicAnchorUrl(), R.drawable.small_default_car);
            // GONE rather than INVISIBLE, so the tag takes no space for videos that are not
            // living; recycled rows are reset either way.
            viewHolder.tagIv.setVisibility(video.isLiving() ? View.VISIBLE : View.GONE);

            // A new listener is set on each bind, replacing the one from the row's previous item,
            // so a tap opens the video the row now shows.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext,LiveDetailsActivity.class);
                    intent.putExtra("video_live_id",video.getId());
                    mContext.startActivity(intent);
                }
            });

        }
        
        return view;
    }

    static class ViewHolder {

        @BindView(R.id.live_list_item_pic_iv) AsyncImageView picTv;
        @BindView(R.id.live_list_item_title_tv) TextView titleTv;
        @BindView(R.id.live_list_item_watch_num_tv) TextView watchNumTv;
        @BindView(R.id.live_list_item_living_tag_iv) ImageView tagIv;
        @BindView(R.id.live_list_item_brand_pic_iv) AsyncImageView brandIv;

        public ViewHolder(View view,int screenWidth,int itemHeight) {
            ButterKnife.bind(this, view);

            // The cover's layout params are set only when the holder is created, so every cover
            // keeps the width and height computed in the adapter constructor.
            ViewGroup.LayoutParams layoutParams = picTv.getLayoutParams();
            layoutParams.width = screenWidth;
            layoutParams.height = itemHeight;
            picTv.setLayoutParams(layoutParams);
        }
    }
}
