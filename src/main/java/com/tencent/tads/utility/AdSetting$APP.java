/*
 * Host app kinds that AdSetting.setAppType maps numeric app types onto.
 */
package com.tencent.tads.utility;

public enum AdSetting$APP {
	VIDEO, MUSIC, NEWS, TV, WECHAT, WUTUOBANG, SPORT, MAP, AUTO, OTHER;
}
