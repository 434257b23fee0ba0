/*
 * Single-method callback for a back action from the map view.
 */
package com.tencent.qqcar.ui.view;

/**
 * 地图导航视图的返回按钮被点击
 */
public interface OnMapBackListener {
    void onMapBack();
}
