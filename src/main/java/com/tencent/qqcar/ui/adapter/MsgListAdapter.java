/*
 * Lists the messages of one module, each drawn with one of four row layouts. The layout is chosen
 * from the item's notice type: getItemViewType maps the type string to 0–3, onCreateViewHolder
 * maps that number to a layout and holder class, and onBindViewHolder fills the row by testing the
 * holder's class. A tap on any row passes the item's direct URL to UrlRouter and reports a click
 * event tagged with the module key and name given to the constructor.
 */
package com.tencent.qqcar.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.qqcar.R;
import com.tencent.qqcar.model.MsgItem;
import com.tencent.qqcar.system.CarApplication;
import com.tencent.qqcar.system.StatReporter;
import com.tencent.qqcar.system.UrlRouter;
import com.tencent.qqcar.ui.view.AsyncImageView;
import com.tencent.qqcar.utils.ListUtils;
import com.tencent.qqcar.utils.StringUtils;

import java.util.ArrayList;
import java.util.Properties;

public class MsgListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Used only as properties in the click event; they are not shown in any row.
     */
    String moduleKey;
    String moduleName;
    private ArrayList<MsgItem> items;

    /**
     * Keeps the list reference passed in; there is no setter, so later changes must be made to
     * that same list.
     */
    public MsgListAdapter(ArrayList<MsgItem> items, String moduleName, String moduleKey) {
        this.items = items;
        this.moduleName = moduleName;
        this.moduleKey = moduleKey;
    }

    @Override
    public int getItemCount() {
        return ListUtils.size(items);
    }

    /**
     * The codes returned here must match the cases in onCreateViewHolder. For example,
     * "bigPicText" gives 2, which inflates the news layout, and "picText" gives 3, which inflates
     * the hot layout.
     */
    @Override
    public int getItemViewType(int position) {
        final MsgItem item = ListUtils.getItem(items, position);
        // A null item, an empty type or an unknown type string all fall back to 0, the system text
        // layout.
        if (item != null && !TextUtils.isEmpty(item.getNoticeType())) {
            switch (item.getNoticeType()) {
                case "text":
                    return 0;
                case "community":
                    return 1;
                case "bigPicText":
                    return 2;
                case "picText":
                    return 3;
                default:
                    return 0;
            }
        }
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates from the parent's context without attaching, so RecyclerView applies the row's
        // layout params.
        Context context = parent.getContext();
        View view;
        switch (viewType) {
            case 0:
                view = LayoutInflater.from(context).inflate(R.layout.list_msg_system_item, parent, false);
                return new SystemViewHolder(view);
            case 1:
                view = LayoutInflater.from(context).inflate(R.layout.list_msg_community_item, parent, false);
                return new CommunityViewHolder(view);
            case 2:
                view = LayoutInflater.from(context).inflate(R.layout.list_msg_news_item, parent, false);
                return new NewsViewHolder(view);
            case 3:
                view = LayoutInflater.from(context).inflate(R.layout.list_msg_hot_item, parent, false);
                return new HotViewHolder(view);
            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {
        // Both the content and the click listener come from the item at this position; a null item
        // leaves the recycled row as it was.
        final MsgItem msgItem = ListUtils.getItem(items, position);
        if (msgItem != null) {
            // The branch is picked by the holder's class, which onCreateViewHolder fixed from the
            // view type, so it stays in step with getItemViewType.
            if (viewHolder instanceof SystemViewHolder) {
                SystemViewHolder holder = (SystemViewHolder) viewHolder;
                holder.mIconIv.setImageUrl(msgItem.getIcon(), R.drawable.msg_ic_systerm);
                holder.mTitleTv.setText(msgItem.getTitle());
                holder.mContentTv.setText(msgItem.getTextContent());
                // Every row type formats its date from the item's create time with
                // StringUtils.formatRelativeTime.
                holder.mDateTv.setText(StringUtils.formatRelativeTime(msgItem.getCreateTime()));
            } else if (viewHolder instanceof CommunityViewHolder) {
                CommunityViewHolder holder = (CommunityViewHolder) viewHolder;
                // Community rows show the sender's face and nick; the item's text content goes
                // into mTitleTv and the article title into mContentTv.
                holder.mHeadIv.setImageUrl(msgItem.getFace(), R.drawable.msg_ic_systerm);
                holder.mNameTv.setText(msgItem.getNick());
                holder.mTitleTv.setText(msgItem.getTextContent());
                holder.mContentTv.setText(msgItem.getArticleTitle());
                holder.mDateTv.setText(StringUtils.formatRelativeTime(msgItem.getCreateTime()));
            } else if (viewHolder instanceof HotViewHolder) {
                HotViewHolder holder = (HotViewHolder) viewHolder;
                holder.mPicIv.setImageUrl(msgItem.getPic(), R.drawable.small_default_car);
                holder.mTitleTv.setText(msgItem.getTitle());
                holder.mDateTv.setText(StringUtils.formatRelativeTime(msgItem.getCreateTime()));
                // Hides the divider under the last row and shows it on all others. For example,
                // with 5 items, position 4 hides it and positions 0–3 show it. Both cases are set
                // because holders are recycled.
                if (position == getItemCount() - 1) {
                    holder.mLineView.setVisibility(View.GONE);
                } else {
                    holder.mLineView.setVisibility(View.VISIBLE);
                }
            } else if (viewHolder instanceof NewsViewHolder) {
                NewsViewHolder holder = (NewsViewHolder) viewHolder;
                holder.mIv.setImageUrl(msgItem.getPic(), R.drawable.large_default_car);
                holder.mTitleTv.setText(msgItem.getTitle());
                holder.mDateTv.setText(StringUtils.formatRelativeTime(msgItem.getCreateTime()));
            }

            // Replaced on every bind. It routes the direct URL first and then reports the event
            // with the item's notice type and URL plus this adapter's module key and name.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UrlRouter.getInstance(). handleUrl(msgItem.getDirectUrl());
                    Properties properties = new Properties();
                    properties.put("noticeType", msgItem.getNoticeType());
                    properties.put("directUrl", msgItem.getDirectUrl());
                    properties.put("moduleKey", moduleKey);
                    properties.put("moduleName", moduleName);
                    StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_msg_center_list_item_click", properties);
                }
            });
        }
    }


    public static class SystemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.msg_system_icon)
        AsyncImageView mIconIv;
        @BindView(R.id.msg_system_title)
        TextView mTitleTv;
        @BindView(R.id.msg_system_date)
        TextView mDateTv;
        @BindView(R.id.msg_system_content)
        TextView mContentTv;

        public SystemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Holder for view type 1, "community" notices.
     */
    public static class CommunityViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.msg_community_icon)
        AsyncImageView mHeadIv;
        @BindView(R.id.msg_community_name)
        TextView mNameTv;
        @BindView(R.id.msg_community_date)
        TextView mDateTv;
        @BindView(R.id.msg_community_title)
        TextView mTitleTv;
        @BindView(R.id.msg_community_content)
        TextView mContentTv;

        public CommunityViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Holder for view type 2, "bigPicText" notices, which use the large default car image.
     */
    public static class NewsViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.msg_news_title_tv)
        TextView mTitleTv;
        @BindView(R.id.msg_news_date_tv)
        TextView mDateTv;
        @BindView(R.id.msg_news_iv)
        AsyncImageView mIv;

        public NewsViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Holder for view type 3, "picText" notices, the only row with a divider that binding can
     * hide.
     */
    public static class HotViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.msg_hot_date_tv)
        TextView mDateTv;
        @BindView(R.id.msg_hot_iv)
        AsyncImageView mPicIv;
        @BindView(R.id.msg_hot_title_tv)
        TextView mTitleTv;
        @BindView(R.id.msg_hot_line)
        View mLineView;
        public HotViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
