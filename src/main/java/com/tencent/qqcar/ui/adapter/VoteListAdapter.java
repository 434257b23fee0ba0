/*
 * Lists votes with a title, a participant count and an open or closed status, reusing row views
 * through a holder kept in the view's tag. getItem returns null when the list is null or the
 * position is out of range, and getView then leaves the row's texts unchanged. The list is held by
 * reference, not copied.
 */
package com.tencent.qqcar.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tencent.qqcar.R;
import com.tencent.qqcar.model.VoteModel;

import java.util.ArrayList;

/**
 * 找朋友投票历史列表：每行显示投票标题、参与人数和状态（0进行中，其他为已结束）
 * 列表由调用方持有，数据变化后调用notifyDataSetChanged
 */
public class VoteListAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<VoteModel> votes;

    public VoteListAdapter(Context context, ArrayList<VoteModel> votes) {
        this.context = context;
        this.votes = votes;
    }

    @Override
    public int getCount() {
        return votes == null ? 0 : votes.size();
    }

    @Override
    public Object getItem(int position) {
        // Unlike the other adapters, a bad position here yields null rather than an exception. For
        // example, position 5 in a list of 5 returns null.
        return (votes != null && position >= 0 && position < votes.size()) ? votes.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_vote_item, parent, false);
            holder = new ViewHolder();
            holder.titleTv = (TextView) convertView.findViewById(R.id.vote_item_title_tv);
            holder.totalTv = (TextView) convertView.findViewById(R.id.vote_item_total_tv);
            holder.statusTv = (TextView) convertView.findViewById(R.id.vote_item_status_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        VoteModel vote = (VoteModel) getItem(position);
        if (vote != null) {
            holder.titleTv.setText(vote.getTitle());
            // The participant count is formatted into the ask_friend_vote_total string.
            holder.totalTv.setText(context.getString(R.string.ask_friend_vote_total, vote.getVoteTotal()));
            holder.statusTv.setText(vote.getStatus() == 0 ? R.string.ask_friend_vote_status_open : R.string.ask_friend_vote_status_closed);
            // Selected is true only for status 0, matching the open text. Status 2 or -1 both give
            // the closed text and an unselected view.
            holder.statusTv.setSelected(vote.getStatus() == 0);
        }
        return convertView;
    }

    static class ViewHolder {
        TextView titleTv;
        TextView totalTv;
        TextView statusTv;
    }
}
