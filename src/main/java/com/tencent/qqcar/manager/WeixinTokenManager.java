/*
 * Refreshes the stored WeChat OAuth token. refreshWeixinToken remembers the user key and sends a
 * refresh request with the stored refresh token. onSuccess2 copies that key into the returned
 * token, saves it and syncs cookies, or forces a new login when the response carries an errcode.
 */
package com.tencent.qqcar.manager;

import android.text.TextUtils;

import com.tencent.qqcar.http.ApiRequests;
import com.tencent.qqcar.http.HttpCode;
import com.tencent.qqcar.http.HttpRequest;
import com.tencent.qqcar.http.HttpResponseListener2;
import com.tencent.qqcar.http.HttpTagDispatch;
import com.tencent.qqcar.manager.task.TaskHelper;
import com.tencent.qqcar.model.State;
import com.tencent.qqcar.model.WeixinOAuth;
import com.tencent.qqcar.utils.DeviceUtils;

/**
 * 微信access_token的保存和刷新
 */
public class WeixinTokenManager implements HttpResponseListener2 {

	/**
	 * Created lazily by the synchronized getInstance, so every caller shares the remembered user
	 * key.
	 */
	private static WeixinTokenManager instance;

	/**
	 * 微信登录用户的微信key
	 */
	private String mWeixinUserKey;

	/**
	 * 获取微信登录管理实例
	 */
	public static synchronized WeixinTokenManager getInstance() {
		if (instance == null) {
			instance = new WeixinTokenManager();
		}
		return instance;
	}

	/**
	 * 刷新微信登录OAuth2.0信息
	 */
	public void refreshWeixinToken() {
		UserManager um = UserManager.getInstance();
		// Users not logged in through WeChat are skipped.
		if(!um.hasWeiXinUserInfo()) {
			return;
		}
		WeixinOAuth weixinOAuth = um.getWeixinOAuth();
		// An unavailable token cannot be refreshed, so switchLoginType(2) is called instead of
		// sending a request.
		if (weixinOAuth != null && weixinOAuth.isAvailable()) {
			mWeixinUserKey = weixinOAuth.getWeixin_user_key();
			HttpRequest request = ApiRequests.createRefreshWeixinTokenRequest(weixinOAuth.getRefresh_token());
			TaskHelper.sendRequest(request,this);
		} else {
			DeviceUtils.switchLoginType(2);// 重新登录
		}
	}

	/**
	 * Request errors leave the stored token unchanged.
	 */
	@Override
	public void onError2(HttpRequest request, HttpCode error, State state) {
	}

	@Override
	public void onSuccess2(HttpRequest request, Object customParse) {
		HttpTagDispatch.HttpTag tag = request.getTag();
		if (HttpTagDispatch.HttpTag.REFRESH_WEIXIN_ACCESS_TOKEN.equals(tag) && customParse != null) {
			WeixinOAuth weixinOAuth = (WeixinOAuth) customParse;
			// A null or empty errcode means success. The token is saved only when a user key was
			// remembered, and the remembered key replaces the one in the response.
			if (weixinOAuth.getErrcode()==null||weixinOAuth.getErrcode().length()<=0) {
				if (!TextUtils.isEmpty(mWeixinUserKey)) {
					weixinOAuth.setWeixin_user_key(mWeixinUserKey);
					UserManager.getInstance().saveWeixinOAuth(weixinOAuth);
					DeviceUtils.syncWeixinCookies();
				}
			}
			else if(weixinOAuth.getErrcode().length()>0){
				// A non-empty errcode means the refresh was refused, so switchLoginType(2) is
				// called.
				DeviceUtils.switchLoginType(2);// 重新登录
			}
		}
	}

	@Override
	public void onCommonError(State state) {
	}
}
