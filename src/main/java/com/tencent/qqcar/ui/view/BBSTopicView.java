/*
 * Shows hot forum tags as a grid of text buttons inside a section that stays hidden until setData
 * receives a non-empty list. setData builds one TextView per tag in list order, so a grid position
 * equals an index in topics. The grid's callback uses that index to send a statistics event and
 * then open BBSListFromTopicActivity for the tag.
 */
package com.tencent.qqcar.ui.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.qqcar.R;
import com.tencent.qqcar.listener.ItemLongClickListener;
import com.tencent.qqcar.model.BBSTopic;
import com.tencent.qqcar.system.CarApplication;
import com.tencent.qqcar.system.StatReporter;
import com.tencent.qqcar.ui.BBSListFromTopicActivity;

import java.util.List;
import java.util.Properties;

/**
 * 热门标签列表
 * 
 */
public class BBSTopicView extends RelativeLayout implements ItemLongClickListener{
	private Context context;
	@BindView(R.id.item_bbs_hot_topic_tv)
	TextView mHotTopicTv;
	@BindView(R.id.item_bbs_hot_topic_ag)
	AverageGridLayout mHotTopicAg;
	@BindView(R.id.item_bbs_hot_topic_layout)
	RelativeLayout mHotTopicLayout;
	private List<BBSTopic> topics;
	
	public BBSTopicView(Context context) {
		super(context);
		init(context);
	}
	
	public BBSTopicView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public BBSTopicView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	private void init(Context context) {
		this.context = context;
		// ButterKnife.bind runs the generated BBSTopicView_ViewBinding, which fills the three
		// @BindView fields from the inflated layout. Those fields are null until this call.
		ButterKnife.bind(LayoutInflater.from(context).inflate(R.layout.view_bbs_hot_topic, this, true),this);
		setVisibility(View.GONE);
	}

	@Override
	public void onItemLongClick(View view, int position) {
		// position is the child index in the grid. It matches topics because setData adds one
		// child per entry, in the same order.
		BBSTopic topic = topics.get(position);

        if (topic == null){
        	return;
        }
        
        //设置标签id
        Intent intent = new Intent(context, BBSListFromTopicActivity.class);
        // The tag name and id travel as the "topicName" and "topicId" extras.
        intent.putExtra("topicName", topic.getTagName());
        intent.putExtra("topicId", topic.getTagId());
        
        //圈子发帖标签点击
        Properties prop = new Properties();
        prop.put("labelname", topic.getTagName());
        StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_bbs_hot_topic_click", prop);
        
        // Started from the view's own context, after the statistics event has been sent.
        context.startActivity(intent);
	}
	
	
	public void setData(List<BBSTopic> topics){
		this.topics = topics;
        // Null or empty input hides the section and leaves the old grid children in place.
        if (topics == null || topics.size() <= 0) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            // Old buttons are removed first, so repeated calls replace the grid instead of
            // appending to it.
            mHotTopicAg.removeAllViews();
            //添加热门标签
            for (BBSTopic topic : topics) {
                TextView tab = new TextView(context);
                tab.setText(topic.getTagName());
                tab.setGravity(Gravity.CENTER);
                tab.setTextColor(getResources().getColor(R.color.common_title_text_color));
                tab.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
                tab.setBackgroundResource(R.drawable.find_btn_selector);
                tab.setMaxLines(1);
                tab.setSingleLine();
                tab.setEllipsize(TextUtils.TruncateAt.END);
                mHotTopicAg.addView(tab);
            }
            // Registers this view as the grid's item listener, whose callback is onItemLongClick.
            mHotTopicAg.setOnItemClickListener(this);
        }
	}

}
