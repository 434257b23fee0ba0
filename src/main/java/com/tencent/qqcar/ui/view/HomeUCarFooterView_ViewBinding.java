/*
 * Looks up by id in source the header layout, the "more" text and the AverageGridLayout of
 * HomeUCarFooterView, and assigns them to its fields. unbind nulls them and can run only once. No
 * click listeners are set here.
 */
package com.tencent.qqcar.ui.view;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tencent.qqcar.R;

/**
 * Binds the three fields of HomeUCarFooterView to their views by id.
 */
public class HomeUCarFooterView_ViewBinding implements Unbinder {
    private HomeUCarFooterView target;

    public HomeUCarFooterView_ViewBinding(HomeUCarFooterView target, View source) {
        this.target = target;

        // Each lookup throws, naming the field, if the id is missing or the view has another type,
        // so the layout must contain all three views.
        target.mValuableHeaderRl = Utils.findRequiredViewAsType(source, R.id.home_ucview_valuable_head_layout, "field 'mValuableHeaderRl'", RelativeLayout.class);
        target.mValuableAllBtn = Utils.findRequiredViewAsType(source, R.id.home_ucview_valuable_more_btn, "field 'mValuableAllBtn'", TextView.class);
        target.mReCommandView = Utils.findRequiredViewAsType(source, R.id.home_ucview_recmd_ll, "field 'mReCommandView'", AverageGridLayout.class);
    }

    @Override
    public void unbind() {
        HomeUCarFooterView target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared first, so a second unbind fails at the check above.
        this.target = null;

        target.mValuableHeaderRl = null;
        target.mValuableAllBtn = null;
        target.mReCommandView = null;
    }
}
