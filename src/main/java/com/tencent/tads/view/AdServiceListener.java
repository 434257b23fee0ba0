/*
 * Base callback for ad service events, whose only callback type is sharing. Share progress and the
 * target platform arrive at handleShareResponse, which by default stores the last action and item
 * for the getters and reports the event as handled.
 */
package com.tencent.tads.view;

/**
 * 服务回调控制
 */
public abstract class AdServiceListener {

	/**
	 * 回调类型
	 */
	public static enum CallbackType {
	    Share
	}

	/**
	 * 分享操作
	 */
	public static enum ShareAction {
		/**
		 * 获取分享图取消
		 */
		fetchImgCancel,
		/**
		 * 分享面板已启动
		 */
		launched,
		/**
		 * 分享成功
		 */
		shareSuccess,
		/**
		 * 分享失败
		 */
		shareFailed,
		/**
		 * 刷新按钮点击
		 */
		refreshClicked,
		/**
		 * 分享按钮点击
		 */
		shareClicked
	}

	/**
	 * 分享渠道平台
	 */
	public static enum ShareItem {
		wxFriend,
		wxCircle,
		qq,
		qzone,
		weibo,
		qqWeibo
	}


	/**
	 * 分享的进展和结果；返回是否已处理。子类按需覆盖，这里只记下最后一次的结果。
	 */
	public boolean handleShareResponse(ShareAction action, ShareItem item) {
		lastAction = action;
		lastItem = item;
		return true;
	}

	private ShareAction lastAction;
	private ShareItem lastItem;

	public ShareAction getLastAction() {
		return lastAction;
	}

	public ShareItem getLastItem() {
		return lastItem;
	}
}
