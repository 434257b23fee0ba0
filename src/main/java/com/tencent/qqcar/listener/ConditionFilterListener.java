/*
 * Reports filter changes: a new minimum and maximum price, or the selected condition items
 * together with the full item lists by key.
 */
package com.tencent.qqcar.listener;

import com.tencent.qqcar.model.ConditionItem;

import java.util.List;
import java.util.Map;

public interface ConditionFilterListener {
    void onRangeChanged(int minPrice, int maxPrice);
    void onConditionsChanged(Map<String, ConditionItem> selItems,
                             Map<String, List<ConditionItem>> items);
}
