/*
 * Shows one hot forum article as a card: an optional recommended label, the author's avatar and
 * nickname, the title prefixed by clickable topic tags, the publish time, the comment count and
 * the first image. The card stays hidden until setData receives a non-null article. The stored
 * article then drives onClick, which opens the author's profile from the avatar or name and
 * otherwise opens the article's H5 page, reporting statistics in both cases. A custom touch
 * listener on the content text dispatches taps to the tag spans.
 */
package com.tencent.qqcar.ui.view;

import android.content.Context;
import android.content.Intent;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.qqcar.R;
import com.tencent.qqcar.helper.NavigationHelper;
import com.tencent.qqcar.model.BBSArticle;
import com.tencent.qqcar.model.BBSTopic;
import com.tencent.qqcar.model.EventArgs;
import com.tencent.qqcar.system.CarApplication;
import com.tencent.qqcar.system.StatReporter;
import com.tencent.qqcar.ui.UserProfilesActivity;
import com.tencent.qqcar.ui.adapter.BBSMainAdapter;
import com.tencent.qqcar.utils.LogUtil;
import com.tencent.qqcar.utils.StringUtils;

import java.util.List;
import java.util.Properties;

/**
 * 热门讨论view
 */
public class BBSHotDiscussionView extends RelativeLayout implements View.OnClickListener {

    private Context context;
    @BindView(R.id.item_bbs_hot_descussion_topic_tv)
    TextView mTopicTv;
    @BindView(R.id.item_bbs_hot_descussion_pic)
    AsyncImageView mPic;
    @BindView(R.id.item_bbs_hot_descussion_content_tv)
    TextView mContentTv;
    @BindView(R.id.item_bbs_hot_descussion_head_aiv)
    AsyncImageView mHeadAiv;
    @BindView(R.id.item_bbs_hot_descussion_name_tv)
    TextView mNameTv;
    @BindView(R.id.item_bbs_hot_descussion_date_tv)
    TextView mDateTv;
    @BindView(R.id.item_bbs_hot_descussion_comment_tv)
    TextView mCommentTv;

    /**
     * The article last passed to setData. While it is null the card stays hidden and onClick does
     * nothing.
     */
    private BBSArticle article;

    public BBSHotDiscussionView(Context context) {
        super(context);
        init(context);
    }

    public BBSHotDiscussionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BBSHotDiscussionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // Inflating with attachToRoot true returns the root, so view is this layout itself and
        // ButterKnife binds the fields of this instance.
        View view = LayoutInflater.from(context).inflate(R.layout.view_bbs_hot_discussion, this, true);
        ButterKnife.bind(view, this);
        // Hidden until setData is given a non-null article.
        this.setVisibility(GONE);
        this.setOnClickListener(this);
        mHeadAiv.setOnClickListener(this);
        mNameTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Avatar and name clicks open the profile only when the article has a user id. Without one
        // they fall through to the next branch and open the article like any other click on the
        // card.
        if (article != null && !TextUtils.isEmpty(article.getUserId()) && (v.getId() == R.id.item_bbs_hot_descussion_head_aiv || v.getId() == R.id.item_bbs_hot_descussion_name_tv)) {
            Intent intent = new Intent(context, UserProfilesActivity.class);
            intent.putExtra("is_others", true);
            intent.putExtra("userid", article.getUserId());
            context.startActivity(intent);
            StatReporter.trackEvent(context, "qqcar_bbs_other_user_icon_click");
        } else if (article != null && !StringUtils.isEmpty(article.getH5Url())) {
            // Reports the click with the tab, article id and content, then opens the H5 page with
            // a page-view event whose source is the forum home page.
            Properties properties = new Properties();
            properties.put("tab", context.getString(R.string.bbs_all));
            properties.put("articleId", article.getArticleId());
            properties.put("content", article.getContent());
            StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_bbs_posts_click", properties);

            EventArgs args = new EventArgs("qqcar_bbs_detail_pv");
            Properties p = new Properties();
            p.put("from", "社区首页");
            args.setProperties(p);

            NavigationHelper.openBbsQuestion(context, article.getH5Url(), args);
        }
    }

    public void setData(BBSArticle mHotArticle) {
        this.article = mHotArticle;
        if (article != null) {
            this.setVisibility(VISIBLE);
            // A recommend value of exactly 1 shows the topic label, and any other value hides it.
            if (article.getRecommend() == 1) {
                mTopicTv.setVisibility(VISIBLE);
            } else {
                mTopicTv.setVisibility(GONE);
            }
            mHeadAiv.setImageUrl(article.getFace(), R.drawable.default_avatar_white);
            mNameTv.setText(article.getNick());
            if (article.getTag() != null && article.getTag().size() > 0) {
                SpannableStringBuilder sb = new SpannableStringBuilder();
                List<BBSTopic> topics = article.getTag();
                int lastIndex = 0;
                for (int i = 0; i < topics.size(); i++) {
                    BBSTopic obj = topics.get(i);
                    // Each tag becomes "#name# " with its own span covering it, trailing space
                    // included. For tags A and BC the spans cover 0 to 4 and 4 to 9, and the title
                    // starts at 9.
                    sb.append("#").append(obj.getTagName()).append("# ");
                    int nextIndex = sb.length();
                    sb.setSpan(new BBSMainAdapter.TopicSpan(topics.get(i), context, true), lastIndex, nextIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    lastIndex = nextIndex;
                }
                sb.append(article.getTitle());
                mContentTv.setText(sb);
                // Maps a touch to a character offset in the laid-out text and calls the
                // ClickableSpan found at that offset.
                mContentTv.setOnTouchListener(new OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (v instanceof TextView) {
                            try {
                                CharSequence text = ((TextView) v).getText();
                                Spannable stext = Spannable.Factory.getInstance().newSpannable(text);
                                TextView widget = (TextView) v;
                                int action = event.getAction();
                                if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
                                    int x = (int) event.getX();
                                    int y = (int) event.getY();
                                    // Converts the touch point into text coordinates by removing
                                    // the total padding and adding the scroll offset, then finds
                                    // the line under y and the character offset under x on that
                                    // line.
                                    x -= widget.getTotalPaddingLeft();
                                    y -= widget.getTotalPaddingTop();
                                    x += widget.getScrollX();
                                    y += widget.getScrollY();
                                    Layout layout = widget.getLayout();
                                    int line = layout.getLineForVertical(y);
                                    int off = layout.getOffsetForHorizontal(line, x);
                                    ClickableSpan[] link = stext.getSpans(off, off, ClickableSpan.class);
                                    // A DOWN on a span returns true, so the view keeps receiving
                                    // the gesture and its UP, and only the UP fires the span's
                                    // onClick. Touches outside the spans return false and are left
                                    // to the view's normal handling.
                                    if (link.length != 0) {
                                        if (action == MotionEvent.ACTION_UP) {
                                            link[0].onClick(widget);
                                        }
                                        return true;
                                    }
                                }
                            } catch (Exception e) {
                                // A failure while resolving the offset, e.g. a layout that is
                                // still null, is logged and the touch is not consumed.
                                LogUtil.handleException(e, true, e.getMessage());
                            }
                        }
                        return false;
                    }
                });
            } else {
                mContentTv.setText(article.getTitle());
            }
            mDateTv.setText(StringUtils.formatTime(article.getPubTime()));
            mCommentTv.setText(String.valueOf(article.getCommentCount()));
            // Only the first image is shown. With no images the picture view is hidden.
            if (this.article.getImages() != null && this.article.getImages().size() > 0) {
                mPic.setImageUrl(this.article.getImages().get(0), R.drawable.middle_default_car);
                mPic.setVisibility(VISIBLE);
            } else {
                mPic.setVisibility(GONE);
            }
        } else {
            // A null article hides the whole card.
            this.setVisibility(GONE);
        }
    }

}
