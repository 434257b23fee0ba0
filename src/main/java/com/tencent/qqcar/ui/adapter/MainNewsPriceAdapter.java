/*
 * Shows a list of NewsPriceModel items, each in a single row layout with a title and a thumbnail.
 * getView always goes to bindPriceView, which reuses the holder cached in a recycled row's tag or
 * inflates the layout and binds a new holder. Titles of items already read take a different color,
 * and the divider under the last row is hidden.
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
import com.tencent.qqcar.config.AppConfig;
import com.tencent.qqcar.model.NewsPriceModel;
import com.tencent.qqcar.ui.view.AsyncImageView;
import com.tencent.qqcar.utils.ListUtils;

import java.util.List;

/**
 * 主页新闻降价适配
 *
 */
public class MainNewsPriceAdapter extends BaseAdapter {

	/**
	 * The last position is the size minus this value; with 3 items, the divider is hidden at
	 * position 2.
	 */
	private int lastItemOffset = 1; // 最后一个item偏移量
	
	private Context context;
	private List<NewsPriceModel> priceList;
	
	public MainNewsPriceAdapter(Context context, List<NewsPriceModel> priceList) {
		this.priceList = priceList;
		this.context = context;
	}

	/**
	 * 绑定资讯布局
	 */
	private View bindPriceView(int position, View convertView, ViewGroup parent) {
		NewsTextViewHolder viewHolder;
		if (null == convertView) {

			convertView = LayoutInflater.from(context).inflate(R.layout.list_news_price_item, null);
			viewHolder = new NewsTextViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (NewsTextViewHolder) convertView.getTag();
		}
		NewsPriceModel model = getPriceModel(position);
		if (null != model) {
			// The color is set in both branches so a recycled row never keeps the read state of
			// the item it showed before.
			if(AppConfig.isNewsRead(model.getNewsId())){
				viewHolder.commonTitle.setTextColor(context.getResources().getColor(R.color.news_readed_color));
			}else{
				viewHolder.commonTitle.setTextColor(context.getResources().getColor(R.color.common_title_text_color));
			}
			viewHolder.commonTitle.setText(model.getTitle());
			viewHolder.img.setImageUrl(model.getPicUrl(), R.drawable.small_default_car);
		}

		// Runs even when the model is null, so the divider is set for every position.
		if (position == ListUtils.size(priceList) - lastItemOffset) {
			viewHolder.line.setVisibility(View.INVISIBLE);
		} else {
			viewHolder.line.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	/**
	 * Items are fetched through ListUtils.getItem, and bindPriceView skips data binding when this
	 * returns null.
	 */
	public NewsPriceModel getPriceModel(int positon) {
		return ListUtils.getItem(priceList, positon);
	}

	@Override
	public int getCount() {
		return ListUtils.size(priceList);
	}

	@Override
	public Object getItem(int position) {
		return getPriceModel(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return bindPriceView(position, convertView, parent);
	}

	/**
	 * 资讯ViewHolder
	 */
	static final class NewsTextViewHolder {
		@BindView(R.id.item_news_price_title_tv)
		TextView commonTitle;
		@BindView(R.id.item_news_price_line)
		View line;
		@BindView(R.id.item_news_price_aiv)
		AsyncImageView img;

		NewsTextViewHolder(View view) {
			ButterKnife.bind(this, view);
		}
	}
}
