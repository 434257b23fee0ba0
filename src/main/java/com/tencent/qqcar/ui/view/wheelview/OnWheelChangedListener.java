/*
 * Receives the wheel plus its previous and new current item index.
 */
package com.tencent.qqcar.ui.view.wheelview;

/**
 * 转轮当前项改变时的通知
 */
public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
