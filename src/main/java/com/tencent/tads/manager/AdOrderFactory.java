/*
 * Looks up a loaded ad order by id through the TadManager singleton.
 */
package com.tencent.tads.manager;

import android.text.TextUtils;

import com.tencent.tads.data.TadOrder;

/**
 * 由落地页参数里的订单号取得广告订单。
 */
public class AdOrderFactory {
	/**
	 * @param oid 订单号
	 * @return 已加载的订单，没有时为null
	 */
	public static TadOrder parseOrder(String oid) {
		// Null or empty ids return null at once.
		if (TextUtils.isEmpty(oid)) {
			return null;
		}
		return TadManager.getInstance().getOrderByOid(oid);
	}
}
