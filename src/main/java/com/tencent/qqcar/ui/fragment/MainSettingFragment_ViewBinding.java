/*
 * Wires a settings fragment to its layout: the constructor looks up eleven views by resource id
 * and stores them in the fragment's fields, then attaches debounced click listeners to ten views,
 * and every one of those listeners forwards to the fragment's single onClick method. The binding
 * keeps its own references to those ten clickable views so that unbind can later detach their
 * listeners. unbind reverses all of this and works once per binding; a second call throws.
 */
package com.tencent.qqcar.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tencent.qqcar.R;
import com.tencent.qqcar.ui.view.AsyncImageView;

/**
 * 设置Fragment ViewBinding
 */
public class MainSettingFragment_ViewBinding implements Unbinder {
    /**
     * The fragment whose fields are filled in; unbind sets it to null and uses that null as the
     * sign that bindings were already cleared.
     */
    private MainSettingFragment target;
    /**
     * These ten view fields exist only so unbind can remove the click listeners set on them; of
     * these, only the message-center view also reaches the fragment, as mMsgTv.
     */
    private View msgCenterView;
    private View adviceLayout;
    private View shareLayout;
    private View askDealerHistoryLayout;
    private View settingsLayout;
    private View mallLayout;
    private View attentionLayout;
    private View liveAttentionLayout;
    private View historyLayout;
    private View userLayout;

    /**
     * source is the root view searched for every id; each lookup is required, so a layout missing
     * any of these ids makes the constructor throw rather than leave a null field, and the quoted
     * text names the field or method in that error.
     */
    public MainSettingFragment_ViewBinding(final MainSettingFragment target, View source) {
        this.target = target;

        // Each typed lookup also checks the view's class, so a layout that puts, say, an ImageView
        // at a TextView id fails here with the field name in the message.
        target.mHeadImage = Utils.findRequiredViewAsType(source, R.id.setting_user_pic_iv, "field 'mHeadImage'", AsyncImageView.class);
        target.mLoginTypeIv = Utils.findRequiredViewAsType(source, R.id.setting_login_type_iv, "field 'mLoginTypeIv'", ImageView.class);
        target.mNameTv = Utils.findRequiredViewAsType(source, R.id.setting_user_name, "field 'mNameTv'", TextView.class);
        target.mLoginTipTv = Utils.findRequiredViewAsType(source, R.id.setting_login_tip, "field 'mLoginTipTv'", TextView.class);
        target.mCheckInLayout = Utils.findRequiredViewAsType(source, R.id.setting_check_in_layout, "field 'mCheckInLayout'", RelativeLayout.class);
        target.mShopLayout = Utils.findRequiredViewAsType(source, R.id.setting_shop_layout, "field 'mShopLayout'", RelativeLayout.class);
        target.mDebugLayout = Utils.findRequiredViewAsType(source, R.id.setting_debug_layout, "field 'mDebugLayout'", RelativeLayout.class);
        target.mQqOrWxTv = Utils.findRequiredViewAsType(source, R.id.setting_qq_wx_tv, "field 'mQqOrWxTv'", TextView.class);
        target.mQqOrWxNameTv = Utils.findRequiredViewAsType(source, R.id.setting_qq_wx_name_tv, "field 'mQqOrWxNameTv'", TextView.class);
        // Looked up without a type check, so this field receives whatever view class the layout
        // declares at that id.
        target.mQqOrWxLayout = Utils.findRequiredView(source, R.id.setting_qq_wx_rr, "field 'mQqOrWxLayout'");

        // This view is both a fragment field and a click target, so it is found once, then cast to
        // TextView and given a listener; the cast fails if the layout uses another view class at
        // this id.
        msgCenterView = Utils.findRequiredView(source, R.id.setting_msg_center, "field 'mMsgTv' and method 'onClick'");
        target.mMsgTv = Utils.castView(msgCenterView, R.id.setting_msg_center, "field 'mMsgTv'", TextView.class);
        // The debouncing base class swallows rapid repeat taps, so a quick double tap does not run
        // the handler twice; the listener passes the tapped view along, and onClick must tell the
        // rows apart from that view alone.
        msgCenterView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        // From here on the rows only need a click handler, so none of them gets a fragment field.
        adviceLayout = Utils.findRequiredView(source, R.id.setting_advice_layout, "method 'onClick'");
        adviceLayout.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        shareLayout = Utils.findRequiredView(source, R.id.setting_share_layout, "method 'onClick'");
        shareLayout.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        askDealerHistoryLayout = Utils.findRequiredView(source, R.id.setting_ask_dealer_history, "method 'onClick'");
        askDealerHistoryLayout.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        settingsLayout = Utils.findRequiredView(source, R.id.setting_shezhi, "method 'onClick'");
        settingsLayout.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        mallLayout = Utils.findRequiredView(source, R.id.setting_mall, "method 'onClick'");
        mallLayout.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        attentionLayout = Utils.findRequiredView(source, R.id.setting_attention, "method 'onClick'");
        attentionLayout.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        liveAttentionLayout = Utils.findRequiredView(source, R.id.setting_live_attention, "method 'onClick'");
        liveAttentionLayout.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        historyLayout = Utils.findRequiredView(source, R.id.setting_history, "method 'onClick'");
        historyLayout.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        userLayout = Utils.findRequiredView(source, R.id.setting_user_layout, "method 'onClick'");
        userLayout.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        MainSettingFragment uiTarget = target;
        // Reading and clearing target before anything else makes a repeated unbind fail at once
        // instead of calling setOnClickListener on fields that are already null.
        if (uiTarget == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        // Nulling the fragment's fields drops its hold on the old view tree, so those views can be
        // collected while the fragment object itself lives on.
        uiTarget.mHeadImage = null;
        uiTarget.mLoginTypeIv = null;
        uiTarget.mNameTv = null;
        uiTarget.mLoginTipTv = null;
        uiTarget.mCheckInLayout = null;
        uiTarget.mShopLayout = null;
        uiTarget.mDebugLayout = null;
        uiTarget.mQqOrWxTv = null;
        uiTarget.mQqOrWxNameTv = null;
        uiTarget.mQqOrWxLayout = null;
        uiTarget.mMsgTv = null;

        // Each anonymous listener captured the fragment, so removing the listeners breaks the path
        // from the views back to the fragment; this binding then drops its own view references as
        // well.
        msgCenterView.setOnClickListener(null);
        msgCenterView = null;
        adviceLayout.setOnClickListener(null);
        adviceLayout = null;
        shareLayout.setOnClickListener(null);
        shareLayout = null;
        askDealerHistoryLayout.setOnClickListener(null);
        askDealerHistoryLayout = null;
        settingsLayout.setOnClickListener(null);
        settingsLayout = null;
        mallLayout.setOnClickListener(null);
        mallLayout = null;
        attentionLayout.setOnClickListener(null);
        attentionLayout = null;
        liveAttentionLayout.setOnClickListener(null);
        liveAttentionLayout = null;
        historyLayout.setOnClickListener(null);
        historyLayout = null;
        userLayout.setOnClickListener(null);
        userLayout = null;
    }
}
