/*
 * Text field that shows a clear icon at its right end while it has text, and empties itself when a
 * touch is released over that icon. The TextWatcher calls updateClearIcon on every change, so
 * typing, setText and the clear action itself all refresh the icon. The same watcher and a focus
 * listener forward events to an optional TextChangeListener. init loads the icon, from the
 * ClearEditText styleable or a default, and sets the right padding; bindListeners runs after it in
 * both constructors. An optional search icon on the left survives each icon refresh.
 */
package com.tencent.qqcar.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.tencent.qqcar.R;

/**
 * 
 * Class Desc : 带清空的文本框
 *
 */
public class ClearEditText extends EditText implements
        View.OnTouchListener {
    /**
     * 删除按钮的引用
     */
    private Drawable clearIcon;

    /**
     * Left compound drawable set by setDrawableLeftIconVisible; null means none. updateClearIcon
     * passes it back in so that changing the right icon does not drop it.
     */
    private Drawable leftIcon;

    /**
     * Display density; it scales the default right padding and the gap beside the left icon.
     */
    private float density;
    private Context context;
    /** 自定义文本监听器 */
    private TextChangeListener textChangeListener;


    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
        bindListeners();
    }


    public ClearEditText(Context context) {
        super(context);
        init(context, null);
        bindListeners();
    }


    /**
     * 绑定控件事件监听
     */
    private void bindListeners() {
        setOnTouchListener(this);
        setOnFocusChangeListener(new OnFocusChangeListener() {

            /**
             * 焦点发生变化且输入框有内容时，通知文本监听器
             */
            public void onFocusChange(View v, boolean hasFocus) {
                // Focus changes are forwarded only while the field has text; an empty field
                // reports nothing.
                if (textChangeListener != null) {
                    if (!TextUtils.isEmpty(getText().toString())) {
                        textChangeListener.onFocusChanged(v, hasFocus);
                    }
                }
            }
        });
        TextWatcher textWatcher = new TextWatcher() {
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // The icon is refreshed before the listener is told, so the listener already sees
                // an icon that matches the new text.
                updateClearIcon();
                if (textChangeListener != null)
                    textChangeListener.onTextChanged2(charSequence, start, before, count);
            }

            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            public void afterTextChanged(Editable editable) {
            }
        };
        addTextChangedListener(textWatcher);
    }

    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        int clearIconRes = R.drawable.view_edit_gray_clear_icon;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ClearEditText);
            // Index 0 is the first attribute of R.styleable.ClearEditText; when it is absent, the
            // gray default stays.
            clearIconRes = a.getResourceId(0, R.drawable.view_edit_gray_clear_icon);
            a.recycle();
        }

        density = context.getResources().getDisplayMetrics().density;

        // Bounds are set to the intrinsic size because setCompoundDrawables, unlike the
        // WithIntrinsicBounds variant, draws nothing without bounds.
        clearIcon = getResources().getDrawable(clearIconRes);
        if (clearIcon != null) {
            clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
        }

        // 10dp rounded to pixels, e.g. density 3 gives 30.5, which becomes 30. It is applied only
        // when the right padding is 0, so a padding set in the layout wins.
        int paddingRight = (int) (10.0F * density + 0.5F);
        if (getPaddingRight() == 0) {
            setPadding(getPaddingLeft(), getPaddingTop(), paddingRight, getPaddingBottom());
        }
    }


    /**
     * 当输入框里面内容发生变化的时候回调的方法
     */
    private void updateClearIcon() {
        boolean isVisible = !TextUtils.isEmpty(getText().toString());
        setCompoundDrawables(leftIcon, null,
                isVisible ? clearIcon : null, null);
    }


    /**
     * 因为我们不能直接给EditText设置点击事件，所以用抬起的位置来模拟点击事件：
     * 抬起的位置在 EditText的宽度 - getPaddingRight() - clearIcon的宽度 右侧时，就算点击了clearIcon
     *
     * @param v     v
     * @param event event
     * @return 始终返回false
     */
    public boolean onTouch(View v, MotionEvent event) {
        // Index 2 is the right drawable. When it is null the clear icon is hidden and touches are
        // ignored.
        if (getCompoundDrawables()[2] == null)
            return false;

        if (event.getAction() != MotionEvent.ACTION_UP) {
            return false;
        }

        // The hit area is the strip right of width - paddingRight - icon width. For example, width
        // 600, padding 30 and icon 48 clear the text on a release at x > 522. setText("") fires
        // the watcher, which hides the icon.
        if (event.getX() > getWidth() - getPaddingRight() - clearIcon.getIntrinsicWidth()) {
            setText("");
        }
        // Never consumes the touch, so EditText still handles it for focus and cursor placement.
        return false;
    }

    /**
     * 搜索左侧图标
     *
     * @param visible true显示，false不显示
     */
    public void setDrawableLeftIconVisible(boolean visible) {
        if (visible) {
            leftIcon = context.getResources().getDrawable(R.drawable.search_left_icon);
            if (leftIcon != null) {
                leftIcon.setBounds(0, 0, leftIcon.getMinimumWidth(), leftIcon.getMinimumHeight());
                // Replaces all four drawables, so the clear icon is gone until the next text
                // change restores it through updateClearIcon.
                setCompoundDrawables(leftIcon, null, null, null);
                // A 5dp gap between the left icon and the text, rounded to pixels.
                setCompoundDrawablePadding((int) (density * 5 + 0.5f));
            }
        } else {
            leftIcon = null;
            setCompoundDrawables(null, null, null, null);
            setCompoundDrawablePadding(0);
        }

    }

    /**
     * 文本变化事件监听接口
     *
     */
    public interface TextChangeListener {

        /**
         * Called when the focus state of a view has changed.
         *
         * @param v        The view whose state has changed.
         * @param hasFocus The new focus state of v.
         */
        void onFocusChanged(View v, boolean hasFocus);

        /**
         * Called when the text has changed.
         *
         * @param s      The text.
         * @param start  The start of the changed range
         * @param before Delete the number of characters
         * @param count  Add characters count
         */
        void onTextChanged2(CharSequence s, int start, int before, int count);
    }

    /**
     * 设置文本变化事件监听
     *
     * @param listener
     */
    public void setOnTextChangedListener(TextChangeListener listener) {
        textChangeListener = listener;
    }
}
