/*
 * Refreshes QQ login tickets through WtloginHelper for the user stored in UserManager.
 * refreshLogin reads that user, and refreshSignature picks either a reserved-password or a
 * passwordless ticket request. The helper reports back through loginListener; onSigResult then
 * either writes the uin, avatar, nick and ticket strings into the user info or triggers a new
 * login. The helper and userSigInfo are created once and shared by later calls, and a helper whose
 * creation failed is retried on the next refresh.
 */
package com.tencent.qqcar.manager;

import com.tencent.qqcar.config.AppConstants;
import com.tencent.qqcar.model.QQUserInfo;
import com.tencent.qqcar.system.CarApplication;
import com.tencent.qqcar.utils.DeviceUtils;
import com.tencent.qqcar.utils.LogUtil;

import java.io.UnsupportedEncodingException;

import oicq.wlogin_sdk.request.WUserSigInfo;
import oicq.wlogin_sdk.request.WtloginHelper;
import oicq.wlogin_sdk.request.WtloginListener;
import oicq.wlogin_sdk.sharemem.WloginSimpleInfo;
import oicq.wlogin_sdk.tools.ErrMsg;
import oicq.wlogin_sdk.tools.util;

public class QQLoginManager {

	private static QQLoginManager instance;
	private WtloginHelper helper;
	private WUserSigInfo userSigInfo;

	/**
	 * loginListener is a field initializer, so it exists before initHelper registers it here.
	 */
	private QQLoginManager() {
		initHelper();
		userSigInfo = new WUserSigInfo();
	}

	/**
	 * Lazily creates the single instance; synchronized so that concurrent callers share one
	 * helper.
	 */
	public static synchronized QQLoginManager getInstance() {
		if (instance == null) {
			instance = new QQLoginManager();
		}
		return instance;
	}

	private void refreshSignature(final QQUserInfo qqUserInfo) {
		if (helper == null) {
			initHelper();
		}
		if (helper != null) {
			// When a password login is needed, a stored A1 allows a reserved-password request;
			// without A1 the user is sent to log in again.
			if (helper.IsNeedLoginWithPasswd(qqUserInfo.getAccount(), AppConstants.APP_BUILD_CODE)) {
				if (helper.IsUserHaveA1(qqUserInfo.getAccount(), AppConstants.APP_BUILD_CODE)) {
					helper.GetStWithPasswdReserved(qqUserInfo.getAccount(), AppConstants.APP_BUILD_CODE, 1, 0x12c0, "", userSigInfo);
				} else {
					DeviceUtils.switchLoginType(1);// 重新登录
				}
			} else {
				// When no password login is needed, tickets are requested directly, with the
				// result arriving asynchronously in loginListener.
				helper.GetStWithoutPasswd(qqUserInfo.getAccount(), AppConstants.APP_BUILD_CODE, AppConstants.APP_BUILD_CODE, 1, 0x12c0, userSigInfo);
			}
		}

	}

	private void saveUserInfo(String account, WUserSigInfo userSigInfo) {
		try {
			if (helper != null) {
				WloginSimpleInfo simpleInfo = new WloginSimpleInfo();
				helper.GetBasicUserInfo(account, simpleInfo);
				// The existing user info is updated in place when present, so fields not set here
				// keep their values.
				QQUserInfo qqUserInfo = UserManager.getInstance().getQqUserInfo();
				if (qqUserInfo == null) {
					qqUserInfo = new QQUserInfo();
				}
				// The same uin is written to both uin and luin, and the nick to both nick and
				// name.
				qqUserInfo.setUin(String.valueOf(simpleInfo._uin));
				qqUserInfo.setLuin(String.valueOf(simpleInfo._uin));
				qqUserInfo.setAvatar(new String(simpleInfo._img_url, "UTF-8"));
				qqUserInfo.setLskey(new String(WtloginHelper.GetTicketSig(userSigInfo, 512), "UTF-8"));
				qqUserInfo.setSkey(new String(WtloginHelper.GetTicketSig(userSigInfo, 4096), "UTF-8"));
				qqUserInfo.setNick(new String(simpleInfo._nick, "UTF-8"));
				qqUserInfo.setName(new String(simpleInfo._nick, "UTF-8"));
				UserManager.getInstance().updateQqUserInfo(qqUserInfo);
			}
		} catch (UnsupportedEncodingException e) {
			LogUtil.handleException(e);
		}
	}

	private void onSigResult(String account, WUserSigInfo userSigInfo, int ret) {
		// A ret of 0 means the tickets were issued. Other codes cause a re-login only when
		// util.shouldKick says so; all remaining codes are ignored.
		if (ret == 0) {
			saveUserInfo(account, userSigInfo);
		} else {
			if (util.shouldKick(ret)) {
				DeviceUtils.switchLoginType(1);// 重新登录
			}
		}

	}

	private WtloginListener loginListener = new WtloginListener() {
		@Override
		public void OnGetStWithPasswd(String account, long uin, int faceId, long sigTime, String sigKey,
									  WUserSigInfo userSigInfo, int ret, ErrMsg errMsg) {
			onSigResult(account, userSigInfo, ret);
		}

		@Override
		public void OnGetStWithoutPasswd(String account, long uin, long appId, int subAppId, long sigTime,
										 WUserSigInfo userSigInfo, int ret, ErrMsg errMsg) {
			onSigResult(account, userSigInfo, ret);
		}
	};

	private void initHelper() {
		try {
			// If construction fails, helper stays null and refreshSignature calls initHelper again
			// later.
			helper = new WtloginHelper(CarApplication.getInstance().getBaseContext());
			helper.SetImgType(4);
			helper.SetListener(loginListener);
		} catch (Exception e) {
			LogUtil.handleException(e);
			helper = null;
		}
	}

	//刷新qq登录
	public void refreshLogin() {
		QQUserInfo userInfo = UserManager.getInstance().getQqUserInfo();
		// Nothing is refreshed for a user who has no stored QQ info.
		if (userInfo != null) {
			refreshSignature(userInfo);
		}
	}
}
