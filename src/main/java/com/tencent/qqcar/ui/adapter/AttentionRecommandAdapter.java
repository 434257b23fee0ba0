/*
 * Shows recommended anchors in a RecyclerView and tracks which uploader ids are selected.
 * setVideos replaces the data and preselects every valid item. Tapping a row's checkbox toggles
 * its id in selectedIds and tells the listener whether any id is still selected.
 * getSelectedUploaderIds turns the set into a comma string for the caller.
 */
package com.tencent.qqcar.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.qqcar.R;
import com.tencent.qqcar.model.VideoLive;
import com.tencent.qqcar.ui.view.AsyncImageView;
import com.tencent.qqcar.utils.ListUtils;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * Description: 推荐关注Adapter
 */
public class AttentionRecommandAdapter extends RecyclerView.Adapter<AttentionRecommandAdapter.ViewHolder> implements View.OnClickListener{

    public interface SelectionListener {

        void onSelectionChanged(boolean hasSelected);
    }

    private List<VideoLive> videos;
    /**
     * Selection is keyed by uploader id, not position, so it survives the rebinding of recycled
     * holders; onBindViewHolder reads each checkbox state from here.
     */
    private HashSet<String> selectedIds = new HashSet<>();
    private Context context;
    private SelectionListener selectionListener;

    public AttentionRecommandAdapter(Context context) {

        this.context = context;
    }

    @Override
    public int getItemCount() {

        return ListUtils.size(videos);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int position) {

        View view = LayoutInflater.from(context).inflate(R.layout.list_attention_rmd_item, parent, false);
        return new ViewHolder(view);
    }

    /**
     * 获取被选中 关注项的ID字符串以","分隔
     */
    public String getSelectedUploaderIds() {

        // Each non-empty id is followed by a comma, so the result ends with one: ids a and b give
        // "a,b,", in HashSet iteration order rather than list order. An empty selection gives an
        // empty string.
        StringBuilder builder = new StringBuilder();
        if (selectedIds != null && selectedIds.size()>0) {
            Iterator<String> iterator = selectedIds.iterator();
            while (iterator.hasNext()) {
                String id = iterator.next();
                if (!TextUtils.isEmpty(id)){
                    builder.append(id).append(",");
                }
            }
        }
        return builder.toString();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        VideoLive video = ListUtils.getItem(videos, position);
        if (video != null) {

            holder.headerImage.setImageUrl(video.getPicAnchorUrl(), R.drawable.common_avatar_default);
            holder.title.setText(video.getAnchorName());
            holder.desc.setText(video.getTitle());

            // The checkbox carries the uploader id as its tag, so onClick can toggle it without a
            // position; the adapter is the one click listener for every row.
            holder.checkbox.setSelected(selectedIds.contains(video.getUploaderId()));
            holder.checkbox.setTag(video.getUploaderId());
            holder.checkbox.setOnClickListener(this);
        }
    }

    public void setSelectionListener(SelectionListener listener) {

        this.selectionListener = listener;
    }

    /**
     * 设置推荐列表
     * @param videos
     */
    public void setVideos(List<VideoLive> videos) {

        this.videos = videos;
        // Old selections are dropped on every reset. Only non-null, valid videos are preselected,
        // e.g. three videos with one invalid start with two ids selected.
        selectedIds.clear();

        // 默认全部选中
        if (this.videos != null && this.videos.size() > 0) {
            for (VideoLive video : this.videos)
                if (video != null && video.isValid())
                    selectedIds.add(video.getUploaderId());

            // The listener is called only when at least one id was preselected, and then only with
            // true.
            if (selectedIds.size() > 0 && selectionListener != null)
                selectionListener.onSelectionChanged(true);
        }

        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {

        if (v != null && v.getTag() != null && v.getTag() instanceof String) {

            String id = (String) (v.getTag());
            // The view's own selected state decides the toggle, and the set is updated to match;
            // the listener gets true while any id remains, so deselecting the last one reports
            // false.
            if (v.isSelected()) {
                v.setSelected(false);
                selectedIds.remove(id);
            } else {
                v.setSelected(true);
                selectedIds.add(id);
            }

            if (selectionListener != null) {
                selectionListener.onSelectionChanged(selectedIds.size()>0);
            }
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.rmd_anchor_head_aiv)
        AsyncImageView headerImage;
        @BindView(R.id.rmd_title_tv)
        TextView title;
        @BindView(R.id.rmd_desc_tv)
        TextView desc;
        @BindView(R.id.rmd_select_iv)
        ImageView checkbox;

        public ViewHolder(View itemView) {

            super(itemView);
            // ButterKnife fills the @BindView fields through the matching ViewBinding class.
            ButterKnife.bind(this, itemView);
        }
    }

}
