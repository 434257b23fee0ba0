/*
 * Text block limited to three lines, with a toggle button that expands it fully and collapses it
 * again. init inflates the child layout, caps the text at three lines and works out the width one
 * line can use from the screen width, the view's horizontal margins and 16dp. setText shows the
 * toggle only when the measured text is wider than three such lines. onClick flips the toggle's
 * checked state, where checked means expanded.
 */
package com.tencent.qqcar.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qqcar.R;
import com.tencent.qqcar.system.AppConfig;

/**
 * 
 * Class Desc : 带打开关闭按钮的textview
 *
 */
public class CollapsibleTextView extends LinearLayout implements View.OnClickListener {
    /** 切换的按钮 */
    private CheckedTextView toggleView = null;
    /** 显示内容的textview */
    private TextView descView = null;
    /** 文本内容 */
    private String text = null;
    /** 可使用TextView宽度 */
    private int maxWidth = 0;
    /** 用于测量文本宽度 */
    private TextPaint paint = null;
    /**
     * Kept for the string lookups in onClick and setText.
     */
    private Context context;

    public CollapsibleTextView(Context context) {
        super(context);
        init(context, null);
    }

    public CollapsibleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CollapsibleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        int paddingLeft = 0;
        int paddingRight = 0;
        if (attrs != null) {
            // Reads the margin attributes given to this view itself. They only reduce maxWidth and
            // are not applied as padding.
            TypedArray a = this.context
                    .obtainStyledAttributes(attrs, new int[]{android.R.attr.layout_margin,
                            android.R.attr.layout_marginLeft, android.R.attr.layout_marginRight});
            int layout_margin = a.getDimensionPixelOffset(0, 0);
            paddingLeft = a.getDimensionPixelOffset(1, 0);
            paddingRight = a.getDimensionPixelOffset(2, 0);
            a.recycle();
            //margin的优先级高于marginLeft建议只使用margin
            if (layout_margin > 0) {
                paddingLeft = layout_margin;
                paddingRight = layout_margin;
            }
        }

        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // 子布局
        View v =
                LayoutInflater.from(this.context).inflate(R.layout.view_collapsible_text, this, true);
        descView = (TextView) v.findViewById(R.id.view_collapsible_desc_tv);
        descView.setMaxLines(3);
        toggleView = (CheckedTextView) v.findViewById(R.id.view_collapsible_tv);

        paint = descView.getPaint();
        toggleView.setOnClickListener(this);
        // For example, screen width 1080, no margins and density 3 give 1080 - 48 = 1032px per
        // line.
        maxWidth = (int) (AppConfig.getInstance().getScreenWidth() - paddingLeft - paddingRight - 16 * AppConfig.getInstance().getDensity() );
    }

    @Override
    public void onClick(View v) {
        if (v instanceof CheckedTextView) {
            toggleView.setChecked(!toggleView.isChecked());
            if (toggleView.isChecked()) {// 展开的按钮
                // Checked means expanded: no line limit and the close label.
                descView.setMaxLines(Integer.MAX_VALUE);
                toggleView.setText(context.getString(R.string.ucar_desc_close));
            } else {// 关闭的按钮
                descView.setMaxLines(3);
                // Sets the stored text again after the three-line limit is restored.
                descView.setText(text);
                toggleView.setText(context.getString(R.string.ucar_desc_open));
            }
        }
    }

    /**
     * 设置文本
     *
     * @param text text，为null时清空
     */
    public void setText(String text) {
        // Hidden first, so short text or null never keeps a toggle left over from an earlier call.
        this.toggleView.setVisibility(View.GONE);
        // 保存文字
        this.text = text;
        if (text != null) {
            descView.setText(text);
            // Measures the whole text as one unwrapped line and compares it with three line widths
            // instead of laying it out, so word wrapping can make the real line count differ. With
            // maxWidth 1032, the toggle appears above 3096px.
            int length = (int) paint.measureText(text);
            // 判断文本长度， 大于三行则显示展开按钮
            if (length > 3 * maxWidth) {
                this.toggleView.setVisibility(View.VISIBLE);
                // Each new text starts collapsed, even if the previous text was expanded.
                this.toggleView.setChecked(false);
                descView.setMaxLines(3);
                this.toggleView.setText(context.getString(R.string.ucar_desc_open));
            }
        } else {
            // Null clears the display, and the toggle stays hidden from the first step.
            descView.setText("");
        }
    }

}
