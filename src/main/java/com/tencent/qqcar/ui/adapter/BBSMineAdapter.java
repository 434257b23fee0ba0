/*
 * Feeds a ListView with the user's forum articles. setArticles copies the given list into the
 * adapter's own list and asks the list to redraw. getView fills each row's title, comment count
 * and publish time through a ViewHolder kept in the row's tag, so recycled rows skip the view
 * lookups.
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
import com.tencent.qqcar.model.BBSArticle;
import com.tencent.qqcar.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class BBSMineAdapter extends BaseAdapter {

    private Context context;
    /**
     * The adapter owns this list and it is never null, so count and lookup work before any data
     * arrives.
     */
    private List<BBSArticle> articles = new ArrayList<>();

    public BBSMineAdapter(Context context) {
        this.context = context;
    }

    public BBSArticle getArticle(int position) {
        return ListUtils.get(articles, position);
    }

    public void setArticles(List<BBSArticle> articles) {
        // A null argument keeps the current articles but still notifies, so the list only redraws.
        if (articles != null) {
            this.articles.clear();
            this.articles.addAll(articles);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return ListUtils.size(articles);
    }

    @Override
    public Object getItem(int position) {
        return getArticle(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            // The holder is stored in the tag once here; recycled rows arriving in the else branch
            // carry it already.
            view = LayoutInflater.from(context).inflate(R.layout.list_bbs_mine_item, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // When lookup yields null the row is not touched, so a recycled row keeps the text it
        // showed before.
        BBSArticle article = getArticle(position);
        if (article != null) {
            holder.titleTv.setText(article.getContent());
            // Appending "" turns the int into a String, so 12 shows as "12"; passing the int alone
            // would call the setText overload that takes a string resource id.
            holder.commentTv.setText(article.getCommentCount() + "");
            holder.dateOrReplyTv.setText(article.getPubTime());
        }
        return view;
    }

    static class ViewHolder {
        @BindView(R.id.item_bbs_mine_title_tv)
        TextView titleTv;
        @BindView(R.id.item_bbs_mine_date_tv)
        TextView dateOrReplyTv;
        @BindView(R.id.item_bbs_mine_comment_tv)
        TextView commentTv;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
