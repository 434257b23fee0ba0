/*
 * Lists followed anchors with avatar, name, a count and a follow state, and reports follow taps to
 * a listener the host sets. Each bind shows either the followed label or the follow button, chosen
 * by isAttentioned. Tapping the shown control calls onFollowChanged with the anchor: true from the
 * follow button, false from the followed label. The adapter itself never changes the anchor, so a
 * row flips only after the host updates its data and redraws.
 */
package com.tencent.qqcar.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.qqcar.R;
import com.tencent.qqcar.listener.LiveAnchorListener;
import com.tencent.qqcar.model.LiveAnchor;
import com.tencent.qqcar.ui.view.AsyncImageView;
import com.tencent.qqcar.utils.ListUtils;

import java.util.List;

/**
 * 直播关注排行榜适配器
 */
public class LiveMyAttentionAnchorListAdapter extends BaseAdapter {

    static class ViewHolder {
        @BindView(R.id.live_ranking_anchor_pic_iv) AsyncImageView picIv;
        @BindView(R.id.live_ranking_anchor_hot_iv) AsyncImageView anchorHotIv;
        @BindView(R.id.live_ranking_anchor_followed_tv) TextView followedTv;
        @BindView(R.id.live_ranking_anchor_follow_iv) ImageView followIv;
        @BindView(R.id.live_ranking_anchor_tv) TextView anchorTv;
        @BindView(R.id.live_ranking_anchor_click_number_tv) TextView clickNumTv;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    private Context mContext;
    private List<LiveAnchor> anchors;
    /**
     * Optional. Taps are dropped while it is null, and it is read at click time, so setting it
     * later also covers rows already bound.
     */
    private LiveAnchorListener listener;

    public LiveMyAttentionAnchorListAdapter(Context context, List<LiveAnchor> anchors) {
        this.mContext = context;
        this.anchors = anchors;
    }

    public void setOnAttentionListener (LiveAnchorListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return ListUtils.size(anchors);
    }

    @Override
    public Object getItem(int position) {
        return ListUtils.get(anchors, position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        // Recycled views are reused without checking the tag, which works because only one row
        // layout is inflated here.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.list_live_ranking_anchor_item,viewGroup,false);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        final LiveAnchor anchor = (LiveAnchor) getItem(position);
        if (anchor != null) {
            // The hot marker is hidden on every bind, including on recycled rows.
            viewHolder.anchorHotIv.setVisibility(View.GONE);
            viewHolder.picIv.setImageUrl(anchor.getPicAnchorUrl(), R.drawable.ic_setting_qq_avatar);
            viewHolder.clickNumTv.setText(anchor.getStartsCount());
            viewHolder.anchorTv.setText(anchor.getAnchorName());

            if (anchor.isAttentioned()) {
                viewHolder.followedTv.setVisibility(View.VISIBLE);
                viewHolder.followIv.setVisibility(View.GONE);

            } else {

                viewHolder.followedTv.setVisibility(View.GONE);
                viewHolder.followIv.setVisibility(View.VISIBLE);
            }

            // Both listeners are replaced on each bind and capture the final anchor for this
            // position, so a recycled row reports the anchor it now shows.
            viewHolder.followIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null)
                        listener.onFollowChanged(anchor, true);
                }
            });

            viewHolder.followedTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null)
                        listener.onFollowChanged(anchor, false);
                }
            });
        }

        return view;
    }
}
