/*
 * Shows one row per message module in the message centre and opens that module's message list on
 * tap. The activity passes in the module list through setItems. Each bind chooses one of three
 * badges: an unread count, a red dot or an arrow. The red-dot check compares the module's update
 * time with the time last stored through AppConfig. A tap clears the unread count, saves the list
 * through the activity, stores the update time so the red dot clears, starts MsgListActivity and
 * reports a click event.
 */
package com.tencent.qqcar.ui.adapter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.qqcar.R;
import com.tencent.qqcar.config.AppConfig;
import com.tencent.qqcar.model.MsgModuleItem;
import com.tencent.qqcar.system.CarApplication;
import com.tencent.qqcar.system.StatReporter;
import com.tencent.qqcar.ui.MsgCenterActivity;
import com.tencent.qqcar.ui.MsgListActivity;
import com.tencent.qqcar.ui.view.AsyncImageView;
import com.tencent.qqcar.utils.ListUtils;

import java.util.ArrayList;
import java.util.Properties;

public class MsgCenterAdapter extends RecyclerView.Adapter<MsgCenterAdapter.CenterViewHolder> {

    /**
     * Stays null until setItems receives a non-null list; getItemCount and onBindViewHolder read
     * it through ListUtils.
     */
    ArrayList<MsgModuleItem> moduleItems;
    private MsgCenterActivity activity;

    public MsgCenterAdapter(MsgCenterActivity activity) {
        this.activity = activity;
    }

    /**
     * True only when the module changed after the time last saved for this key; for example,
     * updateTime 1500 against a stored 1000 gives true, and an equal 1000 gives false.
     */
    private boolean hasUnreadUpdate(String moduleKey, long updateTime) {
        long lastUpdateTime = AppConfig.getMsgCenterTime(moduleKey);
        return updateTime > lastUpdateTime;
    }

    @Override
    public int getItemCount() {
        return ListUtils.size(moduleItems);
    }

    @Override
    public CenterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the activity's inflater and passes parent without attaching, so the row
        // gets its layout params from the RecyclerView.
        return new CenterViewHolder(LayoutInflater.from(activity).inflate(R.layout.list_msg_module_item, parent, false));
    }

    @Override
    public void onBindViewHolder(CenterViewHolder holder, int position) {
        final MsgModuleItem moduleItem = ListUtils.getItem(moduleItems, position);

        if (moduleItem != null) {
            // The second argument is the fallback drawable for the icon.
            holder.mIconIv.setImageUrl(moduleItem.getIcon(), R.drawable.msg_ic_systerm);
            holder.mNameTv.setText(moduleItem.getModuleName());
            // A positive unread count wins over the red dot, and only when the count is zero does
            // the update-time check choose between the red dot and the arrow. Each branch sets all
            // three views, because a recycled holder may still show the previous row's badge.
            if (moduleItem.getUnread() > 0) {
                holder.mUnreadTv.setText(String.valueOf(moduleItem.getUnread()));
                holder.mUnreadTv.setVisibility(View.VISIBLE);
                holder.mArrowIv.setVisibility(View.GONE);
                holder.mRedDotIv.setVisibility(View.GONE);
            } else {
                if (hasUnreadUpdate(moduleItem.getModuleKey(), moduleItem.getUpdateTime())) {
                    holder.mUnreadTv.setVisibility(View.GONE);
                    holder.mArrowIv.setVisibility(View.GONE);
                    holder.mRedDotIv.setVisibility(View.VISIBLE);
                } else {
                    holder.mUnreadTv.setVisibility(View.GONE);
                    holder.mRedDotIv.setVisibility(View.GONE);
                    holder.mArrowIv.setVisibility(View.VISIBLE);
                }
            }

            // The listener closes over the moduleItem bound at this position and is replaced on
            // every bind, so a recycled row never acts on an old item.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, MsgListActivity.class);
                    intent.putExtra("msg_module_key", moduleItem.getModuleKey());
                    intent.putExtra("msg_module_name", moduleItem.getModuleName());
                    // msg_readed is 1 when the module had unread messages at tap time; it is read
                    // before the count is reset below.
                    intent.putExtra("msg_readed", moduleItem.getUnread() > 0 ? 1 : 0);
                    // Resetting the count and refreshing redraws this row with the red dot or the
                    // arrow, and saveModuleList makes the activity save the list with the count
                    // now at zero.
                    if (moduleItem.getUnread() > 0) {
                        moduleItem.resetUnReadNum();
                        notifyDataSetChanged();
                        activity.saveModuleList();
                    }
                    activity.startActivity(intent);
                    // Storing this update time makes hasUnreadUpdate false on the next bind. A
                    // zero time is skipped and never overwrites a stored value.
                    if (moduleItem.getUpdateTime() > 0 ) {
                        AppConfig.saveMsgCenterTime(moduleItem.getModuleKey(), moduleItem.getUpdateTime());
                        notifyDataSetChanged();
                    }
                    Properties properties = new Properties();
                    properties.put("moduleName", moduleItem.getModuleName());
                    properties.put("moduleKey", moduleItem.getModuleKey());
                    StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_msg_center_item_click", properties);
                }
            });
        }
    }

    /**
     * Null is ignored and the old list kept. This method does not call notifyDataSetChanged, so
     * the caller has to refresh the view.
     */
    public void setItems(ArrayList<MsgModuleItem> items) {
        if (items != null) {
            moduleItems = items;
        }
    }

    public static class CenterViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.msg_module_icon_iv)
        AsyncImageView mIconIv;
        @BindView(R.id.msg_module_red_dot_iv)
        ImageView mRedDotIv;
        @BindView(R.id.msg_module_unread_tv)
        TextView mUnreadTv;
        @BindView(R.id.msg_module_arrow_iv)
        ImageView mArrowIv;
        @BindView(R.id.msg_module_name_tv)
        TextView mNameTv;

        public CenterViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
