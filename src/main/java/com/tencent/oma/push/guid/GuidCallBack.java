package com.tencent.oma.push.guid;

/**
 * 异步获取GUID的回调。
 */
public interface GuidCallBack {

	/**
	 * @param guid 取到的GUID，尚未分配时为"0"
	 */
	void onGuidResult(String guid);
}
