/*
 * Scrollable panel that lists recommended uploaders and has a button that reports the chosen ones.
 * The adapter calls back on each selection change, which enables or disables the button. A click
 * passes the adapter's selected uploader ids, as one string, to the registered listener.
 */
package com.tencent.qqcar.ui.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tencent.qqcar.R;
import com.tencent.qqcar.model.VideoLive;
import com.tencent.qqcar.ui.adapter.AttentionRecommandAdapter;

import java.util.List;

public class AttentionRecommendView extends ScrollView implements View.OnClickListener,AttentionRecommandAdapter.SelectionListener {

    /**
     * Receives the selected ids in the single string the adapter builds.
     */
    public interface OnAttentionClickListener {
        void onAttentionClick(String uploaderIds);
    }

    private AttentionRecommandAdapter adapter;

    private OnAttentionClickListener attentionListener;

    private TextView recommendButton;

    public AttentionRecommendView(Context context) {
        this(context, null);
    }

    public AttentionRecommendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }


    private void initView(Context context) {
        // The layout is attached directly to this view, so findViewById below searches inside it.
        LayoutInflater.from(context).inflate(R.layout.view_attention_recommand, this, true);
        recommendButton = (TextView) findViewById(R.id.attention_rmd_btn);
        recommendButton.setOnClickListener(this);
        RecyclerView recommandRecyclerView = (RecyclerView) findViewById(R.id.attention_rmd_recyclerview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        recommandRecyclerView.setLayoutManager(linearLayoutManager);
        // Size can change with the data. Nested scrolling is off so the outer ScrollView does all
        // the scrolling.
        recommandRecyclerView.setHasFixedSize(false);
        recommandRecyclerView.setNestedScrollingEnabled(false);

        adapter = new AttentionRecommandAdapter(context);
        recommandRecyclerView.setAdapter(adapter);
        adapter.setSelectionListener(this);
    }

    @Override
    public void onSelectionChanged(boolean hasSelection) {
        if (null != recommendButton) {
            recommendButton.setEnabled(hasSelection);
        }
    }

    @Override
    public void onClick(View view) {
        // Clicks do nothing until a listener has been set.
        if (null != attentionListener && null != adapter) {
            attentionListener.onAttentionClick(adapter.getSelectedUploaderIds());
        }
    }

    public void setOnAttentionClickListener(OnAttentionClickListener listener) {
        this.attentionListener = listener;
    }

    /**
     * Hands the data to the adapter, which rebuilds the rows.
     */
    public void setRecommandData(List<VideoLive> data) {
        if (null != adapter) {
            adapter.setVideos(data);
        }
    }
}
