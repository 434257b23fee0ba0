package com.tencent.qqcar.listener;

/**
 * 筛选栏点击: the position of the item and the type of filter it opens.
 */
public interface OnFilterItemClickListener {

    void onFilterItemClick(int pos, int type);
}
