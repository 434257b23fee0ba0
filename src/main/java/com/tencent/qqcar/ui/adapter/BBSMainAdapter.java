/*
 * Feeds forum articles to a ListView. Each row shows an avatar, nick, comment count, an optional
 * accepted-answer block, an optional picture grid, and a title prefixed by the article's topics.
 * Avatar and nick taps go through the adapter's onClick to the author's profile, and each topic
 * becomes a TopicSpan that opens that topic's list when clickable is set. A touch listener on the
 * title finds the span under the finger and fires it. Rows are recycled through a ViewHolderNormal
 * stored as the convertView tag.
 */
package com.tencent.qqcar.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.qqcar.R;
import com.tencent.qqcar.model.BBSArticle;
import com.tencent.qqcar.model.BBSTopic;
import com.tencent.qqcar.system.CarApplication;
import com.tencent.qqcar.system.StatReporter;
import com.tencent.qqcar.ui.BBSListFromTopicActivity;
import com.tencent.qqcar.ui.UserProfilesActivity;
import com.tencent.qqcar.ui.view.AsyncImageView;
import com.tencent.qqcar.ui.view.BBSNineGridLayout;
import com.tencent.qqcar.utils.ListUtils;
import com.tencent.qqcar.utils.LogUtil;
import com.tencent.qqcar.utils.StringUtils;

import java.util.List;
import java.util.Properties;

public class BBSMainAdapter extends BaseAdapter implements View.OnClickListener{

	private Context context;
	private List<BBSArticle> articles;

	/**
	 * Copied into each TopicSpan when a row is bound, so a change affects only rows bound
	 * afterwards; while false, topic taps do nothing.
	 */
	private boolean clickable = true;
	public BBSMainAdapter(Context ctx, List<BBSArticle> articles) {

		this.articles = articles;
		this.context = ctx;
	}

	@Override
	public int getCount() {
		return ListUtils.size(articles);
	}

	@Override
	public Object getItem(int arg0) {
		return getArticle(arg0);
	}

	public BBSArticle getArticle(int arg0) {
		return ListUtils.getItem(articles, arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getItemView(position, convertView, parent);
	}

	public void setClickable(boolean isClickable){
		this.clickable = isClickable;
	}

	private View getItemView(int position, View convertView, ViewGroup parent) {

		ViewHolderNormal holder = null;
		if (null == convertView) {
			convertView = LayoutInflater.from(context).inflate(R.layout.list_bbs_main_item, null);
			holder = new ViewHolderNormal(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolderNormal) convertView.getTag();
		}

		BBSArticle art = getArticle(position);
		if (art == null) {
			return convertView;
		}

		holder.headAiv.setImageUrl(art.getFace(), R.drawable.default_avatar_white);
		// The article is stored on the view under the key R.string.tag_obj; onClick reads it back
		// to find the author.
		holder.headAiv.setTag(R.string.tag_obj, art);
		holder.headAiv.setOnClickListener(this);

		holder.nameTv.setText(art.getNick());
		holder.nameTv.setTag(R.string.tag_obj, art);
		holder.nameTv.setOnClickListener(this);

		// The block and its text are shown or hidden together, so a recycled row never keeps the
		// previous article's answer.
		if(!StringUtils.isNullOrEmpty(art.getAcceptComment())){
			holder.mResloveLL.setVisibility(View.VISIBLE);
			holder.mResloveTV.setVisibility(View.VISIBLE);
			holder.mResloveTV.setText(art.getAcceptComment());
		}else{
			holder.mResloveTV.setVisibility(View.GONE);
			holder.mResloveLL.setVisibility(View.GONE);
		}

		holder.commentTv.setText(String.valueOf(art.getCommentCount()));

		if(art.getImages() != null && art.getImages().size() > 0){
			holder.mBBSMainPicLayout.setUrlList(art.getImages());
			holder.mBBSMainPicLayout.setVisibility(View.VISIBLE);
		}else{
			// Clearing the url list as well as hiding the grid keeps a recycled row from holding
			// the previous article's pictures.
			holder.mBBSMainPicLayout.setUrlList(null);
			holder.mBBSMainPicLayout.setVisibility(View.GONE);
		}

		if(art.getTag() != null && art.getTag().size() > 0){
			SpannableStringBuilder superScriptSpan = new SpannableStringBuilder();
			List<BBSTopic> list = art.getTag();
			int index = 0;
			int from = 0;

			// 每个话题以"#话题# "的形式加在标题前，并各自可点击
			while(index < list.size()){
				BBSTopic topic = list.get(index);
				superScriptSpan.append("#").append(topic.getTagName()).append("# ");
				int end = superScriptSpan.length();
				superScriptSpan.setSpan(new TopicSpan(list.get(index++), context ,clickable), from, end,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				from = end;
			}
			// The title is appended after the spans, so it is not part of any topic link.
			superScriptSpan.append(art.getTitle());
			holder.contentTv.setText(superScriptSpan);
			// Only touches on a span are consumed: DOWN and UP there return true, and UP also
			// fires the span's onClick. Anything else returns false and the event goes on to
			// normal handling.
			holder.contentTv.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					if(v instanceof TextView)
					{
						try {
							CharSequence text = ((TextView) v).getText();
							// The text is wrapped as a Spannable so that getSpans can look up
							// ClickableSpans at the touched offset.
							Spannable stext = Spannable.Factory.getInstance().newSpannable(text);
							TextView widget = (TextView) v;
							int action = event.getAction();

							if (action == MotionEvent.ACTION_UP ||action == MotionEvent.ACTION_DOWN) {
								int x = (int) event.getX();
								int y = (int) event.getY();
								// Touch coordinates are moved into layout space by subtracting
								// padding and adding scroll, then turned into a line and a
								// character offset.
								x -= widget.getTotalPaddingLeft();
								y -= widget.getTotalPaddingTop();
								x += widget.getScrollX();
								y += widget.getScrollY();
								Layout layout = widget.getLayout();
								int line = layout.getLineForVertical(y);
								int off = layout.getOffsetForHorizontal(line, x);
								ClickableSpan[] link = stext.getSpans(off, off, ClickableSpan.class);
								if (link.length != 0) {
									if (action == MotionEvent.ACTION_UP) {
										link[0].onClick(widget);
									}
									return true;
								}
							}
						} catch (Exception e) {
							// Any exception, such as a null layout before the view is first laid
							// out, is logged and the touch is not consumed.
							LogUtil.handleException(e,true,e.getMessage());
						}
					}
					return false;
				}
			});
		}else{
			// Without topics the title is plain text; a touch listener left from an earlier
			// binding finds no span there and returns false.
			holder.contentTv.setText(art.getTitle());
		}

		return convertView;
	}

	static class ViewHolderNormal
	{
		ViewHolderNormal(View view){
			ButterKnife.bind(this, view);
		}

		@BindView(R.id.item_bbs_main_content_tv)
		TextView contentTv;
		@BindView(R.id.item_bbs_main_head_aiv)
		AsyncImageView headAiv;
		@BindView(R.id.item_bbs_main_name_tv)
		TextView nameTv;
		@BindView(R.id.item_bbs_main_comment_tv)
		TextView commentTv;
		@BindView(R.id.item_bbs_main_pic_layout)
		BBSNineGridLayout mBBSMainPicLayout;
		@BindView(R.id.item_bbs_main_solution_layout)
		LinearLayout mResloveLL;
		@BindView(R.id.item_bbs_main_reslove_tv)
		TextView mResloveTV;

	}

	@Override
	public void onClick(View v) {
		// Only views tagged with a BBSArticle react, and only when the article has a user id; the
		// profile screen opens in its other-user mode.
		if (v.getTag(R.string.tag_obj) != null && v.getTag(R.string.tag_obj) instanceof BBSArticle) {
			BBSArticle art = (BBSArticle) v.getTag(R.string.tag_obj);
			if (!TextUtils.isEmpty(art.getUserId())) {
				Intent intent = new Intent(context, UserProfilesActivity.class);
				intent.putExtra("is_others", true);
				intent.putExtra("userid", art.getUserId());
				context.startActivity(intent);
				StatReporter.trackEvent(context, "qqcar_bbs_other_user_icon_click");
			}
		}

	}

	/**
	 * A span over one "#name# " segment that keeps its own topic and the clickable flag it was
	 * created with.
	 */
	public static class TopicSpan extends ClickableSpan {

		private BBSTopic topic = null;
		private Context context;
		private boolean clickable = false;
		public TopicSpan(BBSTopic top, Context context, boolean clickable){
			this.topic = top;
			this.context = context;
			this.clickable = clickable;
		}

		@Override
		public void onClick(View v) {
			// With no topic or with clickable false a tap does nothing; otherwise it reports the
			// tag name and opens the topic list with its name and id.
			if (topic != null && clickable) {
				Properties value = new Properties();
				value.put("labelname", topic.getTagName());
				StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_bbs_home_list_tag_click", value);
				Intent intent = new Intent(context, BBSListFromTopicActivity.class);
				intent.putExtra("topicName", topic.getTagName());
				intent.putExtra("topicId", topic.getTagId());
				context.startActivity(intent);
			}
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			super.updateDrawState(ds);
			// Topic text is drawn in the app's main color without an underline.
			ds.setUnderlineText(false);
			ds.setColor(context.getResources().getColor(R.color.common_app_main_color));
		}
	}
}
