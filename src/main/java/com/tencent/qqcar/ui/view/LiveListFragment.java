package com.tencent.qqcar.ui.view;

import android.app.Activity;

/**
 * 列表页 Fragment 的基类：点击标题栏时列表回到顶部。
 */
public abstract class LiveListFragment<T extends Activity> extends LiveListPage<T> {

    /**
     * 列表回到顶部
     */
    public abstract void scrollToTop();

    @Override
    public void onTitleClick() {
        scrollToTop();
    }
}
