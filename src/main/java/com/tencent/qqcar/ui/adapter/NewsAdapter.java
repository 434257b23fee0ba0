/*
 * Binds a list of news items to rows that show a picture, a title colored by whether the item was
 * read, and a summary line. The summary is the news time text, or the source joined with a
 * formatted timestamp when showSource is set. Row views are cached in a NewsViewHolder kept on
 * each row's tag.
 */
package com.tencent.qqcar.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.qqcar.R;
import com.tencent.qqcar.config.AppConfig;
import com.tencent.qqcar.model.News;
import com.tencent.qqcar.ui.view.AsyncImageView;
import com.tencent.qqcar.utils.ListUtils;
import com.tencent.qqcar.utils.StringUtils;

import java.util.ArrayList;

/**
 * 新闻列表用Adapter。
 */
public class NewsAdapter extends BaseAdapter {

	private ArrayList<News> newsList;
	private LayoutInflater inflater;
	private Context context;

	//显示新闻来源和时间
	private boolean showSource = false;

	public NewsAdapter(Context context, ArrayList<News> list, boolean showSource) {
		inflater = LayoutInflater.from(context);
		newsList = list;
		this.context = context;
		this.showSource = showSource;
	}

	@Override
	public int getCount() {
		return ListUtils.sizeOf(newsList);
	}

	@Override
	public Object getItem(int position) {
		return ListUtils.itemAt(newsList, position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		NewsViewHolder holder;
		// A reused row carries its holder in the tag, so view lookups and the scale type setup run
		// once per created row.
		if (convertView != null) {
			holder = (NewsViewHolder) convertView.getTag();
		} else {
			holder = new NewsViewHolder();
			convertView = inflater.inflate(R.layout.list_serial_news_item, null);
			holder.pictureView = (AsyncImageView) convertView
					.findViewById(R.id.news_item_picture);
			holder.pictureView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			holder.titleView = (TextView) convertView
					.findViewById(R.id.news_item_title);
			holder.summaryView = (TextView) convertView
					.findViewById(R.id.news_item_summary);
			convertView.setTag(holder);
		}
		// A position with no item leaves the row's previous content.
		News news = ListUtils.itemAt(this.newsList, position);
		if (news != null) {
			// The title color is set on every bind because rows are reused across read and unread
			// news.
			if (AppConfig.isNewsRead(news.getNewsId())) {
				holder.titleView.setTextColor(context.getResources().getColor(R.color.news_readed_color));
			} else {
				holder.titleView.setTextColor(context.getResources().getColor(R.color.common_title_text_color));
			}
			holder.titleView.setText(news.getTitle());
			if(showSource){
				// Multiplying by 1000L makes the product long before formatting, so 1,500,000,000
				// becomes 1,500,000,000,000 with no int overflow.
				String text = news.getSource() + " " + StringUtils.formatTimestamp( news.getTimestamp()  * 1000L);
				holder.summaryView.setText(text);
			}else {

				holder.summaryView.setText(news.getTime());
			}
			holder.pictureView.setImageUrl(news.getPictrue(), R.drawable.small_default_car);
		}
		return convertView;
	}

	static final class NewsViewHolder {

		AsyncImageView pictureView;

		TextView titleView;

		TextView summaryView;

	}

}
