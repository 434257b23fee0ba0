/*
 * Shows a list of car reviews, one row per KoubeiModel, and lets the user like a review from its
 * row. getView hands off to fillItemView, which inflates a row and its ButterKnife-bound
 * ViewHolder only once. It stores the holder as the row's tag, takes it back when the row is
 * reused, and then fills every view from the model at that position. The list passed to the
 * constructor is kept by reference, and the like click changes its model objects in place.
 * notifyDataSetChanged then redraws the rows from that same list.
 */
package com.tencent.qqcar.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.qqcar.R;
import com.tencent.qqcar.http.ApiRequests;
import com.tencent.qqcar.manager.task.TaskHelper;
import com.tencent.qqcar.model.KoubeiModel;
import com.tencent.qqcar.system.CarApplication;
import com.tencent.qqcar.system.StatReporter;
import com.tencent.qqcar.ui.view.AsyncImageView;
import com.tencent.qqcar.ui.view.BBSNineGridLayout;
import com.tencent.qqcar.utils.ListUtils;

import java.util.List;

/**
 * 口碑列表Adapter
 */

public class KoubeiListAdapter extends BaseAdapter {

    /**
     * Read only through the ListUtils helpers, for the count and for single elements.
     */
    private List<KoubeiModel> koubeiModels;
    private Context context;

    public KoubeiListAdapter(Context context, List<KoubeiModel> koubeiModels) {
        this.koubeiModels = koubeiModels;
        this.context = context;
    }

    private View fillItemView(int pos, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            // Inflated without a parent, so the root layout params in the row XML are not resolved
            // against the list.
            convertView = LayoutInflater.from(context).inflate(R.layout.list_koubei_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // A recycled row still shows the previous item's texts, images and listener, so each
        // branch below sets every view again.
        final KoubeiModel koubeiModel = getModel(pos);
        /* 填充ViewHolder */
        if (koubeiModel != null) {
            viewHolder.mKoubeiUserNameTv.setText(koubeiModel.getUserName());
            viewHolder.mKoubeiScoreRating.setRating(koubeiModel.getTotal());
            viewHolder.mKoubeiTitleTv.setText(koubeiModel.getTitle());
            viewHolder.mKoubeiAdvantageValueTv.setText(koubeiModel.getAdvantage());
            viewHolder.mKoubeiDisadvantageValueTv.setText(koubeiModel.getDisadvantage());
            viewHolder.mKoubeiSummaryValueTv.setText(koubeiModel.getContent());
            // Wrapped in String.valueOf because setText with an int would treat the number as a
            // string resource id.
            viewHolder.mKoubeiLikeTv.setText(String.valueOf(koubeiModel.getAgreeNum()));
            viewHolder.mKoubeiHeadAiv.setImageUrl(koubeiModel.getUserFace(), R.drawable.default_avatar_white);

            viewHolder.mKoubeiCarTypeNameTv.setText(koubeiModel.getModelName());

            // A null or empty image list hides the grid, and setUrlList(null) clears the URLs left
            // over from the row's earlier item.
            if (koubeiModel.getImgUrl()!=null&&koubeiModel.getImgUrl().size()>0){
                viewHolder.mKoubeiPicLayout.setUrlList(koubeiModel.getImgUrl());
                viewHolder.mKoubeiPicLayout.setVisibility(View.VISIBLE);
            } else {
                viewHolder.mKoubeiPicLayout.setUrlList(null);
                viewHolder.mKoubeiPicLayout.setVisibility(View.GONE);
            }

            // A review already liked is drawn highlighted and gets no click listener, so it can't
            // be liked again.
            if (koubeiModel.isAddVote()){
                viewHolder.mKoubeiLikeTv.setTextColor(context.getResources().getColor(R.color.common_app_main_color));
                viewHolder.mKoubeiLikeTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.koubei_detail_like_press, 0);
                // 已点赞或复用的条目不能再次点赞
                viewHolder.mKoubeiLikeTv.setOnClickListener(null);

            } else {
                viewHolder.mKoubeiLikeTv.setTextColor(context.getResources().getColor(R.color.common_weak_text_color));
                viewHolder.mKoubeiLikeTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.koubei_like_default, 0);

                // The listener captures this row's model, which is final, so the click acts on the
                // review shown when the row was filled.
                viewHolder.mKoubeiLikeTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The vote request goes out with a null second argument, and the model is
                        // updated locally without waiting for the server. For example, a count of
                        // 12 shows as 13 right away. notifyDataSetChanged then redraws the row
                        // through the liked branch, which removes this listener.
                        TaskHelper.sendRequest(ApiRequests.createKoubeiAddVoteRequest(
                                String.valueOf(koubeiModel.getSerialId()),
                                koubeiModel.getCommentId()), null);
                        koubeiModel.setAddVote(true);
                        koubeiModel.setAgreeNum(koubeiModel.getAgreeNum()+1);
                        KoubeiListAdapter.this.notifyDataSetChanged();
                        StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_koubei_list_addvote");
                    }
                });
            }
        }
        return convertView;
    }

    /**
     * Fields are filled by ButterKnife.bind in the constructor, and each id must exist in
     * list_koubei_item.
     */
    static class ViewHolder {
        @BindView(R.id.item_koubei_head_aiv)
        AsyncImageView mKoubeiHeadAiv;
        @BindView(R.id.item_koubei_car_type_name_tv)
        TextView mKoubeiCarTypeNameTv;
        @BindView(R.id.item_koubei_user_name_tv)
        TextView mKoubeiUserNameTv;
        @BindView(R.id.item_koubei_score_rating)
        RatingBar mKoubeiScoreRating;
        @BindView(R.id.item_koubei_title_tv)
        TextView mKoubeiTitleTv;
        @BindView(R.id.item_koubei_advantage_value_tv)
        TextView mKoubeiAdvantageValueTv;
        @BindView(R.id.item_koubei_disadvantage_value_tv)
        TextView mKoubeiDisadvantageValueTv;
        @BindView(R.id.item_koubei_summary_value_tv)
        TextView mKoubeiSummaryValueTv;
        @BindView(R.id.item_koubei_like_tv)
        TextView mKoubeiLikeTv;
        @BindView(R.id.item_koubei_pic_layout)
        BBSNineGridLayout mKoubeiPicLayout;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Shared by getItem and fillItemView, so both resolve positions the same way.
     */
    public KoubeiModel getModel(int pos){
        return ListUtils.getAt(koubeiModels, pos);
    }

    @Override
    public int getCount() {
        return ListUtils.size(koubeiModels);
    }

    @Override
    public Object getItem(int position) {

        return getModel(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they don't stay with an item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        return fillItemView(position, convertView, parent);
    }
}
