package com.tencent.qqcar.ui;

import com.tencent.omg.WDK.WDKService;
import com.tencent.qqcar.model.ConditionItem;
import com.tencent.qqcar.utils.LogUtil;

import java.util.Properties;

class FindCarFragment$2 implements Runnable {
    final /* synthetic */ FindCarFragment this$0;

    FindCarFragment$2(FindCarFragment this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void run() {
        try {
            // Builds the properties for one tracking event. Any exception is logged and that event
            // is dropped; the fragment is not affected.
            Properties p = new Properties();
            p.put("price", this.this$0.price);
            // Properties rejects null values, so a condition whose key is mapped to null is
            // skipped.
            if (this.this$0.conditions.containsKey("level") && this.this$0.conditions.get("level") != null) {
                p.put("level", ((ConditionItem) this.this$0.conditions.get("level")).getName());
            }
            if (this.this$0.conditions.containsKey("country") && this.this$0.conditions.get("country") != null) {
                p.put("country", ((ConditionItem) this.this$0.conditions.get("country")).getName());
            }
            if (this.this$0.conditions.containsKey("fuel") && this.this$0.conditions.get("fuel") != null) {
                p.put("fuel", ((ConditionItem) this.this$0.conditions.get("fuel")).getName());
            }
            if (this.this$0.conditions.containsKey("driver") && this.this$0.conditions.get("driver") != null) {
                p.put("driver", ((ConditionItem) this.this$0.conditions.get("driver")).getName());
            }
            // Strips the first and last character, e.g. "xabcx" becomes "abc". The length check
            // stops substring(1, 0) from throwing on one character; two characters give "".
            if (this.this$0.selectedNames.length() > 1) {
                p.put("config", this.this$0.selectedNames.toString().substring(1, this.this$0.selectedNames.length() - 1));
            }
            WDKService.trackCustomEvent(this.this$0.context, "qqcar_condition_select", p);
        } catch (Exception e) {
            LogUtil.handleThrowable(e);
        }
    }
}
