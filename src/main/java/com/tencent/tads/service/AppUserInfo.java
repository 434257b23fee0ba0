/*
 * Singleton holding a QQ number in a static field; updateQQ turns null into "", so getQQ never
 * returns null.
 */
package com.tencent.tads.service;

/**
 * 会员的信息控制器
 * 
 * 
 */
public class AppUserInfo {

	private AppUserInfo() {
	}

	private static AppUserInfo mAppUserInfo = null;
	private static String qq = "";

	/**
	 * 返回单例对象
	 * 
	 * @return
	 */
	public static synchronized AppUserInfo getInstance() {
		if (mAppUserInfo == null) {
			mAppUserInfo = new AppUserInfo();
		}
		return mAppUserInfo;
	}

	public void updateQQ(String uin) {
		if (uin == null) {
			qq = "";
		} else {
			qq = uin;
		}
	}

	public String getQQ() {
		return qq;
	}
}
