package com.tencent.qqcar.ui.adapter;

/**
 * 项选中状态变化的回调。
 */
interface SelectionListener {

    /**
     * 选中某项。
     * @param position 项当前位置索引。
     */
    void onItemSelected(int position);

    /**
     * 取消选中某项。
     * @param position 项当前位置索引。
     */
    void onItemDeselected(int position);
}
