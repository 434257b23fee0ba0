/*
 * Contract for an overlay that the player UI attaches, shows or hides, sets up with a Context,
 * drives through timer, ad and DLNA events, and finally releases. An implementation also receives
 * the UIControllerListener through setListener and is offered container touch events through
 * dealTouch.
 */
package com.tencent.qqlive.mediaplayer.uicontroller.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.tencent.qqlive.mediaplayer.uicontroller.UIControllerListener;

public interface ControllerOverlay {

    /**
     * 添加到播放器ui
     */
    public void addViewTo(ViewGroup parent);

    /**
     * 设置ui的状态 GONE VISIEBLE ...
     */
    public void setViewVisibility(int value);

    /**
     * 关闭ui空间
     */
    public void release();

    /**
     * 初始化一些参数
     */
    public void startInit(Context context);

    /**
     * paly start状态 计时器开始走
     */
    public void playTimer();

    /**
     * 暂停状态 计时器暂停走
     */
    public void stopTimer();

    /**
     * ad播放完了
     */
    public void Adcomplete();

    /**
     * dlna准备状态
     */
    public void preparedDlna(boolean isRecommend);

    /**
     * 设置ui的listener
     */
    void setListener(UIControllerListener listener);

    /**
     * 处理ui container的 touchevent
     */
    boolean dealTouch(MotionEvent event);
}
