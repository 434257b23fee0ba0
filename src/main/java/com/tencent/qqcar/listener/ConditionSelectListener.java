package com.tencent.qqcar.listener;

import android.view.View;

/**
 * 筛选条件选中状态变化: from a single-choice row or a multi-choice group, with the name of the
 * condition, the view of the choice and whether it is now selected.
 */
public interface ConditionSelectListener {

    void onSingleSelect(String conditionName, View view, boolean isSelected);

    void onMultiSelect(String conditionName, View view, boolean isSelected);
}
