package com.tencent.qqcar.ui.view;

import android.support.v4.app.Fragment;

/**
 * 车系页中的一个标签页：点击当前标签时回到顶部，翻页停稳后得到通知。
 */
public abstract class SerialTabPage extends Fragment {

    /**
     * 回到页面顶部
     */
    public abstract void scrollToTop();

    /**
     * 翻到本页且滑动停止后调用，用于延迟加载
     */
    public abstract void onPageSettled();
}
