package com.tencent.omgid;

/**
 * OMG监听回调：取到（或刷新）OMGID和业务ID时通知。
 */
public interface OmgIdListener {

	/**
	 * @param errorCode 0为正常
	 * @param omgId OMGID，没有时为""
	 * @param bizId 业务ID，没有时为""
	 */
	void onIdsReady(int errorCode, String omgId, String bizId);
}
