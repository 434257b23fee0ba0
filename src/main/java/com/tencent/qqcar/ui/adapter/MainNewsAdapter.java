/*
 * Supplies a list with rows for a list of News items, choosing one of three layouts per item: a
 * text row with an optional thumbnail, a three-picture row, or a fixed view-more row. getView asks
 * getItemViewType for the row type and dispatches to the matching bind method. Each bind method
 * either reuses a recycled convertView through the holder stored in its tag, or inflates a new
 * layout and binds a holder to it. Items are read through ListUtils from the list passed to the
 * constructor, and the row at the last position hides its divider line.
 */
package com.tencent.qqcar.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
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
import com.tencent.qqcar.config.AppConfig;
import com.tencent.qqcar.model.News;
import com.tencent.qqcar.ui.view.AsyncImageView;
import com.tencent.qqcar.ui.view.AverageGridLayout;
import com.tencent.qqcar.utils.ListUtils;
import com.tencent.qqcar.utils.StringUtils;

import java.util.List;

/**
 * 主页新闻适配
 *
 */
public class MainNewsAdapter extends BaseAdapter {

	/**
	 * Row type codes returned by getItemViewType. They must stay within 0 to getViewTypeCount() -
	 * 1 so the list can keep a separate recycle pool for each type.
	 */
	private static final int TYPE_TXT = 0;			// 普通文字布局
	private static final int TYPE_IMG = 1;			// 三图新闻布局
	private static final int TYPE_MORE = 2;			// 查看更多布局
	/**
	 * Subtracted from the list size to find the last position, whose divider is hidden; with 10
	 * items, position 10 - 1 = 9 gets an invisible line.
	 */
	private int lastItemOffset = 1;					// 最后一个item偏移量

	private Context context;
	private List<News> newsList;

	public MainNewsAdapter(Context context, List<News> newsList) {
		this.newsList = newsList;
		this.context = context;
	}

	/**
	 * 绑定文字新闻布局
	 */
	private View bindTextNewsView(int position, View convertView, ViewGroup parent) {
		NewsTextViewHolder viewHolder;
		// A null convertView means no recycled row is available, so the layout is inflated and its
		// holder is stored as the tag. Otherwise the holder saved in the recycled row's tag is
		// reused without new view lookups.
		if (null == convertView) {
			convertView = LayoutInflater.from(context).inflate(R.layout.list_news_txt_item, null);
			viewHolder = new NewsTextViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (NewsTextViewHolder) convertView.getTag();
		}

		// A null item skips all data binding, and only the divider below is updated.
		News news = getNews(position);
		if (news != null) {
			// With no picture URL the whole thumbnail frame is hidden; the play icon and the image
			// are set only when a URL exists.
			if (StringUtils.isEmpty(news.getPicUrl())) {
				viewHolder.commonNewPicFL.setVisibility(View.GONE);
			} else {
				viewHolder.commonNewPicFL.setVisibility(View.VISIBLE);
				// The play icon shows for type 0 with flag 3, or for type 101. Every other
				// combination hides it, which also clears it on a recycled row.
				viewHolder.commonPlayPic.setVisibility(((news.getType() == 0 && news.getFlag() == 3) || news.getType() == 101) ? View.VISIBLE : View.GONE);
				viewHolder.commonNewPic.setImageUrl(news.getPicUrl(), R.drawable.small_default_car);
			}
			// Both branches set a color because the row may be recycled from an item that had the
			// other read state.
			if(AppConfig.isNewsRead(news.getNewsId())){
				viewHolder.commonTitle.setTextColor(context.getResources().getColor(R.color.news_readed_color));
			}else{
				viewHolder.commonTitle.setTextColor(context.getResources().getColor(R.color.common_title_text_color));
			}
			viewHolder.commonTitle.setText(news.getTitle());
			int commentCount = news.getCommentCount();
			// INVISIBLE rather than GONE keeps the comment text's space in the row when the count
			// is 0 or less; the text is still formatted with the count.
			viewHolder.commentCount.setVisibility(commentCount > 0 ? View.VISIBLE : View.INVISIBLE);
			viewHolder.commentCount.setText(context.getString(R.string.news_comment_count, commentCount));
			viewHolder.hasHot.setVisibility(news.getIsHot() == 1 ? View.VISIBLE : View.GONE);
			viewHolder.commonSpecial.setVisibility(news.getType()==101? View.VISIBLE : View.GONE);
		}
		// For an empty list, size 0 minus the offset gives -1, which matches no position, so no
		// divider is hidden.
		if (position == ListUtils.size(newsList) - lastItemOffset) {
			viewHolder.line.setVisibility(View.INVISIBLE);
		} else {
			viewHolder.line.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	/**
	 * 绑定图片新闻布局
	 */
	private View bindImgNewsView(int position, View convertView, ViewGroup parent) {
		NewsImgViewHolder viewHolder;
		if (null == convertView) {
			convertView = LayoutInflater.from(context).inflate(R.layout.list_news_img_item, null);
			viewHolder = new NewsImgViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (NewsImgViewHolder) convertView.getTag();
		}
		News news = getNews(position);
		if (news != null) {
			viewHolder.morePicsTitle.setText(news.getTitle());
			// The first entry of the images list is preferred. When it is null or empty, the
			// single picUrl is shown instead; both cases use the multi-image placeholder.
			String imgUrl = ListUtils.getItem(news.getImages(),0);
			if(!TextUtils.isEmpty(imgUrl)){
				viewHolder.morePicsView.setImageUrl(imgUrl, R.drawable.muti_image_default);
			}else{
			viewHolder.morePicsView.setImageUrl(news.getPicUrl(), R.drawable.muti_image_default);
			}
			int commentCount = news.getCommentCount();
			viewHolder.morePicsCommentCount.setVisibility(commentCount > 0 ? View.VISIBLE : View.INVISIBLE);
			viewHolder.morePicsCommentCount.setText(context.getString(R.string.news_comment_count, commentCount));
			viewHolder.hasHot.setVisibility(news.getIsHot() == 1 ? View.VISIBLE : View.GONE);
		}

		if (position == ListUtils.size(newsList) - lastItemOffset) {
			viewHolder.line.setVisibility(View.INVISIBLE);
		} else {
			viewHolder.line.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	/**
	 * 绑定查看更多布局
	 */
	private View bindMoreView(int position, View convertView, ViewGroup parent) {
		// The view-more row has no data to bind, so a recycled view is returned unchanged and a
		// new one is inflated only when none is given.
		if (null == convertView) {
			convertView = LayoutInflater.from(context).inflate(R.layout.view_home_hot_news_more_item_layout, null);
		}
		return convertView;
	}

	/**
	 * Lookup goes through ListUtils.getItem, and the bind methods check the result for null before
	 * using it.
	 */
	public News getNews(int position) {
		return ListUtils.getItem(newsList, position);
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
	public int getItemViewType(int position) {
		News news = getNews(position);
		if (news != null) {
			if (news.getType() == 1) {
				return TYPE_IMG;
			} else if (news.getType() == 22222) {
				return TYPE_MORE;
			} else {
				return TYPE_TXT;
			}
		}
		return TYPE_TXT;
	}

	@Override
	public int getViewTypeCount() {
		// Must equal the number of distinct values getItemViewType can return, here TYPE_TXT,
		// TYPE_IMG and TYPE_MORE.
		return 3;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The dispatch follows getItemViewType, and the final else covers TYPE_IMG.
		if (getItemViewType(position) == TYPE_TXT) {
			return bindTextNewsView(position, convertView, parent);
		} else if (getItemViewType(position) == TYPE_MORE) {
			return bindMoreView(position, convertView, parent);
		} else {
			return bindImgNewsView(position, convertView, parent);
		}
	}

	/**
	 * 普通文字新闻ViewHolder
	 */
	static final class NewsTextViewHolder {
		@BindView(R.id.item_news_txt_pic_layout)
		FrameLayout commonNewPicFL;
		@BindView(R.id.item_news_txt_picture_aiv)
		AsyncImageView commonNewPic;
		@BindView(R.id.item_news_txt_pic_play_iv)
		ImageView commonPlayPic;
		@BindView(R.id.item_news_txt_pic_hot_iv)
		ImageView hasHot;
		@BindView(R.id.item_news_txt_title_tv)
		TextView commonTitle;
		@BindView(R.id.item_news_txt_comment_tv)
		TextView commentCount;
		@BindView(R.id.item_news_txt_special_tv)
		TextView commonSpecial;
		@BindView(R.id.item_news_txt_line)
		View line;

		/**
		 * Fills the annotated fields from the inflated row; the adapter calls this once for each
		 * newly inflated view.
		 */
		NewsTextViewHolder(View view) {
			ButterKnife.bind(this, view);
		}
	}

	/**
	 * 三图新闻ViewHolder
	 */
	static final class NewsImgViewHolder {
		@BindView(R.id.item_news_pics_title_tv)
		TextView morePicsTitle;
		@BindView(R.id.item_news_pics_aiv)
		AsyncImageView morePicsView;
		@BindView(R.id.item_news_pics_hot_iv)
		ImageView hasHot;
		@BindView(R.id.item_news_pics_comment_tv)
		TextView morePicsCommentCount;
		@BindView(R.id.item_news_pics_line)
		View line;

		NewsImgViewHolder(View view) {
			ButterKnife.bind(this, view);
		}
	}


	/**
	 * Field set filled by MainNewsAdapter$NewsBigImgViewHolder_ViewBinding, which looks up each
	 * annotated id in a big-image row.
	 */
	static final class NewsBigImgViewHolder {
		@BindView(R.id.item_news_big_img_count)
		TextView imgCountTV;
		@BindView(R.id.item_news_big_img_aiv)
		AsyncImageView bigPicsAIV;
		@BindView(R.id.item_news_big_desc)
		TextView descTV;
		@BindView(R.id.item_news_pics_comment_tv)
		AverageGridLayout morePicsCommentCount;
		@BindView(R.id.item_news_big_comment_count)
		TextView commentCountTV;
	}
}
