/*
 * Shows one live stream or video card on the home page: a background image, a title led by an
 * icon, and a watch count. setData fills the card from a VideoLive, hides it when given null, and
 * logs and hides it on any exception. Tapping the card opens the live details screen for the
 * stored item and reports the click. The nested TitleIconSpan draws the title icon centred on the
 * text line.
 */
package com.tencent.qqcar.ui.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.qqcar.R;
import com.tencent.qqcar.model.VideoLive;
import com.tencent.qqcar.system.CarApplication;
import com.tencent.qqcar.system.StatReporter;
import com.tencent.qqcar.ui.LiveDetailsActivity;
import com.tencent.qqcar.utils.LogUtil;

import java.util.Properties;

/**
 * 首页直播或视频自定义View.
 */
public class HomeLiveView extends RelativeLayout implements View.OnClickListener {

    private Context context;
    private AsyncImageView bgImage;
    private TextView titleText;
    private TextView watchNumText;
    /**
     * Null until setData gets a non-null item; onClick does nothing while it is null.
     */
    private VideoLive videoLive;

    public HomeLiveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HomeLiveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.view_home_live_item, this, true);
        RelativeLayout rootLayout = (RelativeLayout) view.findViewById(R.id.live_root_layout);
        bgImage = (AsyncImageView) view.findViewById(R.id.live_car_bg_img);
        titleText = (TextView) view.findViewById(R.id.live_tile_txt);
        // Draws the title in synthetic bold through the paint.
        titleText.getPaint().setFakeBoldText(true);
        watchNumText = (TextView) view.findViewById(R.id.live_watch_num);
        // Only the root layout gets this listener, and onClick checks for it by id.
        rootLayout.setOnClickListener(this);
    }

    /**
     * Builds the title from a placeholder space carrying the icon span, then a real space, then
     * the title. For "Test" the text is two spaces followed by "Test", with the icon drawn over
     * the first character.
     */
    private void setLiveTitle(String title) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        TitleIconSpan titleIconSpan =
                new TitleIconSpan(context, R.drawable.home_live_title_icon);
        SpannableString span = new SpannableString(" ");
        // The span covers only index 0, the placeholder; EXCLUSIVE_EXCLUSIVE keeps text inserted
        // at either edge outside the span.
        span.setSpan(titleIconSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(span);
        builder.append(" ");
        builder.append(new SpannableString(title));
        titleText.setText(builder);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.live_root_layout && videoLive != null) {
            Intent intent = new Intent(context, LiveDetailsActivity.class);
            intent.putExtra("video_live_id", videoLive.getId());
            context.startActivity(intent);
            // 直播或视频 点击量
            Properties eventProperties = new Properties();
            eventProperties.put("id", videoLive.getId());
            eventProperties.put("title", videoLive.getTitle());
            StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_homepage_live_item_click", eventProperties);
        }
    }

    public void setData(VideoLive videoLive) {
        try {
            if (videoLive != null) {
                setVisibility(VISIBLE);
                this.videoLive = videoLive;
                bgImage.setImageUrl(this.videoLive.getPic(), R.drawable.large_default_car);
                bgImage.setDefaultImageScaleType(com.facebook.drawee.drawable.ScalingUtils.ScaleType.FIT_XY);
                setLiveTitle(this.videoLive.getTitle());
                // The watch number is inserted into the string resource's format.
                watchNumText.setText(context.getString(R.string.home_live_watch_num, this.videoLive.getWatchNumber()));
            } else {
                setVisibility(GONE);
            }
        } catch (Exception e) {
            LogUtil.handleException(e);
            setVisibility(GONE);
        }
    }

    /**
     * Image span that centres its drawable vertically in the line instead of sitting on the
     * baseline.
     */
    public static class TitleIconSpan extends ImageSpan {
        public TitleIconSpan(Context context, int resourceId) {
            super(context, resourceId, DynamicDrawableSpan.ALIGN_BASELINE);
        }

        @Override
        public void draw(Canvas canvas, CharSequence text,
                         int start, int end, float x, int top, int y, int bottom, Paint paint) {
            Drawable b = getDrawable();
            if (b != null) {
                canvas.save();
                // Centres the drawable between the line's top and bottom: with top 0, bottom 60
                // and a drawable 40 high, transY = (60 - 0 - 40) / 2 + 0 = 10.
                int transY = (bottom - top - b.getBounds().bottom) / 2 + top + 0;
                canvas.translate(x, transY);
                b.draw(canvas);
                canvas.restore();
            }
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            Drawable b = getDrawable();
            if (b != null) {
                Rect rect = b.getBounds();
                if (fm != null) {
                    Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
                    // Example: font top -40 and bottom 10 give fontHeight 50 and quarterFont 12. A
                    // 40px drawable gives centerY 20, so ascent and top become -32 and descent and
                    // bottom become 8, exactly 40 tall.
                    int fontHeight = fmPaint.bottom - fmPaint.top;
                    int drHeight = rect.bottom - rect.top;
                    int centerY = drHeight / 2;
                    int quarterFont = fontHeight / 4;
                    int descent = centerY - quarterFont;

                    fm.ascent = -(centerY + quarterFont);
                    fm.top = -(centerY + quarterFont);
                    fm.bottom = descent;
                    fm.descent = descent;
                }
                return rect.right;
            }
            // Without a drawable the span takes no width.
            return 0;
        }
    }
}
