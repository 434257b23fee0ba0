/*
 * Lists draw results, each row showing applicant id, city, name and a dated won or lost line, plus
 * an action button for sharing. getView stores each result in its button's tag and makes the
 * adapter the button's click listener; onClick reads the result back, picks fixed share texts for
 * the outcome, reports a stat event and opens the social share. For lost draws the line adds a 1:N
 * ratio computed from the city's totals by calculateHitRate.
 */
package com.tencent.qqcar.ui.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.qqcar.R;
import com.tencent.qqcar.model.ShareParams;
import com.tencent.qqcar.model.YaoHaoCity;
import com.tencent.qqcar.model.YaoHaoResult;
import com.tencent.qqcar.share.ShareManager;
import com.tencent.qqcar.system.CarApplication;
import com.tencent.qqcar.system.StatReporter;
import com.tencent.qqcar.utils.ListUtils;
import com.tencent.qqcar.utils.LogUtil;

import java.util.List;
import java.util.Properties;

@SuppressLint("InflateParams")
public class YaoHaoAdapter extends BaseAdapter implements View.OnClickListener {

	private Activity activity;
	private List<YaoHaoResult> results;

	public YaoHaoAdapter(Activity activity) {
		this.activity = activity;
	}
	
	/**
	 * Returns total divided by successes, the N in the 1:N ratio: e.g. totals of 50000 and 1000
	 * give 50. A null city or zero successes returns 0, and any exception is logged and also
	 * yields 0.
	 */
	private double calculateHitRate(YaoHaoCity city){
		double rate = 0;
		try {
			if (null != city && city.getSuccessNum() != 0) {
				rate = city.getTotalNum() / city.getSuccessNum();
			}
		} catch (Exception e) {
			LogUtil.handleException(e);
		}
		
		return rate;
	}

	public void setResults(List<YaoHaoResult> results) {
		this.results = results;
	}

	@Override
	public int getCount() {
		return ListUtils.size(results);
	}

	@Override
	public Object getItem(int position) {
		return ListUtils.get(results, position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		YaoHaoViewHolder viewHolder = null;

		if (null == convertView) {
			viewHolder = new YaoHaoViewHolder();
			convertView = LayoutInflater.from(activity).inflate(R.layout.list_yaohao_result_item,null);
			viewHolder.picView = (ImageView) convertView.findViewById(R.id.item_yaohao_result_pic);
			viewHolder.numberText = (TextView) convertView.findViewById(R.id.item_yaohao_result_number);
			viewHolder.cityText = (TextView) convertView.findViewById(R.id.item_yaohao_result_city);
			viewHolder.nameText = (TextView) convertView.findViewById(R.id.item_yaohao_result_name);
			viewHolder.descText = (TextView) convertView.findViewById(R.id.item_yaohao_result_desc);
			viewHolder.actionText = (TextView) convertView.findViewById(R.id.item_yaohao_result_btn);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (YaoHaoViewHolder) convertView.getTag();
		}

		YaoHaoResult result = (YaoHaoResult) getItem(position);
		if (null != result) {
			// 处理成月-日的形式
			String dateStr = result.getDate();
			// Longer dates drop their first four characters and get a dash after the next two: an
			// eight-character yyyyMMdd string becomes MMdd, then MM-dd. Dates of five characters
			// or fewer are shown unchanged.
			if (result.getDate().length() > 5) {
				StringBuilder date = new StringBuilder(
						dateStr.substring(4));
				date.insert(2, "-");
				dateStr = date.toString();
			}

			// Each branch sets the icon, button drawable, button text and description, so a
			// recycled row shows none of the other outcome's look.
			if (result.isSuccess()) {
				viewHolder.picView.setImageResource(R.drawable.ic_success);
				viewHolder.actionText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_show, 0, 0, 0);
				viewHolder.actionText.setText(R.string.yaohao_show);
				StringBuilder desc = new StringBuilder().append(dateStr)
						.append("中签，有效期6个月");
				viewHolder.descText.setText(desc);
			} else {
				viewHolder.picView.setImageResource(R.drawable.ic_failure);
				viewHolder.actionText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_taunt, 0, 0, 0);
				viewHolder.actionText.setText(R.string.yaohao_taunt);
				
				double  rate = calculateHitRate(result.getCity());				
				StringBuilder desc = new StringBuilder().append(dateStr)
						.append("未中，中签率1:").append(rate);
				viewHolder.descText.setText(desc);
			}

			viewHolder.numberText.setText(result.getApplyId());
			viewHolder.cityText.setText(result.getCity().getCityName());
			viewHolder.nameText.setText(result.getApplyName());

			// The result rides on the button so the one shared onClick knows which row was tapped.
			viewHolder.actionText.setTag(result);
			viewHolder.actionText.setOnClickListener(this);
		}
		return convertView;
	}

	/**
	 * 点击分享的处理
	 */
	@Override
	public void onClick(View arg0) {
		// A button with no tag does nothing.
		YaoHaoResult result = (YaoHaoResult) arg0.getTag();

		if (null != result) {
			String url = result.getShareUrl();
			ShareParams params = new ShareParams(url);
			Properties properties = new Properties();
			if (result.isSuccess()) {
				// The status property tells the stat event which outcome was shared; each outcome
				// then sets its own fixed strings, drawable type and description on the params,
				// which start from the result's share URL.
				properties.put("status", "炫耀");
				params.setPicUrl("我中签啦！");
				params.setShareUrl("http://cdn.example/images/icon-ballotin.jpg");
				params.setType(R.drawable.ic_success);
				params.setDescription("请抛来你们羡慕嫉妒恨的眼神~");
				
			} else {
				properties.put("status", "吐槽");
				params.setPicUrl("又没中签！");
				params.setShareUrl("http://cdn.example/images/icon-ballotout.jpg");
				params.setType(R.drawable.ic_failure);
				params.setDescription("没中签不是我人品不好，只是时运未到~");				
			}
			
			// The event is reported before sharing starts, so it counts every tap on the share
			// button.
			StatReporter.trackEvent(CarApplication.getInstance(),"qqcar_yaohao_share_num", properties);

			ShareManager.getInstance().share(activity, ShareManager.SHARE_TYPE.SHARE_TYPE_SOCIAL,params);
		}
	}

	static class YaoHaoViewHolder {
		ImageView picView;
		TextView numberText;
		TextView cityText;
		TextView nameText;
		TextView descText;
		TextView actionText;
	}
}
