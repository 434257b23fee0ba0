/*
 * Callback for a tap on a condition item, given its view and item.
 */
package com.tencent.qqcar.listener;

import android.view.View;

import com.tencent.qqcar.model.ConditionItem;

/**
 * 条件项点击
 */
public interface ConditionListener {

    void onItemClick(View view, ConditionItem item);
}
