/*
 * Declares two callbacks, each given a condition type string, a view and a checked flag.
 */
package com.tencent.qqcar.listener;

import android.view.View;

public interface OnConditionItemCheckedListener {
    public void onItemChecked(String conditionType, View view, boolean checked);
    public void onItemSelected(String conditionType, View view, boolean checked);
}
