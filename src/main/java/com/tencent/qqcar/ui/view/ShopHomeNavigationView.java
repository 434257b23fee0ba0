/*
 * Inflates a shop home navigation grid of eight tiles into this LinearLayout and routes each tile
 * tap to a screen or a shop web page. ButterKnife binding in the constructor fills the tile fields
 * and click handlers. setShopInfo then supplies the shop and its auth info and enables or dims all
 * tiles by a status code. Most handlers return silently until a shop is set, several refuse with
 * an alert when auth status is 4, and each one that proceeds reports a stat event first. As the
 * share callback it records a stat event per share result type.
 */
package com.tencent.qqcar.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tencent.qqcar.R;
import com.tencent.qqcar.helper.NavigationHelper;
import com.tencent.qqcar.model.ShareModel;
import com.tencent.qqcar.model.ShareParams;
import com.tencent.qqcar.model.Shop;
import com.tencent.qqcar.model.ShopAuthInfo;
import com.tencent.qqcar.share.ShareManager;
import com.tencent.qqcar.system.CarApplication;
import com.tencent.qqcar.system.StatReporter;
import com.tencent.qqcar.ui.ShopCreateGoodsHomeActivity;
import com.tencent.qqcar.ui.ShopVerificationActivity;

import java.util.List;

/**
 * <p>description：商家版首页导航</p>
 */
public class ShopHomeNavigationView extends LinearLayout implements ShareManager.ShareCallback{
    private Context context;

    /**
     * The same eight tiles as the single fields below, grouped so enabling and dimming can be
     * applied to all of them at once.
     */
    @BindViews({R.id.show_navigation_add_product_ll, R.id.show_navigation_order_query_ll, R.id.show_navigation_withdraw_ll,
            R.id.show_navigation_personal_info_ll, R.id.show_navigation_share_shop_ll, R.id.show_navigation_shop_preview_ll,
            R.id.show_navigation_verify_ll, R.id.show_navigation_approval_ll}) List<LinearLayout> mLayouts;

    @BindView(R.id.show_navigation_add_product_ll) LinearLayout mAddProductLayout;
    @BindView(R.id.show_navigation_order_query_ll) LinearLayout mOrderQueryLayout;
    @BindView(R.id.show_navigation_withdraw_ll) LinearLayout mWithdrawLayout;
    @BindView(R.id.show_navigation_personal_info_ll) LinearLayout mPersonalInfoLayout;
    @BindView(R.id.show_navigation_share_shop_ll) LinearLayout mShareShopLayout;
    @BindView(R.id.show_navigation_shop_preview_ll) LinearLayout mShopPreviewLayout;
    @BindView(R.id.show_navigation_verify_ll) LinearLayout mVerifyLayout;
    @BindView(R.id.show_navigation_approval_ll) LinearLayout mApprovalLayout;

    private Shop shop;

    private ShopAuthInfo authInfo;

    /**
     * Static actions reused by ButterKnife.apply, which calls them once per view in the list along
     * with its index.
     */
    static final ButterKnife.Setter<View, Float> alphaSetter = new ButterKnife.Setter<View, Float>() {
        @Override public void set(View view, Float value, int index) {
            view.setAlpha(value);
        }
    };

    static final ButterKnife.Action<View> disableAction = new ButterKnife.Action<View>() {
        @Override public void apply(View view, int index) {
            view.setEnabled(false);
        }
    };

    static final ButterKnife.Setter<View, Boolean> enabledSetter = new ButterKnife.Setter<View, Boolean>() {
        @Override public void set(View view, Boolean value, int index) {
            view.setEnabled(value);
        }
    };
    public ShopHomeNavigationView(Context context) {
        this(context, null);
    }

    public ShopHomeNavigationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShopHomeNavigationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // With attachToRoot true, inflate returns this view, so bindings are looked up under it
        // and every tile field is set before the constructor returns.
        ButterKnife.bind(this, LayoutInflater.from(context).inflate(R.layout.view_shop_navigation, this, true));
    }

    private void dimLayouts() {
        // Disabling stops the tiles from performing clicks, and the 0.4 alpha makes that state
        // visible.
        ButterKnife.apply(mLayouts, disableAction);
        ButterKnife.apply(mLayouts, alphaSetter, 0.4f);
    }

    private void enableLayouts() {
        // Undoes dimLayouts, making the tiles enabled again and fully opaque.
        ButterKnife.apply(mLayouts, enabledSetter, true);
        ButterKnife.apply(mLayouts, alphaSetter, 1.0f);
    }

    @Override
    public void onResult(int type) {
        // Types 3, 4 and 5 each report a distinct stat event, and any other result type is
        // ignored.
        switch (type) {
            case 3:
                StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_myshop_home_shareshop_wxfriend_click");
                break;
            case 4:
                StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_myshop_home_shareshop_wxfriendcricle_click");
                break;
            case 5:
                StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_myshop_home_shareshop_qqfriend_click");
                break;
            default:
                break;
        }
    }

    public void setShopInfo(int status, Shop shop, ShopAuthInfo shopAuthInfo){
        // Shop and auth info are stored whatever the status, and a status outside 0 to 4 leaves
        // the tiles in their current enabled state.
        this.shop = shop;
        this.authInfo = shopAuthInfo;
        switch (status){
            case 0:
            case 4:
                enableLayouts();
                break;

            case 1:
            case 2:
            case 3:
                dimLayouts();
                break;
        }
    }

    @OnClick(R.id.show_navigation_share_shop_ll)
    public void shareShop(){
        // Sharing needs both a shop and its share info, and without either the tap does nothing.
        if (shop == null || shop.getShareInfo() == null)
            return;
        // Auth status 4 blocks sharing and shows an alert instead.
        if (authInfo != null && authInfo.getStatus() == 4){
            showTip("", context.getString(R.string.shop_disable_share_tips));
            return;
        }
        StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_myshop_home_shareshop_click");
        ShareModel model = shop.getShareInfo();
        // ShareParams takes the link first, the title as picUrl and the picture as shareUrl.
        ShareParams param = new ShareParams(model.getShareUrl());
        param.setPicUrl(model.getShareTitle());
        param.setDescription(model.getShareContent());
        param.setShareUrl(model.getShareImage());
        // Passes this view, a ShareCallback, along with the params, so the share result can come
        // back through onResult.
        param.setChannel(this);
        ShareManager.getInstance().share(context, ShareManager.SHARE_TYPE.SHARE_TYPE_WEIXIN_AND_QQ, param);
    }

   @OnClick(R.id.show_navigation_add_product_ll)
   public void startAddProductActivity(){
       // Without a shop there are no ids to pass, so the tap is ignored.
       if (shop == null)
            return;
       StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_myshop_home_creategood_click");

       Intent intent = new Intent(context, ShopCreateGoodsHomeActivity.class);
       // The new screen receives the shop id and operator id under these extra keys.
       intent.putExtra("param_shop_id", shop.getId());
       intent.putExtra("param_shop_operator_id", shop.getOperatorId());
       context.startActivity(intent);
   }

    @OnClick(R.id.show_navigation_order_query_ll)
    public void startOrderQueryActivity(){
        if (shop == null)
            return;
        StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_myshop_home_queryorder_click");
        NavigationHelper.openShopWebPage(context, shop.getOrderUrl(), "");
    }

    @OnClick(R.id.show_navigation_withdraw_ll)
    public void startWithdrawActivity(){
        if (shop == null)
            return;
        // Auth status 4 shows the shop_close_click_tips alert instead of opening the cash page.
        if (authInfo != null && authInfo.getStatus() == 4){
            showTip("", context.getString(R.string.shop_close_click_tips));
            return;
        }
        StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_myshop_home_getmoney_click");
        NavigationHelper.openShopWebPage(context, shop.getCashUrl(), "");
    }

    @OnClick(R.id.show_navigation_personal_info_ll)
    public void startPersonalInfoActivity(){
        if (shop == null)
            return;
        StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_myshop_home_personalinfo_click");
        NavigationHelper.openShopWebPage(context, shop.getUserUrl(), "");
    }

    @OnClick(R.id.show_navigation_shop_preview_ll)
    public void startShopPreviewActivity(){
        if (shop == null)
            return;
        StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_myshop_home_previewshop_click");
        NavigationHelper.openShopWebPage(context, shop.getShopUrl(), "");
    }

    @OnClick(R.id.show_navigation_verify_ll)
    public void startVerifyActivity(){
        // Unlike the other tiles this one has no shop check, since it passes no shop data, so only
        // auth status 4 stops it.
        if (authInfo != null && authInfo.getStatus() == 4){
            showTip("", context.getString(R.string.shop_close_click_tips));
            return;
        }
        StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_myshop_home_checkorder_click");
        // Opens with no extras, so the verification screen gets nothing from the shop here.
        Intent intent = new Intent(context, ShopVerificationActivity.class);
        context.startActivity(intent);
    }

    @OnClick(R.id.show_navigation_approval_ll)
    public void startApprovalActivity(){
        if (shop == null)
            return;
        StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_myshop_home_approvalcenter_click");
        NavigationHelper.openShopWebPage(context, shop.getApprovalUrl(), "");
    }

    private void showTip(String title, String message){
        // The cast requires this view to have been created with an Activity context.
        final Activity activity = (Activity)context;
        // An empty message or a finishing activity means no alert is shown.
        if (TextUtils.isEmpty(message) || activity.isFinishing())
            return;
        final CommonAlertDialog dialog = new CommonAlertDialog(activity);
        if (!TextUtils.isEmpty(title)){
            dialog.setTitle(title);
        }
        dialog.setMessage(message);
        dialog.showTwoButtons();
        // The confirm button only dismisses the alert.
        dialog.setConfirmButton("", new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismissSafely();
            }
        });
        dialog.showSafely();
    }
}
