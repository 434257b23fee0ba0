/*
 * Keeps one static CookieManager, backed by a PersistentCookieStore and accepting all cookies, as
 * the default CookieHandler. initCookie must run first, or getCookieManager returns null and
 * saveCookie does nothing.
 */
package com.tencent.tads.service;

import com.tencent.tads.network.PersistentCookieStore;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;

public class AdCookie {

	private static AdCookie adCookie = null;
	private static CookieManager manager;

	private AdCookie() {
	}

	public static synchronized AdCookie getInstance() {
		if (adCookie == null) {
			adCookie = new AdCookie();
		}
		return adCookie;
	}

	public CookieManager getCookieManager() {
		return manager;
	}

	public void initCookie() {
		if (manager == null) {
			manager = new CookieManager(new PersistentCookieStore(), CookiePolicy.ACCEPT_ALL);
		}
		CookieHandler.setDefault(manager);
	}
	
	public void saveCookie() {
		if (manager != null) {
			// The cast holds because the only manager created here wraps a PersistentCookieStore,
			// and getCookieStore returns that store.
			PersistentCookieStore cookieStore = (PersistentCookieStore) manager.getCookieStore();
			if (cookieStore != null) {
				cookieStore.persistentCookies();
			}
		}
	}

}
