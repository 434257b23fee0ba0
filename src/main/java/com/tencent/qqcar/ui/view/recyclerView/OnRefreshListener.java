/*
 * Callback run when a pull-down on the list is released ready to refresh.
 */
package com.tencent.qqcar.ui.view.recyclerView;

public interface OnRefreshListener {
    void onRefresh();
}
