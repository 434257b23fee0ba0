/*
 * Builds a Properties set from the fragment's current filter choices and reports it through
 * WDKService as the custom event "qqcar_condition_select". The price is always put. Each of the
 * four condition keys is added only when the map holds a non-null item for it, and the value is
 * that item's name. The selected config names are added when there are more than one character of
 * them.
 */
package com.tencent.qqcar.ui;

import com.tencent.omg.WDK.WDKService;
import com.tencent.qqcar.model.ConditionItem;
import com.tencent.qqcar.utils.LogUtil;

import java.util.Properties;

class FindCarFragment$2 implements Runnable {
    final FindCarFragment fragment;

    FindCarFragment$2(FindCarFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        try {
            Properties p = new Properties();
            // Properties is a Hashtable, so a null price makes put throw. The catch below then
            // logs the error and no event is tracked.
            p.put("price", this.fragment.price);
            if (this.fragment.conditions.containsKey("level") && this.fragment.conditions.get("level") != null) {
                p.put("level", ((ConditionItem) this.fragment.conditions.get("level")).getName());
            }
            if (this.fragment.conditions.containsKey("country") && this.fragment.conditions.get("country") != null) {
                p.put("country", ((ConditionItem) this.fragment.conditions.get("country")).getName());
            }
            if (this.fragment.conditions.containsKey("fuel") && this.fragment.conditions.get("fuel") != null) {
                p.put("fuel", ((ConditionItem) this.fragment.conditions.get("fuel")).getName());
            }
            if (this.fragment.conditions.containsKey("driver") && this.fragment.conditions.get("driver") != null) {
                p.put("driver", ((ConditionItem) this.fragment.conditions.get("driver")).getName());
            }
            // The first and last characters are cut off. For a five-character text "[a,b]" this
            // gives "a,b". A length of 2 gives an empty value, and a length of 0 or 1 adds no
            // config entry.
            if (this.fragment.selectedNames.length() > 1) {
                p.put("config", this.fragment.selectedNames.toString().substring(1, this.fragment.selectedNames.length() - 1));
            }
            WDKService.trackCustomEvent(this.fragment.context, "qqcar_condition_select", p);
        } catch (Exception e) {
            LogUtil.handleThrowable(e);
        }
    }
}
