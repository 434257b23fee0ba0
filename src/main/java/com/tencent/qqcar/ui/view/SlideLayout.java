/*
 * Full-size frame holding a tinted mask under a SlideView panel pinned to the right edge. The
 * panel width is a fraction of the screen width, read from attribute index 0 of the SlideLayout
 * styleable and defaulting to 0.75. openPanel, closePanel, the back key and taps on the mask all
 * drive the SlideView, which also fades the mask in and out.
 */
package com.tencent.qqcar.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tencent.qqcar.R;
import com.tencent.qqcar.system.AppConfig;

/**
 * 滑动面板容器
 */
public class SlideLayout extends FrameLayout implements View.OnClickListener {
    private SlideView slideView;
    private View maskView;

    public SlideLayout(Context context) {
        super(context);
        init(context, null);
    }

    public SlideLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SlideLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // For example, a 1080 px screen with the default ratio gives an 810 px panel. The same
        // ratio is passed to setRatio so the panel's own content width matches.
        float ratio = 0.75f;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SlideLayout);
            ratio = a.getFloat(0, 0.75f);
            a.recycle();
        }

        AppConfig appConfig = AppConfig.getInstance();
        int width = (int) (appConfig.getScreenWidth() * ratio);

        maskView = new TextView(context);
        maskView.setBackgroundResource(R.color.thirty_percent_black);
        LayoutParams maskParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        // Added before the panel so the panel is drawn over it.
        this.addView(maskView, maskParams);

        slideView = new SlideView(context);
        slideView.setRatio(ratio);
        slideView.setMaskView(maskView);
        LayoutParams slideParams = new LayoutParams(width, LayoutParams.MATCH_PARENT);
        slideParams.gravity = Gravity.RIGHT;
        this.addView(slideView, slideParams);
        maskView.setOnClickListener(this);
        // Hidden at start; SlideView's fade-in and fade-out then set its visibility.
        maskView.setVisibility(View.INVISIBLE);
    }

    public void openPanel() {
        slideView.open();
        maskView.setLongClickable(true);
    }

    public boolean isPanelOpen() {
        return slideView.isOpened();
    }

    /**
     * Returns true only when the key closed an open panel, so the caller can stop further back
     * handling.
     */
    public boolean handleBackKey(KeyEvent keyEvent) {
        if (slideView.isOpened()) {
            slideView.close();
            return true;
        } else {
            return false;
        }
    }

    public void closePanel() {
        maskView.setLongClickable(false);
        slideView.close();
    }

    @Override
    public void onClick(View v) {
        closePanel();
    }

    /**
     * Null views are ignored; the content is sized by the panel width already set in init.
     */
    public void setContentView(View view) {
        if (view != null) {
            if (slideView != null) {
                slideView.setContentView(view);
            }
        }
    }

    public void setOnStatusListener(SlideView.StatusListener listener) {
        slideView.setOnStatusListener(listener);
    }

}
