/*
 * An EditText that passes every pre-IME key event to an optional listener and then continues with
 * normal dispatch. The listener returns void, so it can observe events but cannot consume them;
 * the value returned is always the super implementation's result.
 */
package com.tencent.qqcar.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * 扩展的EditText
 */
public class EditTextEx extends EditText
{
    /**
     * 按键监听回调接口
     *
     */
    public interface OnKeyEventPreImeListener
    {
        void onKeyEventPreIme(KeyEvent event);
    }

    /**
     * 监听事件的对象
     */
    private OnKeyEventPreImeListener keyEventPreImeListener;

    public EditTextEx(Context context)
    {
        super(context);
    }

    public EditTextEx(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public EditTextEx(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event)
    {
        // Until setOnKeyEventPreImeListener supplies a listener, events only take the default
        // route.
        if (keyEventPreImeListener != null)
        {
            keyEventPreImeListener.onKeyEventPreIme(event);
        }

        // Runs whether or not a listener was called, so the input method still gets back key and
        // other keys.
        return super.dispatchKeyEventPreIme(event);
    }

    /**
     * 设置监听按键事件的监听
     *
     * @param keyEventPreImeListener
     */
    public void setOnKeyEventPreImeListener(OnKeyEventPreImeListener keyEventPreImeListener)
    {
        this.keyEventPreImeListener = keyEventPreImeListener;
    }
}
