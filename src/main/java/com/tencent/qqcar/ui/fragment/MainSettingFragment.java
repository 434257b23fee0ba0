/*
 * Drives the account page hosted by MainActivity. onCreateView inflates and binds the layout and
 * fixes which entries are visible. onResume redraws the avatar, name and login-type views from
 * UserManager each time the page comes back to the front. onClick maps a tapped view id to an
 * activity launch, the mall page or the app share, and reports one qqcar_setting_item_click event
 * naming the item for every matched tap. The bound views exist only between onCreateView and
 * onDestroyView, where the bindings are released.
 */
package com.tencent.qqcar.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.tencent.qqcar.R;
import com.tencent.qqcar.helper.NavigationHelper;
import com.tencent.qqcar.http.ApiRequests;
import com.tencent.qqcar.manager.UserManager;
import com.tencent.qqcar.model.ShareParams;
import com.tencent.qqcar.model.UserInfo;
import com.tencent.qqcar.share.ShareManager;
import com.tencent.qqcar.system.CarApplication;
import com.tencent.qqcar.system.StatReporter;
import com.tencent.qqcar.ui.AdviceFeedbackActivity;
import com.tencent.qqcar.ui.AskDealerHistoryActivity;
import com.tencent.qqcar.ui.DebugActivity;
import com.tencent.qqcar.ui.HistoryActivity;
import com.tencent.qqcar.ui.LiveMyReservationLiveActivity;
import com.tencent.qqcar.ui.LoginActivity;
import com.tencent.qqcar.ui.MainActivity;
import com.tencent.qqcar.ui.MsgCenterActivity;
import com.tencent.qqcar.ui.MyAttentionActivity;
import com.tencent.qqcar.ui.MyAdvisorActivity;
import com.tencent.qqcar.ui.SettingActivity;
import com.tencent.qqcar.ui.UserInfoActivity;
import com.tencent.qqcar.ui.view.AsyncImageView;
import com.tencent.qqcar.ui.view.BaseFragment;
import com.tencent.qqcar.utils.DeviceUtils;

import java.util.Properties;

/**
 * 首页"我的"页面<BR>
 * 用户头像与登录方式、消息中心、关注、历史、询价记录、车城、意见反馈、分享和设置入口
 */
public class MainSettingFragment extends BaseFragment<MainActivity> implements View.OnClickListener {

    /**
     * These are set by ButterKnife.bind in onCreateView, so any method touching these views has to
     * run after it.
     */
    AsyncImageView mHeadImage;
    ImageView mLoginTypeIv;
    TextView mNameTv;
    TextView mLoginTipTv;
    RelativeLayout mCheckInLayout;
    RelativeLayout mShopLayout;
    RelativeLayout mDebugLayout;
    TextView mQqOrWxTv;
    TextView mQqOrWxNameTv;
    View mQqOrWxLayout;
    TextView mMsgTv;

    /**
     * Kept so that onDestroyView can release the bindings made in onCreateView.
     */
    private Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to container
        // itself.
        View rootView = inflater.inflate(R.layout.fragment_main_setting, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        // 调试入口只在可调试的包中出现
        mDebugLayout.setVisibility(DeviceUtils.isDebuggable() ? View.VISIBLE : View.GONE);
        mDebugLayout.setOnClickListener(this);
        // The advisor entry is wired here by id rather than through a field.
        rootView.findViewById(R.id.setting_advisor).setOnClickListener(this);
        // The check-in and shop entries are hidden every time the view is created, and nothing in
        // this class shows them again.
        mCheckInLayout.setVisibility(View.GONE);
        mShopLayout.setVisibility(View.GONE);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // 从登录页或用户信息页返回时刷新
        refreshUserViews();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulling the field after unbind keeps a second onDestroyView from unbinding again.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    /**
     * 根据登录状态显示头像、昵称和登录方式
     */
    private void refreshUserViews() {
        // Both branches set every account view, so the page shows the right state whichever way
        // the login changed since the last resume.
        UserManager userManager = UserManager.getInstance();
        if (userManager.isLoggedIn()) {
            UserInfo user = userManager.getUserInfo();
            mHeadImage.setImageUrl(user.getAvatar(), R.drawable.common_avatar_default);
            mNameTv.setText(user.getName());
            // One flag picks the badge icon, the login-type label and the name beside it: the
            // WeChat case reuses the user name, and the QQ case reads the QQ nickname.
            boolean weixin = userManager.isWeixinLogin();
            mLoginTypeIv.setImageResource(weixin ? R.drawable.ic_setting_wx_avatar : R.drawable.ic_setting_qq_avatar);
            mLoginTypeIv.setVisibility(View.VISIBLE);
            mLoginTipTv.setVisibility(View.GONE);
            mQqOrWxTv.setText(weixin ? R.string.setting_login_type_wx : R.string.setting_login_type_qq);
            mQqOrWxNameTv.setText(weixin ? user.getName() : userManager.getQqUserInfo().getQqnick());
            mQqOrWxLayout.setVisibility(View.VISIBLE);
        } else {
            // 退出登录后不再显示原来的头像
            mHeadImage.setImageUrl(null, R.drawable.common_avatar_default);
            mHeadImage.setController(null);
            mNameTv.setText(R.string.setting_click_login);
            mLoginTypeIv.setVisibility(View.GONE);
            mLoginTipTv.setVisibility(View.VISIBLE);
            mQqOrWxLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 分享应用
     */
    private void shareApp() {
        // The app name is used both as the ShareParams constructor argument and as the value given
        // to setPicUrl.
        ShareParams params = new ShareParams(getString(R.string.app_name));
        params.setDescription(getString(R.string.setting_share_desc));
        // ShareParams keeps the share's title in picUrl and its picture in shareUrl.
        params.setPicUrl(getString(R.string.app_name));
        params.setShareUrl("http://static.example/auto/images/misc/share_app_icon4.png");
        ShareManager.getInstance().share(getActivity(), ShareManager.SHARE_TYPE.SHARE_TYPE_ALL, params);
    }

    /**
     * Starts cls from the hosting activity, with no extras.
     */
    private void startPage(Class<?> cls) {
        startActivity(new Intent(getActivity(), cls));
    }

    @Override
    public void onClick(View v) {
        // Taps that arrive while the host activity is not alive are dropped before any page starts
        // or any stat is sent.
        if (!isActivityAlive()) {
            return;
        }
        // Each handled case stores exactly one "item" value here, and it becomes the event's only
        // property.
        Properties properties = new Properties();
        switch (v.getId()) {
            case R.id.setting_user_layout:
                properties.put("item", "user");
                // Login state is read at tap time: a logged-in user goes to the profile page, and
                // anyone else goes to login.
                if (UserManager.getInstance().isLoggedIn()) {
                    // UserInfoActivity closes at once without the account type (1 QQ, 2 WeChat).
                    Intent intent = new Intent(getActivity(), UserInfoActivity.class);
                    intent.putExtra("param_user_type", UserManager.getInstance().isWeixinLogin() ? 2 : 1);
                    startActivity(intent);
                } else {
                    startPage(LoginActivity.class);
                }
                break;
            case R.id.setting_msg_center:
                properties.put("item", "msg");
                startPage(MsgCenterActivity.class);
                break;
            case R.id.setting_attention:
                properties.put("item", "attention");
                startPage(MyAttentionActivity.class);
                break;
            case R.id.setting_live_attention:
                properties.put("item", "live_attention");
                startPage(LiveMyReservationLiveActivity.class);
                break;
            case R.id.setting_history:
                properties.put("item", "history");
                startPage(HistoryActivity.class);
                break;
            case R.id.setting_ask_dealer_history:
                properties.put("item", "ask_dealer");
                startPage(AskDealerHistoryActivity.class);
                break;
            case R.id.setting_advisor:
                properties.put("item", "advisor");
                startPage(MyAdvisorActivity.class);
                break;
            case R.id.setting_mall:
                properties.put("item", "mall");
                // The mall entry opens the URL from ApiRequests with the mall title, instead of
                // starting a fixed activity.
                NavigationHelper.openMall(getActivity(), ApiRequests.getAutomallUrl(), getString(R.string.car_mall_title));
                break;
            case R.id.setting_advice_layout:
                properties.put("item", "advice");
                startPage(AdviceFeedbackActivity.class);
                break;
            case R.id.setting_share_layout:
                properties.put("item", "share");
                shareApp();
                break;
            case R.id.setting_shezhi:
                properties.put("item", "setting");
                startPage(SettingActivity.class);
                break;
            case R.id.setting_debug_layout:
                properties.put("item", "debug");
                startPage(DebugActivity.class);
                break;
            // Unknown ids leave here, before the stat call below.
            default:
                return;
        }
        // This is reached only from a matched case. For example, a tap on setting_history starts
        // HistoryActivity and reports item=history.
        StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_setting_item_click", properties);
    }
}
