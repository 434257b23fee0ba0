/*
 * Two callbacks: onSelected carries the chosen value as text, and onCancel carries nothing.
 */
package com.tencent.qqcar.ui.view.wheelview;

/**
 * 转轮选择框的结果：确定时给出选中的值，取消时通知
 */
public interface WheelSelectListener {
    void onSelected(String value);

    void onCancel();
}
