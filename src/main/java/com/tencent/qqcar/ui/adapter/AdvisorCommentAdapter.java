/*
 * Shows the comments list it is given, one row per comment, and holds that list by reference so
 * changes to it appear after notifyDataSetChanged. Rows reuse a recycled view when one is offered,
 * but every child is looked up by id on each bind. The last line of a row joins the serial name
 * and the comment date, formatted as yyyy-MM-dd.
 */
package com.tencent.qqcar.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.tencent.qqcar.R;
import com.tencent.qqcar.model.AdvisorComment;
import com.tencent.qqcar.ui.view.AsyncImageView;
import com.tencent.qqcar.utils.StringUtils;

import java.util.List;

/**
 * 顾问详情页的用户点评：头像、昵称、星级、内容、车系与时间
 */
public class AdvisorCommentAdapter extends BaseAdapter {
    private final Context context;
    private final List<AdvisorComment> comments;

    /**
     * Keeps the reference rather than copying the list, so the caller owns and updates it.
     */
    public AdvisorCommentAdapter(Context context, List<AdvisorComment> comments) {
        this.context = context;
        this.comments = comments;
    }

    @Override
    public int getCount() {
        // A null list counts as no rows.
        return comments == null ? 0 : comments.size();
    }

    @Override
    public AdvisorComment getItem(int position) {
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated only when no recycled view is passed in; everything below is rebound for
            // each position.
            convertView = LayoutInflater.from(context).inflate(R.layout.list_advisor_comment_item, parent, false);
        }
        AdvisorComment comment = getItem(position);
        ((AsyncImageView) convertView.findViewById(R.id.advisor_comment_item_head)).loadImage(comment.getHeadUrl(),
                R.drawable.settings_default_head);
        ((TextView) convertView.findViewById(R.id.advisor_comment_item_name)).setText(comment.getNickName());
        ((RatingBar) convertView.findViewById(R.id.advisor_comment_item_rating)).setRating(comment.getRating());
        ((TextView) convertView.findViewById(R.id.advisor_comment_item_content)).setText(comment.getContent());
        // 点评时间以秒计
        ((TextView) convertView.findViewById(R.id.advisor_comment_item_info)).setText(comment.getSerialName() + "  "
                + StringUtils.formatDate(comment.getDate() * 1000, "yyyy-MM-dd"));
        return convertView;
    }
}
