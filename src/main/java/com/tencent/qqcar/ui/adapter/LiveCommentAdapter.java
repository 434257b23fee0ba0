/*
 * Renders live comments, each row showing the commenter's avatar and text over a background
 * drawable. The two setters can override text color and background. getView applies them only when
 * it inflates a new row, so setter calls affect only rows built afterwards, and recycled rows keep
 * what they were built with.
 */
package com.tencent.qqcar.ui.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.qqcar.R;
import com.tencent.qqcar.model.LiveComment;
import com.tencent.qqcar.ui.view.AsyncImageView;
import com.tencent.qqcar.utils.ListUtils;

import java.util.List;

/**
 * 直播评论的适配器
 */
@SuppressLint("ResourceAsColor")
public class LiveCommentAdapter extends BaseAdapter{
    private List<LiveComment> comments;
    private Activity activity;
    private int textColor = Color.WHITE;
    private int backgroundRes = R.drawable.live_cmt_bg;

    public LiveCommentAdapter(Activity activity, List<LiveComment> comments) {
        this.activity = activity;
        this.comments = comments;
    }

    public LiveComment getComment(int position) {
        return ListUtils.get(comments, position);
    }

    /**
     * 设置背景资源
     * @param backgroundRes 背景资源
     */
    public void setBackgroundRes(int backgroundRes) {
        // Zero is treated as no value and ignored, so the default live_cmt_bg drawable stays in
        // place.
        if (0 != backgroundRes)
            this.backgroundRes = backgroundRes;
    }

    /**
     * 设置文字的颜色
     * @param textColor 文字的颜色
     */
    public void setContentTextColor(int textColor) {
        // Zero is ignored, so a color whose int value is 0 cannot be set this way and the color
        // stays as before, white by default.
        if (0 != textColor)
            this.textColor = textColor;
    }

    @Override
    public int getCount() {
        return ListUtils.size(comments);
    }

    @Override
    public Object getItem(int position) {
        return getComment(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // Inflated with no parent, so no container supplies layout params for the row's root.
            convertView = LayoutInflater.from(activity).inflate(R.layout.layout_live_cmt_item, null);
            holder = new ViewHolder(convertView);
            // Rows are made disabled and non-clickable.
            convertView.setEnabled(false);
            convertView.setClickable(false);
            convertView.setTag(holder);

            holder.content.setTextColor(textColor);
            holder.rootView.setBackgroundResource(backgroundRes);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        LiveComment comment = getComment(position);
        // A missing comment leaves the recycled row's previous avatar and text in place.
        if (null != comment) {
            holder.headerImage.setImageUrl(comment.getHead(), R.drawable.default_avatar_white);
            holder.content.setText(comment.getContent());
        }
        return convertView;
    }

    static class ViewHolder {
        @BindView(R.id.live_cmt_bg_rl) View rootView;
        @BindView(R.id.live_cmt_head_aiv) AsyncImageView headerImage;
        @BindView(R.id.live_cmt_content_tv) TextView content;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
