/*
 * Builds a right-aligned row of up to three rounded labels: an optional notice, the ad countdown
 * and a skip tip, with their initial visibility taken from the constructor flags. Callers then
 * feed remaining seconds through the post methods, which queue the change with View.post so it
 * runs on the view's UI thread, while the plain setters must be called on that thread. TrueView
 * ads start with an empty skip label that postSetTrueViewCountDownValue fills in.
 */
package com.tencent.ads.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.ads.utility.Utils;

/**
 * 广告右上角的倒计时条：可选的提示（警示片）、"广告 N"倒计时和跳过按钮；
 * TrueView广告在可跳过之前显示"N秒后可跳过"。post开头的方法可以在任意线程调用。
 */
public class CountDownView extends LinearLayout {
    private static final String AD_TEXT = "广告";
    private static final String SKIP_TEXT = "跳过广告";
    private static final String OFFLINE_TEXT = "离线广告";
    private static final String WARNER_TEXT = "了解详情";
    private static final String TRUE_VIEW_FORMAT = "%d秒后可跳过";

    private final boolean isTrueView;
    private final boolean hasSkipTip;
    private final TextView warnerView;
    private final TextView countDownView;
    private final TextView skipView;
    private final String adLabel;
    /**
     * Set only by hideCountDownForWK; isExpanded reports false while it is true.
     */
    private boolean hiddenForWK = false;

    public CountDownView(Context context, boolean isOffline, boolean isTVApp, boolean isVideoApp,
            boolean isSpecialVideo, boolean isWarnerVideo, boolean isHBOVideo, boolean isTrueView,
            boolean hasSkipTip) {
        super(context);
        this.isTrueView = isTrueView;
        // A TV app starts with the skip tip hidden whatever hasSkipTip says, though setSkipTipText
        // can still show it later.
        this.hasSkipTip = hasSkipTip && !isTVApp;
        this.adLabel = isOffline ? OFFLINE_TEXT : AD_TEXT;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

        // Label text size in dip: 20 on TV apps, 13 elsewhere.
        float textSize = isTVApp ? 20 : 13;

        warnerView = createLabel(context, WARNER_TEXT, textSize);
        warnerView.setVisibility(isWarnerVideo ? VISIBLE : GONE);
        addView(warnerView, labelParams());

        countDownView = createLabel(context, adLabel, textSize);
        // The countdown starts hidden only for special or HBO videos outside the video app; a
        // special video with isVideoApp false hides it, while the same video with isVideoApp true
        // shows it.
        countDownView.setVisibility((isSpecialVideo || isHBOVideo) && !isVideoApp ? GONE : VISIBLE);
        addView(countDownView, labelParams());

        // For TrueView ads the skip label starts empty until the first
        // postSetTrueViewCountDownValue call gives it text.
        skipView = createLabel(context, isTrueView ? "" : SKIP_TEXT, textSize);
        skipView.setVisibility(this.hasSkipTip ? VISIBLE : GONE);
        addView(skipView, labelParams());
    }

    /**
     * Each label is white centered text on a translucent black background with 12 dp rounded
     * corners and 8 dp by 3 dp padding, all converted to pixels with Utils.dip2px.
     */
    private static TextView createLabel(Context context, String text, float textSize) {
        TextView label = new TextView(context);
        label.setText(text);
        label.setTextColor(Color.WHITE);
        label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        label.setGravity(Gravity.CENTER);
        int padH = Utils.dip2px(8);
        int padV = Utils.dip2px(3);
        label.setPadding(padH, padV, padH, padV);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0x99000000);
        bg.setCornerRadius(Utils.dip2px(12));
        label.setBackgroundDrawable(bg);
        return label;
    }

    /**
     * Each label gets its own params with a 6 dp left margin that spaces the labels apart.
     */
    private LayoutParams labelParams() {
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.leftMargin = Utils.dip2px(6);
        return params;
    }

    /**
     * 剩余秒数。
     */
    public void setCountDownValue(int seconds) {
        // Negative seconds are shown as 0, so a value of -3 displays the label followed by " 0".
        countDownView.setText(adLabel + " " + Math.max(seconds, 0));
    }

    public void postSetCountDownValue(final int seconds) {
        post(new Runnable() {
            @Override
            public void run() {
                setCountDownValue(seconds);
            }
        });
    }

    /**
     * TrueView广告：大于0时显示还要多少秒可以跳过，到0时显示跳过按钮。
     */
    public void postSetTrueViewCountDownValue(final int seconds) {
        // Ignored for non-TrueView views so their fixed skip text is not overwritten.
        if (!isTrueView) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                // Any value of 0 or below, such as 0 or -1, switches the label to the plain skip
                // text.
                if (seconds > 0) {
                    skipView.setText(String.format(TRUE_VIEW_FORMAT, seconds));
                } else {
                    skipView.setText(SKIP_TEXT);
                }
            }
        });
    }

    public void postSetVisibility(final int visibility) {
        post(new Runnable() {
            @Override
            public void run() {
                setVisibility(visibility);
            }
        });
    }

    public void setSkipTipText(String text) {
        // Null or empty text leaves the label unchanged; otherwise the label is shown even when
        // the constructor hid it.
        if (!TextUtils.isEmpty(text)) {
            skipView.setText(text);
            skipView.setVisibility(VISIBLE);
        }
    }

    public void setSkipTipOnClickListener(View.OnClickListener listener) {
        skipView.setOnClickListener(listener);
    }

    public void setWarnerOnClickListener(View.OnClickListener listener) {
        warnerView.setOnClickListener(listener);
    }

    /**
     * 冠名广告（WK）播放时不显示倒计时。
     */
    public void hideCountDownForWK(boolean hide) {
        hiddenForWK = hide;
        // Passing false shows the countdown again even if the constructor hid it for a special or
        // HBO video.
        countDownView.setVisibility(hide ? GONE : VISIBLE);
    }

    /**
     * 倒计时条是否展开（倒计时和跳过按钮都在显示）。
     */
    public boolean isExpanded() {
        // True only when no WK hide is active and neither the skip label nor the countdown label
        // is hidden; the row's own visibility set through postSetVisibility is not considered.
        return !hiddenForWK && skipView.getVisibility() == VISIBLE && countDownView.getVisibility() == VISIBLE;
    }
}
