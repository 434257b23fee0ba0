/*
 * Base activity that wraps a subclass's layout in a SlidingPaneLayout so the screen can be
 * dismissed by sliding, and that chooses the enter and exit transitions. Sliding works only while
 * slidingEnabled is false: true locks the panel, and setContentView then skips the wrapper
 * altogether. Opening the panel marks closingFromPanel and calls closeActivity, and finish then
 * picks the fast fade-out. Flags must be set before setContentView and onCreate read them.
 */
package com.tencent.qqcar.ui.sliding;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.tencent.qqcar.R;

/**
 * 活动滑动父类
 */

public abstract class SlidingBaseActivity extends FragmentActivity implements SlidingPaneLayout.PanelSlideListener {

    /**
     * True means sliding is locked; if set before setContentView, the layout is not wrapped at
     * all.
     */
    private boolean slidingEnabled = false;
    private SlidingPaneLayout slidingLayout;
    private boolean noAnimation = false;//不显示动画
    /**
     * Set when the panel opens, so finish uses the fast fade-out instead of the normal exit.
     */
    protected boolean closingFromPanel = false;//是因为滑动关闭的

    public void setSlidingEnabled(boolean enabled) {
        if (null != slidingLayout) {
            // The same flag is passed as the lock, so true locks sliding. Calling this before
            // setContentView leaves slidingLayout null, and only the flag is stored.
            slidingLayout.setSlideLocked(enabled);
        }
        slidingEnabled = enabled;
    }

    public void setNoAnimation(boolean isNoAnim) {
        noAnimation = isNoAnim;
    }

    protected void closeActivity() {
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // A slide-closed screen always gets the fast fade-out, even when noAnimation is set.
        if (closingFromPanel) {
            overridePendingTransition(R.anim.slide_right_in, R.anim.slding_fade_out_very_fast);
            return;
        }

        if (!noAnimation) {
            overridePendingTransition(R.anim.slide_right_in, R.anim.push_right_out);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // noAnimation is read here, so subclasses must set it before calling super.onCreate.
        if (!noAnimation) {
            overridePendingTransition(R.anim.slide_right_in, R.anim.sliding_none);
        }
    }

    @Override
    public void onPanelClosed(View view) {
        // do nothing
    }

    @Override
    public void onPanelOpened(View view) {
        // A fully opened panel closes the activity unless sliding is locked.
        if (!slidingEnabled) {
            closingFromPanel = true;
            closeActivity();
        }
    }

    @Override
    public void onPanelSlide(View view, float v) {
        // do nothing
    }

    /**
     * Configures the sliding wrapper: a transparent fade, this activity as the slide listener, the
     * shadow, and the lock state. It needs slidingLayout, so it runs only after wrapping.
     */
    private void getNewsId() {
        FrameLayout footerContainer = (FrameLayout) findViewById(R.id.sliding_mask);
        slidingLayout.setSliderFadeColor(Color.TRANSPARENT);
        slidingLayout.setPanelSlideListener(this);
        GradientDrawable shad = (GradientDrawable) getResources()
                .getDrawable(R.drawable.bg_slidinglayout_shadow);
        slidingLayout.setShadowDrawable(shad);
        slidingLayout.setSlideLocked(slidingEnabled);

        if (null != footerContainer) {
            footerContainer.setBackgroundResource(R.color.thirty_percent_black);
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        // When locked, the layout is used as is, with no sliding wrapper.
        if (slidingEnabled) {
            super.setContentView(layoutResID);

        } else {
            super.setContentView(R.layout.activity_sliding_layout);
            slidingLayout = (SlidingPaneLayout) findViewById(R.id.sliding_layout);
            LayoutInflater.from(this).inflate(layoutResID, slidingLayout);
            getNewsId();
        }

    }

    @Override
    public void setContentView(View view) {
        if (slidingEnabled) {
            super.setContentView(view);
        } else {
            super.setContentView(R.layout.activity_sliding_layout);
            slidingLayout = (SlidingPaneLayout) findViewById(R.id.sliding_layout);
            slidingLayout.addView(view);
            getNewsId();
        }
    }

}
