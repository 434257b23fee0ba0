/*
 * Shows a list of home news items in a ListView, using one row layout for all entries. getView
 * passes straight to bindView, which reuses the holder kept in the row's tag. It then fills the
 * picture, play badge, title and comment count from the entry, and hides the divider on the final
 * row.
 */
package com.tencent.qqcar.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.qqcar.R;
import com.tencent.qqcar.model.IndexNews;
import com.tencent.qqcar.ui.view.AsyncImageView;
import com.tencent.qqcar.utils.ListUtils;
import com.tencent.qqcar.utils.StringUtils;

import java.util.List;

public class MainIndexNewsAdapter extends BaseAdapter {

    /**
     * Subtracted from the list size to find the row without a divider: with 1 and 5 items,
     * position 4 hides it.
     */
    private int lastOffset = 1;
    private List<IndexNews> newsList;
    private Context context;

    public MainIndexNewsAdapter(Context context, List<IndexNews> newsList) {
        this.newsList = newsList;
        this.context = context;
    }


    private View bindView(final int position, View convertView, ViewGroup parent) {
        NewsTextViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.list_home_news_item, null);
            holder = new NewsTextViewHolder(convertView);
            convertView.setTag(holder);
        } else {

            // The tag holds the NewsTextViewHolder set when this row was first inflated above.
            holder = (NewsTextViewHolder) convertView.getTag();
        }

        IndexNews news = getNews(position);
        if (news != null) {
            // Without a picture URL the whole picture frame is removed, and the play badge appears
            // only for items whose type is "live".
            boolean isEmpty = StringUtils.isEmpty(news.getPicUrl());
            if (isEmpty) {
                holder.commonNewPicFL.setVisibility(View.GONE);
            } else {
                holder.commonNewPicFL.setVisibility(View.VISIBLE);
                holder.commonPlayPic.setVisibility("live".equals(news.getItemType()) ? View.VISIBLE : View.GONE);
                holder.commonNewPic.setImageUrl(news.getPicUrl(), R.drawable.small_default_car);
            }
            holder.commonTitle.setText(news.getTitle());
            int commentCount = news.getCommentCount();
            // INVISIBLE rather than GONE keeps the comment text's space in the row when there are
            // no comments. The text is still set to the count formatted by the string resource.
            holder.commentCount.setVisibility(commentCount > 0 ? View.VISIBLE : View.INVISIBLE);
            holder.commentCount.setText(context.getString(R.string.news_comment_count, commentCount));
        }

        // no divider below the last item
        if (position == ListUtils.size(newsList) - lastOffset) {
            holder.line.setVisibility(View.INVISIBLE);
        } else {
            // This branch must restore visibility, because a recycled row may have been the last
            // row earlier.
            holder.line.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * Returns the entry at position through ListUtils, and bindView skips filling the row when
     * this gives null.
     */
    public IndexNews getNews(int position) {
        return ListUtils.get(newsList, position);
    }

    final static class NewsTextViewHolder {
        @BindView(R.id.item_home_news_pic_layout)
        FrameLayout commonNewPicFL;
        @BindView(R.id.item_home_news_picture_aiv)
        AsyncImageView commonNewPic;
        @BindView(R.id.item_home_news_pic_play_iv)
        ImageView commonPlayPic;
        @BindView(R.id.item_home_news_title_tv)
        TextView commonTitle;
        @BindView(R.id.item_home_news_comment_tv)
        TextView commentCount;
        @BindView(R.id.item_home_news_line)
        View line;

        NewsTextViewHolder(View itemView) {
            ButterKnife.bind(this, itemView);
        }
    }

    @Override
    public int getCount() {
        return ListUtils.size(newsList);
    }

    @Override
    public Object getItem(int position) {
        return getNews(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bindView(position, convertView, parent);
    }


}
