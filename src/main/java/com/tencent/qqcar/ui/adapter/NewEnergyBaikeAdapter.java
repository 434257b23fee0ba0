/*
 * Shows a list of news entries as picture-and-title rows and opens the tapped entry. setItems
 * supplies the list and refreshes the view. A tap reports a click event and then hands the News
 * object to NavigationHelper.openNews.
 */
package com.tencent.qqcar.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.qqcar.R;
import com.tencent.qqcar.helper.NavigationHelper;
import com.tencent.qqcar.model.News;
import com.tencent.qqcar.system.CarApplication;
import com.tencent.qqcar.system.StatReporter;
import com.tencent.qqcar.ui.view.AsyncImageView;
import com.tencent.qqcar.utils.ListUtils;

import java.util.ArrayList;

public class NewEnergyBaikeAdapter extends RecyclerView.Adapter<NewEnergyBaikeAdapter.ViewHolder> {

    /**
     * Null until setItems is given a non-null list; getItemCount and the binder read it through
     * ListUtils.
     */
    ArrayList<News> items;

    @Override
    public int getItemCount() {
        return ListUtils.size(items);
    }

    @Override
    public NewEnergyBaikeAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated with no parent, so no layout params from the RecyclerView are
        // applied at inflation.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_new_energy_baike_item, null, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // A null item leaves the recycled row's previous content and listener in place.
        final News news = ListUtils.getItem(items, position);
        if (news != null) {
            holder.mBaikeIv.setImageUrl(news.getPicUrl(), R.drawable.large_default_car);
            holder.mTitleTv.setText(news.getTitle());
            // The listener closes over the news bound at this position and opens it with the
            // clicked view's context after the event is reported.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_newenergy_baike_item_click");
                    NavigationHelper.openNews(view.getContext(), news);
                }
            });
        }
    }

    /**
     * Unlike MsgCenterAdapter.setItems, this one refreshes the list itself; null is ignored and
     * the old items kept.
     */
    public void setItems(ArrayList<News> items) {
        if (items != null) {
            this.items = items;
            notifyDataSetChanged();
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.new_energy_baike_title)
        TextView mTitleTv;
        @BindView(R.id.new_energy_baike_img)
        AsyncImageView mBaikeIv;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
