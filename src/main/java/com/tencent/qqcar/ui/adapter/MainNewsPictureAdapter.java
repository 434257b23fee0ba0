/*
 * Feeds a list with a single layout type: a big-image row for each NewsPictureModel, showing the
 * title, picture count, comment count, a full-width picture and up to four clickable tag labels.
 * The constructor reads the screen width once and derives a fixed picture height, which each new
 * holder applies to its image view. getView always delegates to bindBigImgView, which reuses the
 * holder from a recycled row's tag or inflates a new row. Tag clicks go to the listener set by
 * setOnTagClickListener, with the clicked tag model attached to the view's tag.
 */
package com.tencent.qqcar.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.qqcar.R;
import com.tencent.qqcar.model.NewsPictureModel;
import com.tencent.qqcar.model.NewsPictureTagModel;
import com.tencent.qqcar.system.AppConfig;
import com.tencent.qqcar.ui.view.AsyncImageView;
import com.tencent.qqcar.utils.DeviceUtils;
import com.tencent.qqcar.utils.ListUtils;

import java.util.List;

/**
 * 组图新闻列表适配
 *
 */
public class MainNewsPictureAdapter extends BaseAdapter {

	/**
	 * Upper bound on tag labels per row, so extra tags in a model are not shown. Being static, it
	 * is shared by every adapter instance.
	 */
	private static int maxTagCount = 4;		// 标签个数
	/**
	 * Read at click time, not at bind time, so a listener set after rows are drawn still receives
	 * clicks; while it is null, tapping a tag does nothing.
	 */
	private View.OnClickListener tagClickListener;

	private int screenWidth;
	private int picHeight;
	private Context context;
	private List<NewsPictureModel> pictureList;

	public MainNewsPictureAdapter(Context context, List<NewsPictureModel> pictureList) {
		this.pictureList = pictureList;
		this.context = context;
		screenWidth = DeviceUtils.getScreenWidth();
		// The picture height is a fixed fraction of the screen width; for a 1080 pixel width, 1080
		// × 0.66699219 ≈ 720.35, which is truncated to 720.
		picHeight = (int) (screenWidth * 0.66699219f);
	}

	/**
	 * 绑定大图布局
	 */
	private View bindBigImgView(int position, View convertView, ViewGroup parent) {
		NewsBigImgViewHolder viewHolder;
		if (null == convertView) {
			convertView = LayoutInflater.from(context).inflate(R.layout.list_news_big_img_item, null);
			// Width and height are passed only here, so the size is applied once per inflated row
			// and recycled rows keep it.
			viewHolder = new NewsBigImgViewHolder(convertView, screenWidth, picHeight);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (NewsBigImgViewHolder) convertView.getTag();
		}

		NewsPictureModel model = getPictureModel(position);
		// A missing model returns the row still showing whatever it showed last.
		if (null == model) {
			return convertView;
		}

		viewHolder.descTV.setText(model.getTitle());
		viewHolder.imgCountTV.setText(context.getString(R.string.news_picture_img_count, model.getPicCount()));
		viewHolder.commentCountTV.setText(context.getString(R.string.news_comment_count, model.getCommentCount()));
		viewHolder.bigPicsAIV.setImageUrl(model.getPicUrl(), R.drawable.middle_default_car);

		// Tags are rebuilt on every bind. The container is emptied first, or tags from the row's
		// previous item would pile up.
		if (model.getTag() != null && model.getTag().size() > 0) {
			viewHolder.tagLayout.setVisibility(View.VISIBLE);
			viewHolder.tagLayout.removeAllViews();

			// Sizes are in dp scaled by density: height 25, right margin 10 and side padding 13,
			// so at density 3 they become 75, 30 and 39 pixels. One params object is shared by all
			// tag views in this row.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, (int) (AppConfig.getInstance().getDensity() * 25));
			params.rightMargin = (int) (AppConfig.getInstance().getDensity() * 10);
			int padding = (int) (AppConfig.getInstance().getDensity() * 13);

			// With 6 tags, count is min(6, 4) = 4, so tags 0 to 3 are added; with 2 tags, only 2
			// are added.
			int count = Math.min(model.getTag().size(), maxTagCount);

			for (int i = 0; i < count; i++) {
				if (i==4) {
					return convertView;
				}
				final NewsPictureTagModel tagModel = model.getTag().get(i);
				TextView tagView = new TextView(context);

				tagView.setText(tagModel.getTagName());
				tagView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
				tagView.setSingleLine();
				tagView.setLayoutParams(params);
				tagView.setGravity(Gravity.CENTER);
				tagView.setEllipsize(TextUtils.TruncateAt.END);
				tagView.setPadding(padding, 0, padding, 0);
				tagView.setClickable(true);
				tagView.setTextColor(context.getResources().getColorStateList(R.color.common_text_color));
				tagView.setBackgroundResource(R.drawable.item_news_big_tag_bg);
				viewHolder.tagLayout.addView(tagView);
				// The tag model is stored on the clicked view just before forwarding, so the
				// listener reads which tag was tapped from v.getTag().
				tagView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (tagClickListener != null) {
							v.setTag(tagModel);
							tagClickListener.onClick(v);
						}
					}
				});
			}
		} else {
			viewHolder.tagLayout.setVisibility(View.GONE);
		}
		return convertView;
	}

	public NewsPictureModel getPictureModel(int positon) {
		return ListUtils.getItem(pictureList, positon);
	}

	/**
	 * May be called before or after binding, because the click handlers on tag views read the
	 * current value.
	 */
	public void setOnTagClickListener(View.OnClickListener tagClickListener) {
		this.tagClickListener = tagClickListener;
	}

	@Override
	public int getCount() {
		return ListUtils.size(pictureList);
	}

	@Override
	public Object getItem(int position) {
		return getPictureModel(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return bindBigImgView(position, convertView, parent);
	}

	/**
	 * 资讯大图ViewHolder
	 */
	static final class NewsBigImgViewHolder {
		@BindView(R.id.item_news_big_img_count)
		TextView imgCountTV;
		@BindView(R.id.item_news_big_img_aiv)
		AsyncImageView bigPicsAIV;
		@BindView(R.id.item_news_big_desc)
		TextView descTV;
		@BindView(R.id.item_news_big_agl)
		LinearLayout tagLayout;
		@BindView(R.id.item_news_big_comment_count)
		TextView commentCountTV;

		/**
		 * Besides binding, forces the picture to the given width and height, overriding the size
		 * the layout declares.
		 */
		NewsBigImgViewHolder(View view, int screenWidth, int height) {
			ButterKnife.bind(this, view);
			ViewGroup.LayoutParams layoutParams = bigPicsAIV.getLayoutParams();
			layoutParams.width = screenWidth;
			layoutParams.height = height;
			bigPicsAIV.setLayoutParams(layoutParams);
		}
	}
}
