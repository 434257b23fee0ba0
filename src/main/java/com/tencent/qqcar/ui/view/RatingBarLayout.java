/*
 * Horizontal layout that inflates a RatingBar next to a number TextView and keeps its own copies
 * of star count, step and score. At construction it reads four styleable values and passes them
 * through the public setters, which ignore out-of-range input and do nothing when the inflated bar
 * is missing. setRating stores the raw score but gives the bar a remapped value, and setShowNumber
 * prints the raw score.
 */
package com.tencent.qqcar.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.tencent.qqcar.R;

/**
 * 评分控件
 */
public class RatingBarLayout extends LinearLayout {
    private RatingBar ratingBar;
    private TextView numberView;
    // 总星数
    private int maxStars = 100;
    // 步进
    private float stepSize = 1;
    // 分数
    private float rating = 0;

    public RatingBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.view_ratingbar, this);
        // Both lookups depend on the inflated view_ratingbar layout; if the RatingBar is missing,
        // the setters that check for null do nothing.
        ratingBar = (RatingBar) this.findViewById(R.id.view_ratingbar);
        numberView = (TextView) this.findViewById(R.id.view_ratingbar_num_tv);
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        // 获取自定义属性值
        if (attrs != null && ratingBar != null) {
            // Entries are read by position, with defaults of 100 stars, step 1, rating 0 and
            // indicator true. Without attrs the fields keep these same defaults, but nothing is
            // pushed to the RatingBar.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RatingBar);
            maxStars = typedArray.getInt(1, 100);
            stepSize = typedArray.getFloat(3, 1);
            rating = typedArray.getFloat(2, 0);
            boolean isIndicator = typedArray.getBoolean(0, true);
            typedArray.recycle();
            this.setNumStars(maxStars);
            this.setStepSize(stepSize);
            this.setRating(rating);
            this.setIsIndicator(isIndicator);
        }
    }

    @Override
    public void setGravity(int gravity) {
        super.setGravity(gravity);
    }

    /**
     * 设置是否显示分数
     *
     * @param isShow isShow 为true时显示
     */
    public void setShowNumber(boolean isShow) {
        if (isShow) {
            // Prints the stored raw score, not the remapped bar value, by float concatenation: 3.5
            // shows as "3.5" and 4 as "4.0". The text is only written here, so call this again
            // after setRating.
            numberView.setText(rating + "");
            numberView.setVisibility(VISIBLE);
        } else {
            numberView.setVisibility(GONE);
        }
    }

    /**
     * 是否只是一个指示器（非交互式的）。
     *
     * @param isIndicator 为true时不适用触摸事件改变。
     */
    public void setIsIndicator(boolean isIndicator) {
        if (ratingBar != null) {
            ratingBar.setIsIndicator(isIndicator);
        }
    }

    /**
     * 设置最大星数（仅当新数大于0时）。
     *
     * @param maxStars 最大星数，必须大于0。
     */
    public void setNumStars(int maxStars) {
        if (maxStars <= 0 || ratingBar == null) {
            return;
        }
        this.maxStars = maxStars;
        ratingBar.setNumStars(maxStars);
    }

    /**
     * 设置当评分发生变化时的监听器。
     *
     * @param listener 监听器。
     */
    public void setOnRatingBarChangeListener(RatingBar.OnRatingBarChangeListener listener) {
        if (listener == null) {
            return;
        }
        ratingBar.setOnRatingBarChangeListener(listener);
    }

    /**
     * 设置星星评分级别。
     *
     * @param rating 评分级别。
     */
    public void setRating(float rating) {
        // Negative scores are dropped, and the stored score stays as it was.
        if (rating < 0 || ratingBar == null) {
            return;
        }
        this.rating = rating;
        // 小数部分按比例映射到星星图片中可见的区域
        float i = (int) rating;
        // The fractional part is squeezed into the range 1/14 to 13/14 of a star. For example, 3.5
        // gives 3 + (6+1)/14 = 3.5, while a whole 3 gives 3 + 1/14, about 3.07.
        ratingBar.setRating(i + ((rating - i) * 12 + 1) / 14);
    }

    /**
     * 设置每步变化的步进。
     *
     * @param stepSize 每步变化的步进。
     */
    public void setStepSize(float stepSize) {
        if (stepSize <= 0 || ratingBar == null) {
            return;
        }
        this.stepSize = stepSize;
        ratingBar.setStepSize(stepSize);
    }

}
