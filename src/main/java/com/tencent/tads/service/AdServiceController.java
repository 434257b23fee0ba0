/*
 * Lazy singleton that exposes the stored login cookie and passes a domain whitelist to AdStore.
 */
package com.tencent.tads.service;

import com.tencent.ads.service.AdStore;

import java.util.List;

/**
 * 落地页用到的登录cookie和域名白名单。
 */
public class AdServiceController {
	private static AdServiceController instance;

	/**
	 * synchronized so that concurrent first calls create one instance.
	 */
	public static synchronized AdServiceController getInstance() {
		if (instance == null) {
			instance = new AdServiceController();
		}
		return instance;
	}

	/**
	 * 应用设置的登录cookie（"k1=v1;k2=v2"），没有时为null。
	 */
	public String getCookieString() {
		return AdStore.getInstance().getLoginCookie();
	}

	/**
	 * strict时落地页只能打开白名单里的域名，其它的被拦截。
	 */
	public void setDomainWhitelist(List<String> whitelist, boolean strict) {
		// Only strict mode reaches AdStore; a non-strict call changes nothing.
		if (strict) {
			AdStore.getInstance().setInterceptList(whitelist, true);
		}
	}
}
