/*
 * Animates a praise effect. Each addPraise call adds a new heart ImageView at the bottom centre,
 * grows and fades it in for 300 ms, then flies it along a random cubic Bézier curve to the top
 * edge over 3000 ms while it fades out. The heart is removed when its animation ends. Hearts are
 * independent, so many can fly at once. The curve points come from the width and height captured
 * in onMeasure.
 */
package com.tencent.qqcar.ui.view.praiseview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.tencent.qqcar.R;

import java.util.Random;

/**
 * 点赞飘心：每次 addPraise 从底部中间冒出一颗随机颜色的心，沿一条随机的三次贝塞尔曲线飘到顶部并渐隐。
 */
public class PeriscopeLayout extends RelativeLayout {

    private static final int[] HEARTS = {R.drawable.praise_heart_red, R.drawable.praise_heart_yellow,
            R.drawable.praise_heart_blue};

    private final Random random = new Random();
    private Drawable[] drawables;
    private int heartWidth;
    private int heartHeight;
    private int width;
    private int height;

    public PeriscopeLayout(Context context) {
        super(context);
        init();
    }

    public PeriscopeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PeriscopeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        drawables = new Drawable[HEARTS.length];
        for (int i = 0; i < HEARTS.length; i++) {
            drawables[i] = getResources().getDrawable(HEARTS[i]);
        }
        // Every heart takes the first drawable's intrinsic size, whichever colour is drawn.
        heartWidth = drawables[0].getIntrinsicWidth();
        heartHeight = drawables[0].getIntrinsicHeight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Saved for the curve maths; both stay 0 until the first measure pass.
        width = getMeasuredWidth();
        height = getMeasuredHeight();
    }

    /**
     * 飘出一颗心
     */
    public void addPraise() {
        final ImageView heart = new ImageView(getContext());
        heart.setImageDrawable(drawables[random.nextInt(drawables.length)]);
        // 每颗心从底部中间出发
        LayoutParams params = new LayoutParams(heartWidth, heartHeight);
        // These rules put the heart where the curve starts, so the enter phase and the flight
        // begin at the same spot when the layout has no padding.
        params.addRule(CENTER_HORIZONTAL, TRUE);
        params.addRule(ALIGN_PARENT_BOTTOM, TRUE);
        heart.setLayoutParams(params);
        addView(heart);

        Animator animator = createAnimator(heart);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Removing the view at the end keeps finished hearts from piling up as children.
                removeView(heart);
            }
        });
        animator.start();
    }

    private Animator createAnimator(View target) {
        // 冒出：放大并显现
        ObjectAnimator alpha = ObjectAnimator.ofFloat(target, View.ALPHA, 0.2f, 1f);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(target, View.SCALE_X, 0.2f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(target, View.SCALE_Y, 0.2f, 1f);
        AnimatorSet enter = new AnimatorSet();
        enter.setDuration(300);
        enter.setInterpolator(new LinearInterpolator());
        enter.playTogether(alpha, scaleX, scaleY);

        ValueAnimator fly = createBezierAnimator(target);

        AnimatorSet set = new AnimatorSet();
        // The flight starts only after the enter set ends, so the whole effect lasts 3.3 s.
        set.playSequentially(enter, fly);
        return set;
    }

    private ValueAnimator createBezierAnimator(final View target) {
        PointF start = new PointF((width - heartWidth) / 2f, height - heartHeight);
        // End x is random along the top edge; Math.max(1, …) keeps Random.nextInt's bound
        // positive, as it requires, when the view is unmeasured or narrower than a heart.
        PointF end = new PointF(random.nextInt(Math.max(1, width - heartWidth)), 0);
        PointF control1 = randomPoint(2);
        PointF control2 = randomPoint(1);
        // The control points stay fixed inside the evaluator for this heart; the animator supplies
        // only start, end and the fraction.
        ValueAnimator animator = ValueAnimator.ofObject(new BezierEvaluator(control1, control2), start, end);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                PointF point = (PointF) animation.getAnimatedValue();
                // setX and setY override the layout-rule position for the rest of the flight, and
                // alpha restarts at 1 here, replacing the enter animation's value.
                target.setX(point.x);
                target.setY(point.y);
                // 越往上越淡
                target.setAlpha(1 - animation.getAnimatedFraction());
            }
        });
        animator.setTarget(target);
        // The interpolator reshapes the fraction handed to the evaluator, so hearts speed up and
        // then slow down along the same path.
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setDuration(3000);
        return animator;
    }

    /**
     * 控制点：scale 为 2 时在下半部，为 1 时在上半部
     */
    private PointF randomPoint(int scale) {
        // x lies in [0, width − 100) and y in [0, (height − 100) / scale); e.g. height 1100 gives
        // y below 1000 for scale 1 and below 500 for scale 2.
        PointF point = new PointF();
        point.x = random.nextInt(Math.max(1, width - 100));
        point.y = random.nextInt(Math.max(1, height - 100)) / (float) scale;
        return point;
    }

    /**
     * 三次贝塞尔曲线求值器
     */
    private static class BezierEvaluator implements TypeEvaluator<PointF> {
        private final PointF control1;
        private final PointF control2;

        BezierEvaluator(PointF control1, PointF control2) {
            this.control1 = control1;
            this.control2 = control2;
        }

        @Override
        public PointF evaluate(float t, PointF start, PointF end) {
            float u = 1 - t;
            PointF point = new PointF();
            // B(t) = u³P0 + 3tu²P1 + 3t²uP2 + t³P3 with u = 1 − t; at t = 0.5 the weights are
            // 0.125, 0.375, 0.375, 0.125, so the midpoint leans toward the control points.
            point.x = start.x * u * u * u + 3 * control1.x * t * u * u + 3 * control2.x * t * t * u + end.x * t * t * t;
            point.y = start.y * u * u * u + 3 * control1.y * t * u * u + 3 * control2.y * t * t * u + end.y * t * t * t;
            return point;
        }
    }
}
