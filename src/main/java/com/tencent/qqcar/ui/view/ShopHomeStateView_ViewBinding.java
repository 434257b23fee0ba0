/*
 * Binds ShopHomeStateView's annotated fields and its button click by hand from a view tree, and
 * undoes that in unbind. The constructor resolves each id under source, failing fast if a view is
 * missing or of the wrong type, and wires the button to onButtonClick through a debouncing
 * listener. unbind nulls every field and detaches the listener. The target field doubles as the
 * bound flag, so a second unbind throws.
 */
package com.tencent.qqcar.ui.view;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tencent.qqcar.R;

/**
 * ShopHomeStateView 的视图绑定
 */
public class ShopHomeStateView_ViewBinding implements Unbinder {
    private ShopHomeStateView target;

    /**
     * Kept so unbind can still detach the click listener after the target's mBtn field has been
     * cleared.
     */
    private View buttonView;

    public ShopHomeStateView_ViewBinding(final ShopHomeStateView target, View source) {
        this.target = target;

        target.mTopLayout = Utils.findRequiredViewAsType(source, R.id.shop_home_state_top_layout, "field 'mTopLayout'", RelativeLayout.class);
        target.mStateTv = Utils.findRequiredViewAsType(source, R.id.shop_home_state_tv, "field 'mStateTv'", TextView.class);
        target.mStateTipsTv = Utils.findRequiredViewAsType(source, R.id.shop_home_state_tips_tv, "field 'mStateTipsTv'", TextView.class);
        target.mBottomLayout = Utils.findRequiredViewAsType(source, R.id.shop_home_state_bottom_layout, "field 'mBottomLayout'", RelativeLayout.class);
        View view;
        // Looked up once and used both as mBtn and as the click source; the description names both
        // uses so a missing-view error points at each.
        view = Utils.findRequiredView(source, R.id.shop_home_state_button, "field 'mBtn' and method 'onButtonClick'");
        target.mBtn = Utils.castView(view, R.id.shop_home_state_button, "field 'mBtn'", Button.class);
        buttonView = view;
        // DebouncingOnClickListener drops clicks that follow the first one in quick succession, so
        // a double tap does not open two screens or two dialogs.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onButtonClick();
            }
        });
        target.mStateImgIv = Utils.findRequiredViewAsType(source, R.id.shop_home_state_img, "field 'mStateImgIv'", ImageView.class);
    }

    @Override
    public void unbind() {
        ShopHomeStateView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTopLayout = null;
        target.mStateTv = null;
        target.mStateTipsTv = null;
        target.mBottomLayout = null;
        target.mBtn = null;
        target.mStateImgIv = null;

        buttonView.setOnClickListener(null);
        buttonView = null;
    }
}
