/*
 * Receives a selected ConditionItem together with the view it came from.
 */
package com.tencent.qqcar.listener;

import android.view.View;

import com.tencent.qqcar.model.ConditionItem;

public interface ConditionItemListener {

    void onConditionSelected(View view, ConditionItem item);
}
