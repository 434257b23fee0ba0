/*
 * Lists live activities, with each row showing a picture, a title and a description, plus a button
 * that passes its clicks to one listener set from outside. Data arrives through setLiveActs, which
 * also refreshes the list. Rows are inflated once and reused through a ViewHolder kept in the row
 * tag.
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
import com.tencent.qqcar.model.LiveAct;
import com.tencent.qqcar.ui.view.AsyncImageView;
import com.tencent.qqcar.utils.ListUtils;

import java.util.List;

/**
 * 直播活动列表Adapter
 */
public class LiveActAdapter extends BaseAdapter {
    private Context context;
    /**
     * Shared by all rows. The clicked button carries its LiveAct as its tag, so the listener tells
     * rows apart with v.getTag().
     */
    private View.OnClickListener clickListener;
    private List<LiveAct> liveActs;
    public LiveActAdapter(Context context) {
        this.context = context;

    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * A null or empty list is ignored and the previous data stays on screen, though
     * notifyDataSetChanged still runs. For example, after three items have been set, passing an
     * empty list still leaves three rows.
     */
    public void setLiveActs(List<LiveAct> liveActs) {
        if (liveActs!= null && liveActs.size() > 0)
            this.liveActs = liveActs;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return ListUtils.size(liveActs);
    }

    @Override
    public Object getItem(int position) {
        return ListUtils.getAt(liveActs,position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.list_live_act_item, null);
            holder = new ViewHolder(convertView);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        LiveAct bean = (LiveAct) getItem(position);
        if (bean !=null ){
            holder.image.setImageUrl(bean.getPic(),R.drawable.small_default_car);
            holder.title.setText(bean.getTitle());
            holder.desc.setText(bean.getDesc());
            // Reset on every fill, so a reused row's button always carries the bean now shown
            // rather than the earlier one.
            holder.btn.setTag(bean);
            // The wrapper reads clickListener at click time, so a listener set after the rows are
            // shown still receives clicks. While it is null, clicks do nothing.
            holder.btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener!=null)
                        clickListener.onClick(v);
                }
            });
        }
        return convertView;
    }

    static class ViewHolder{
        @BindView(R.id.live_act_pic_iv)
        AsyncImageView image;
        @BindView(R.id.live_act_title_tv)
        TextView title;
        @BindView(R.id.live_acr_desc_tv)
        TextView desc;
        @BindView(R.id.live_act_click_tv)
        TextView btn;

        public ViewHolder(View view){
            ButterKnife.bind(this,view);
        }
    }
}
