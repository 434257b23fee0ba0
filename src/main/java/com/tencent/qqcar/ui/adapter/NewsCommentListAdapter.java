/*
 * Supplies the rows of a news comment list, turning each NewsCommentModel into a recycled row
 * view. getView hands off to bindItemView, which builds one of two forms. A reply, whose parent is
 * set and not "0", gets a tinted prefix of nick, reply string and parent name, and no header. A
 * top-level comment shows avatar, nick, time and a like counter. The text is then measured with
 * createTextLayout to decide whether the full-text button shows, and clicks go to the listener
 * given to setActionListener.
 */
package com.tencent.qqcar.ui.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.fbui.textlayoutbuilder.TextLayoutBuilder;
import com.tencent.qqcar.R;
import com.tencent.qqcar.helper.ImageRequests;
import com.tencent.qqcar.model.NewsCommentModel;
import com.tencent.qqcar.ui.view.AsyncImageView;
import com.tencent.qqcar.utils.DeviceUtils;
import com.tencent.qqcar.utils.ListUtils;
import com.tencent.qqcar.utils.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewsCommentListAdapter extends BaseAdapter {

    private List<NewsCommentModel> comments;
    private Context context;
    private NewsCommentActionListener actionListener;
    /**
     * A reply's parent value is looked up here to find the name shown in its prefix; the
     * constructor replaces the empty map created here with the caller's map.
     */
    private Map<String, String> nickNameMap = new HashMap<>();

    public interface NewsCommentActionListener {
        void onLikeClick(NewsCommentModel comment);

        void onFullTextClick(NewsCommentModel comment, TextView textView);

        void onContentClick(NewsCommentModel comment, TextView textView);
    }

    public NewsCommentListAdapter(Context context, List<NewsCommentModel> comments, Map<String, String> nickNameMap) {
        this.comments = comments;
        this.context = context;
        this.nickNameMap = nickNameMap;
    }

    /**
     * Reuses the recycled row and its cached ViewHolder when one is passed, otherwise inflates a
     * new row and stores the holder as its tag; when getComment returns null the row is returned
     * without rebinding.
     */
    private View bindItemView(final int position, View view, ViewGroup parent) {
        final ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.list_news_comment_item, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        final NewsCommentModel comment = getComment(position);
        if (comment != null) {
            StringBuilder sb = new StringBuilder();
            StringBuilder replyTitleBuilder = new StringBuilder();
            //判断是不是回复评论
            if (!StringUtils.isEmpty(comment.getParent()) && !"0".equals(comment.getParent())) {
                holder.mTopRelativeLayout.setVisibility(View.GONE);
                // 处理回复评论样式
                String parentName = nickNameMap.get(comment.getParent());
                if (StringUtils.isEmpty(parentName)) {
                    // Used when the map has no nickname for this parent, so the prefix never shows
                    // a blank name.
                    parentName = context.getString(R.string.news_comment_default_parent_name);
                }
                replyTitleBuilder.append(comment.getNick());
                replyTitleBuilder.append(context.getString(R.string.news_comment_create_reply_space));
                replyTitleBuilder.append(parentName);
                replyTitleBuilder.append(context.getString(R.string.news_comment_create_space));
                // The prefix is nick, the reply string, the parent name and the space string, in
                // that order, and it is placed before the content in sb.
                sb.append(replyTitleBuilder.toString());
                sb.append(comment.getContent());
                SpannableString ss = new SpannableString(sb.toString());
                // Only the prefix is tinted: with a 9-character prefix, indices 0 to 8 get the
                // weak color and the content from index 9 keeps the default color.
                ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.common_weak_text_color)), 0, replyTitleBuilder.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                holder.mContent.setText(ss);
                // Replies use 14dp while top-level content uses 16dp; both branches set the size
                // because a recycled row may come from the other kind.
                holder.mContent.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            } else {
                holder.mTopRelativeLayout.setVisibility(View.VISIBLE);
                // getTime holds seconds; multiplying by 1000L gives milliseconds in long
                // arithmetic, so 1500000000 becomes 1500000000000.
                holder.mTimeTv.setText(StringUtils.formatTime(comment.getTime() * 1000L));
                holder.mAddvoteTv.setText(comment.getUp() <= 0 ? "" : String.valueOf(comment.getUp()));
                if (comment.isAddvote()) {
                    holder.mAddvoteTv.setTextColor(context.getResources().getColor(R.color.common_app_main_color));
                    holder.mAddvoteTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.news_comment_like_select, 0);
                    // Voted comments are made non-clickable so that taps do not reach the like
                    // listener a recycled row may still carry from the other branch.
                    holder.mAddvoteTv.setClickable(false);
                } else {
                    holder.mAddvoteTv.setTextColor(context.getResources().getColor(R.color.koubei_summary));
                    holder.mAddvoteTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.news_comment_like_nor, 0);
                    holder.mAddvoteTv.setClickable(true);
                    // A new listener is set on each bind so the callback captures this row's
                    // comment rather than one from an earlier bind.
                    holder.mAddvoteTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (actionListener != null) {
                                actionListener.onLikeClick(comment);
                            }
                        }
                    });
                }
                holder.mHeadAiv.setImageUrl(comment.getHead(), R.drawable.common_avatar_default);
                holder.mUsernameTv.setText(comment.getNick());
                sb.append(comment.getContent());
                holder.mContent.setText(sb.toString());
                holder.mContent.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            }
            // The text measured is sb, the plain string without spans (prefix plus content for
            // replies); more than 4 laid-out lines shows the full-text button, and 4 or fewer
            // hides it.
            TextLayoutBuilder layout = createTextLayout(sb.toString());
            if (layout != null && layout.build() != null && layout.build().getLineCount() > 4) {
                holder.mFulltext.setVisibility(View.VISIBLE);
                holder.mFulltext.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (actionListener != null && v instanceof TextView) {
                            actionListener.onFullTextClick(comment, (TextView) v);
                        }
                    }
                });
            } else {
                holder.mFulltext.setVisibility(View.GONE);
            }
            holder.mContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(actionListener != null && v instanceof TextView) {
                        actionListener.onContentClick(comment, (TextView) v);
                    }
                }
            });
        }
        return view;
    }

    /**
     * Lays the text out at the screen width minus the px_66 dimension and two px_30 dimensions,
     * with the textsize_32 size, the px_6 dimension and the common text color; bindItemView only
     * reads its line count.
     */
    private TextLayoutBuilder createTextLayout(CharSequence sequence) {
        return ImageRequests.createImageRequest(
                sequence, DeviceUtils.getScreenWidth()
                        - context.getResources().getDimensionPixelSize(R.dimen.px_66)
                        - context.getResources().getDimensionPixelSize(R.dimen.px_30)
                        - context.getResources().getDimensionPixelSize(R.dimen.px_30),
                context.getResources().getDimensionPixelOffset(R.dimen.textsize_32),
                context.getResources().getDimensionPixelSize(R.dimen.px_6),
                context.getResources().getColor(R.color.common_text_color));
    }

    public NewsCommentModel getComment(int _Position) {
        return ListUtils.getItem(comments, _Position);
    }

    /**
     * 设置回调接口NewsCommentActionListener
     */
    public void setActionListener(NewsCommentActionListener actionListener) {
        // Click handlers read this field when a click happens, so a listener set after rows are
        // bound still gets the clicks; until one is set, clicks are ignored.
        this.actionListener = actionListener;
    }

    @Override
    public int getCount() {
        return ListUtils.size(comments);
    }

    @Override
    public Object getItem(int position) {
        return getComment(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        return bindItemView(position, view, parent);
    }

    /**
     * Created once per inflated row and kept as its tag; ButterKnife fills its fields from that
     * row's views.
     */
    static class ViewHolder {
        @BindView(R.id.item_news_comment_head_aiv)
        AsyncImageView mHeadAiv;
        @BindView(R.id.item_news_comment_username_tv)
        TextView mUsernameTv;
        @BindView(R.id.item_news_comment_time_tv)
        TextView mTimeTv;
        @BindView(R.id.item_news_comment_addvote_tv)
        TextView mAddvoteTv;
        @BindView(R.id.item_news_comment_content)
        TextView mContent;
        @BindView(R.id.item_news_comment_fulltext)
        TextView mFulltext;
        @BindView(R.id.item_news_comment_head_top_rl)
        RelativeLayout mTopRelativeLayout;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
