/*
 * Adapter side of the sticky headers: items sharing a header id form one group, and the decoration
 * creates and binds one header holder per id.
 */
package com.tencent.qqcar.ui.view.StickyHeaderRV;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * 带吸顶分组头的适配器：同一分组的项 getHeaderId 相同，-1 表示无分组头
 */
public interface StickyHeaderAdapter<VH extends RecyclerView.ViewHolder> {
    long getHeaderId(int position);

    VH onCreateHeaderViewHolder(ViewGroup parent);

    void onBindHeaderViewHolder(VH holder, int position);
}
