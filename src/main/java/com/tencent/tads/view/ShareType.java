/*
 * Share destinations matching AdConfigManager's friend, circle and panel methods.
 */
package com.tencent.tads.view;

/**
 * 分享的去向。
 */
enum ShareType {
	wxFriend,
	wxCircle,
	sharePanel
}
