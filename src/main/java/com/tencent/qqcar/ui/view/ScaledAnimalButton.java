/*
 * Button made of a full-size TextView with a centered ProgressBar, inside a RelativeLayout.
 * playExpandAnimation narrows the text view over 200 ms from fullWidth to minWidth and then shows
 * the spinner. playCollapseAnimation widens it back, optionally swapping in the alternate text and
 * background stored by setData. fullWidth and minWidth come from onSizeChanged, so the narrowed
 * button is as wide as the view is tall. Either animation makes the container unclickable, and
 * only the end of a collapse makes it clickable again.
 */
package com.tencent.qqcar.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.qqcar.R;

public class ScaledAnimalButton extends RelativeLayout {
    private TextView textButton;
    private ProgressBar progressBar;
    private LayoutParams buttonParams;
    /**
     * Raw-pixel defaults that onSizeChanged replaces with the view's width and height.
     */
    private int fullWidth = 280;
    private int minWidth = 65;
    private boolean animating = false;
    private String text = "";
    private String alternateText = "";
    private int backgroundResId;
    private int alternateBackgroundResId;

    public ScaledAnimalButton(Context context) {
        super(context);
        initView(context, null);
    }

    public ScaledAnimalButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public ScaledAnimalButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.view_scaled_anim, this, true);
        textButton = (TextView) this.findViewById(R.id.scaled_anim_btn);
        progressBar = (ProgressBar) this.findViewById(R.id.scaled_anim_progress);
        // The text button fills the parent and is centered, so narrowing its width shrinks it
        // toward the middle.
        buttonParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        buttonParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        textButton.setLayoutParams(buttonParams);
        LayoutParams progressBarParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        progressBarParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        progressBar.setLayoutParams(progressBarParams);

        // Neither child is clickable, so neither consumes the taps meant for this layout, whose
        // clickability the animations switch.
        textButton.setClickable(false);
        progressBar.setClickable(false);
        progressBar.setVisibility(GONE);
    }

    /**
     * shrink the button to its minimum width, then show the progress bar
     */
    public void playExpandAnimation() {
        this.setClickable(false);
        // The text is cleared before narrowing, and the spinner stays hidden until the width
        // reaches minWidth.
        textButton.setText("");
        progressBar.setVisibility(GONE);

        ValueAnimator expandAnimator = ValueAnimator.ofFloat(0, 1);
        expandAnimator.setDuration(200);
        expandAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = Float.valueOf(animation.getAnimatedValue().toString());
                animating = value != 1;

                // Linear width: with fullWidth 840 and minWidth 195, value 0.5 gives 840 - (int)
                // 322.5 = 518.
                buttonParams.width = fullWidth - (int) (value * (fullWidth - minWidth));
                textButton.setLayoutParams(buttonParams);
                if (!animating) {
                    progressBar.setVisibility(VISIBLE);
                }
            }
        });
        expandAnimator.start();
    }

    /**
     * set button text and background
     *
     * @param text                     button text
     * @param alternateText            text to replace when finish playing animation
     * @param backgroundResId          button background drawable
     * @param alternateBackgroundResId background drawable to be set when finish playing animation
     */
    public void setData(String text, String alternateText, int backgroundResId, int alternateBackgroundResId) {
        this.text = text;
        this.alternateText = alternateText;
        this.backgroundResId = backgroundResId;
        this.alternateBackgroundResId = alternateBackgroundResId;
        // Empty text or a zero id leaves the view unchanged for now. The values are still stored,
        // and playCollapseAnimation applies them unconditionally when it ends.
        if (!TextUtils.isEmpty(this.text)) {
            textButton.setText(this.text);
        }
        if (this.backgroundResId != 0) {
            textButton.setBackgroundResource(this.backgroundResId);
        }
    }

    /**
     * grow the button back to its full width and restore text and background
     *
     * @param replaceText swap the texts and backgrounds set in {@link #setData(String, String, int, int)} when it's {@code true}
     */
    public void playCollapseAnimation(boolean replaceText) {
        this.setClickable(false);
        progressBar.setVisibility(GONE);

        // Swaps the current and alternate pairs, so two calls with true bring back the original
        // text and background.
        if (replaceText) {
            String temp = text;
            text = alternateText;
            alternateText = temp;

            int tempBgResId = alternateBackgroundResId;
            alternateBackgroundResId = backgroundResId;
            backgroundResId = tempBgResId;
        }

        // Runs from 1 to 0 through the same width formula, so the button grows from minWidth back
        // to fullWidth.
        ValueAnimator expandAnimator = ValueAnimator.ofFloat(1, 0);
        expandAnimator.setDuration(200);
        expandAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = Float.valueOf(animation.getAnimatedValue().toString());
                animating = value != 0;
                buttonParams.width = fullWidth - (int) (value * (fullWidth - minWidth));
                textButton.setLayoutParams(buttonParams);
                // Text, background and container clickability are restored only at value 0; the
                // expand animation never turns clicking back on.
                if (!animating) {
                    textButton.setText(text);
                    progressBar.setVisibility(GONE);
                    textButton.setBackgroundResource(backgroundResId);
                    textButton.setClickable(false);
                    ScaledAnimalButton.this.setClickable(true);
                }
            }
        });
        expandAnimator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);

        // Any non-EXACTLY spec, such as wrap_content, is replaced by a fixed 280 dp by 65 dp size,
        // whatever the content.
        int widthSpecSize = widthSpecMode == MeasureSpec.AT_MOST || widthSpecMode == MeasureSpec.UNSPECIFIED ?
                MeasureSpec.makeMeasureSpec((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 280, getResources().getDisplayMetrics()), MeasureSpec.EXACTLY) :
                widthMeasureSpec;
        int heightSpecSize = heightSpecMode == MeasureSpec.AT_MOST || heightSpecMode == MeasureSpec.UNSPECIFIED ?
                MeasureSpec.makeMeasureSpec((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 65, getResources().getDisplayMetrics()), MeasureSpec.EXACTLY) :
                heightMeasureSpec;
        super.onMeasure(widthSpecSize, heightSpecSize);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Keeps the animation range matched to the laid-out size; because minWidth is the height,
        // a fully narrowed button is square.
        fullWidth = w;
        minWidth = h;
    }
}
