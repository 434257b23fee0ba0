/*
 * Generated ButterKnife binding for HomeFavorView: it sets the pager field and sends taps on the
 * "more" button to onRightMoreButtonClick through a DebouncingOnClickListener, which drops repeat
 * clicks that arrive in quick succession. unbind clears the field and detaches the button's
 * listener.
 */
package com.tencent.qqcar.ui.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tencent.qqcar.R;

public class HomeFavorView_ViewBinding implements Unbinder {
    private HomeFavorView target;

    /**
     * Kept so unbind can detach its listener.
     */
    private View moreButton;

    public HomeFavorView_ViewBinding(final HomeFavorView target, View view) {
        this.target = target;

        target.mViewPager = Utils.findRequiredViewAsType(view, R.id.home_favor_cycle_pager, "field 'mViewPager'", CycleViewPagerEx.class);

        moreButton = Utils.findRequiredView(view, R.id.home_favor_more_btn, "method 'onRightMoreButtonClick'");
        moreButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onRightMoreButtonClick();
            }
        });
    }

    @Override
    public void unbind() {
        HomeFavorView target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mViewPager = null;

        // Clears the listener so the button stops calling into the unbound view.
        moreButton.setOnClickListener(null);
        moreButton = null;
    }
}
