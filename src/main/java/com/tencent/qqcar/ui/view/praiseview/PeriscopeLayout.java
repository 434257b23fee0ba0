package com.tencent.qqcar.ui.view.praiseview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.tencent.qqcar.R;

import java.util.Random;

/**
 * 点赞飘心效果：每次点赞从底部中间升起一颗心，边升边左右漂移并淡出，结束后移除
 */
public class PeriscopeLayout extends RelativeLayout {

    private static final long DURATION = 1500L;

    private final Random random = new Random();

    public PeriscopeLayout(Context context) {
        super(context);
    }

    public PeriscopeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PeriscopeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Adds one heart and lets it float to the top; several hearts can be in the air at once.
     */
    public void addPraise() {
        final ImageView heart = new ImageView(getContext());
        heart.setImageResource(R.drawable.live_praise_heart);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_BOTTOM);
        params.addRule(CENTER_HORIZONTAL);
        addView(heart, params);

        float rise = getHeight() > 0 ? getHeight() : getResources().getDisplayMetrics().density * 200;
        // Each heart drifts sideways by up to a quarter of the width, to a random side.
        float drift = (random.nextFloat() - 0.5f) * (getWidth() > 0 ? getWidth() / 2f : 100f);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(heart, "translationY", 0f, -rise),
                ObjectAnimator.ofFloat(heart, "translationX", 0f, drift),
                ObjectAnimator.ofFloat(heart, "alpha", 1f, 0f),
                ObjectAnimator.ofFloat(heart, "scaleX", 0.4f, 1f),
                ObjectAnimator.ofFloat(heart, "scaleY", 0.4f, 1f));
        set.setDuration(DURATION);
        set.setInterpolator(new AccelerateInterpolator(0.5f));
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                removeView(heart);
            }
        });
        set.start();
    }

    /**
     * The same as addPraise.
     */
    public void showPraise() {
        addPraise();
    }

    /**
     * The same as addPraise.
     */
    public void startAnimation() {
        addPraise();
    }
}
