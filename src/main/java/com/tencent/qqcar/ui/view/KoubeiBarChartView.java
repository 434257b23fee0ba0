/*
 * A bar chart shows one vertical bar per mark, each a score on a 0–5 scale. The bars are drawn
 * over six horizontal grid lines and under numeric labels. The view starts GONE and setData shows
 * it only for a non-empty list. onDraw spreads the bars evenly across the width and clamps each
 * score to [0,5] for the bar height. The raw score is still printed. onMeasure limits the height
 * to the px_248 dimension unless the parent demands an exact size.
 */
package com.tencent.qqcar.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.tencent.qqcar.R;
import com.tencent.qqcar.model.KoubeiMarkModel;
import com.tencent.qqcar.utils.StringUtils;

import java.util.List;

/**
 * 口碑条形图.
 */
public class KoubeiBarChartView extends View {

    /**
     * Caps the view's height in onMeasure, while chartHeight is the drawn bar area between the top
     * and bottom grid lines.
     */
    private final int maxChartHeight = getResources().getDimensionPixelSize(R.dimen.px_248);
    private final int chartHeight = getResources().getDimensionPixelSize(R.dimen.px_160);

    private Paint backgroundPaint;

    private Paint barPaint;

    private Paint gridPaint;

    private final int barWidth = getResources().getDimensionPixelSize(R.dimen.px_24);

    /**
     * Space above the top grid line for the score text, also reused as the gap below the bars for
     * names.
     */
    private final int topOffset = getResources().getDimensionPixelSize(R.dimen.px_40);

    private Paint labelPaint;

    /**
     * Reused on every draw instead of allocating rectangles per bar; markRect is the full-height
     * track and barRect the filled part.
     */
    private RectF markRect;

    private RectF barRect;

    private List<KoubeiMarkModel> marks;

    public KoubeiBarChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints();
    }

    public KoubeiBarChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public KoubeiBarChartView(Context context) {
        super(context);
        initPaints();
    }

    private void initPaints() {
        markRect = new RectF();

        backgroundPaint = new Paint();
        backgroundPaint.setColor(getResources().getColor(R.color.common_line_color));
        backgroundPaint.setAntiAlias(true);

        barRect = new RectF();

        gridPaint = new Paint();
        gridPaint.setColor(getResources().getColor(R.color.koubei_chart_splite_line));
        gridPaint.setAntiAlias(true);

        barPaint = new Paint();
        barPaint.setAntiAlias(true);

        labelPaint = new Paint();
        labelPaint.setColor(getResources().getColor(R.color.koubei_summary));
        labelPaint.setAntiAlias(true);
        labelPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.textsize_22));
        
        // Hidden until setData supplies at least one mark.
        setVisibility(View.GONE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = getWidth();
        if (marks != null && marks.size() > 0) {
            int markCount = marks.size();
            // Integer division happens before the float conversion: width 600 with 3 marks gives
            // 600/4 = 150, so the bars' left edges sit at 150, 300 and 450.
            float baseX = width / (markCount + 1);
            
            float lineXStart = baseX - getResources().getDimensionPixelSize(R.dimen.px_10);
            // Grid lines extend px_10 past the first bar's left edge and past the last bar's right
            // edge.
            float lineXEnd = (baseX * markCount + barWidth + getResources().getDimensionPixelSize(R.dimen.px_10));
            int splitCount = 5;
            // Six lines from 0 to 5 gaps: with chartHeight 160, the gap is 32 and the lines sit at
            // topOffset + 0, 32, ..., 160.
            int lineYGap = chartHeight / 5;
            int lineYStart = 0;

            // draw split line
            for (int i = 0; i < splitCount + 1; i++) {
                canvas.drawLine(lineXStart, lineYStart + topOffset, lineXEnd,
                        lineYStart + topOffset, gridPaint);
                lineYStart = lineYStart + lineYGap;
            }

            for (int j = 0; j < markCount; j++) {
                float markValue = marks.get(j).getMark();
                // Scores are clamped to [0,5] for drawing only; the label below still prints the
                // unclamped value.
                if (markValue > splitCount) {
                    // 打分不应该超过最大数.超过5分
                    markValue = splitCount;
                }
                if (markValue < 0) {
                    // 避免有些分数可能不在标准范围内
                    markValue = 0;
                }

                barPaint.setColor(getResources().getColor(R.color.common_app_main_color));

                barRect.left = baseX * (j + 1);
                barRect.right = barRect.left + barWidth;
                markRect.left = barRect.left;
                markRect.right = barRect.left + barWidth;

                markRect.top = topOffset;
                markRect.bottom = topOffset + chartHeight;
                barRect.bottom = chartHeight + topOffset;
                // Example: a mark of 3.5 with chartHeight 160 gives (3.5/5)*160 = 112, so the bar
                // runs from topOffset+48 down to topOffset+160.
                int barHeight = (int) ((markValue / (float)5) * chartHeight);
                barRect.top = chartHeight - barHeight + topOffset;

                //draw mark
                canvas.drawText(String.valueOf(marks.get(j).getMark()),
                        markRect.left , markRect.top - getResources().getDimensionPixelSize(R.dimen.px_20), labelPaint);
                
                //draw name
                if (!StringUtils.isEmpty(marks.get(j).getName())) {
                	// Names longer than two characters start px_20 left of the bar, shorter ones
                	// px_10, to centre them roughly under the bar.
                	if (marks.get(j).getName().length() > 2) {
                		canvas.drawText(marks.get(j).getName(),
                				barRect.left - getResources().getDimensionPixelSize(R.dimen.px_20), barRect.bottom + topOffset, labelPaint);
                	} else {
                		canvas.drawText(marks.get(j).getName(),
                				barRect.left - getResources().getDimensionPixelSize(R.dimen.px_10), barRect.bottom + topOffset, labelPaint);
                	}
                }
                
                //draw background
                canvas.drawRoundRect(markRect, getResources().getDimensionPixelSize(R.dimen.px_20),
                        getResources().getDimensionPixelSize(R.dimen.px_20), backgroundPaint);

                if (markValue > 0) {
                    // A full bar is drawn twice: a square rectangle starting px_30 lower, then a
                    // rounded one at full height. The top corners come out rounded and the bottom
                    // stays square; partial bars are drawn square only.
                    if (markValue == splitCount) {
                        barRect.top += getResources().getDimensionPixelSize(R.dimen.px_30);
                        canvas.drawRect(barRect, barPaint);
                        barRect.top -= getResources().getDimensionPixelSize(R.dimen.px_30);
                        canvas.drawRoundRect(barRect, getResources().getDimensionPixelSize(R.dimen.px_20),
                                getResources().getDimensionPixelSize(R.dimen.px_20), barPaint);
                    } else {
                        canvas.drawRect(barRect, barPaint);
                    }
                } else {
                	// With a zero score barRect.top equals the bottom, so moving it up px_30 draws
                	// a short strip in the track colour above the bottom edge.
                	barRect.top -= getResources().getDimensionPixelSize(R.dimen.px_30);
                	canvas.drawRect(barRect, backgroundPaint);
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // EXACTLY uses the given height, AT_MOST uses the smaller of the limit and maxChartHeight,
        // and UNSPECIFIED uses maxChartHeight; the width uses the default rule.
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int height;
        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            height = Math.min(maxChartHeight, heightSize);
        } else {
            height = maxChartHeight;
        }

        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                height);
    }

    public void setData(List<KoubeiMarkModel> marks) {
        this.marks = marks;
        // Null or empty input hides the chart, and onDraw also skips drawing in that case.
        setVisibility((this.marks != null && this.marks.size() > 0) ? View.VISIBLE : View.GONE);
        invalidate();
    }
}
