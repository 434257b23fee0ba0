/*
 * TV license choices; NONE comes first, so its ordinal is zero.
 */
package com.tencent.tads.utility;

public enum AdSetting$TV_LICENSE {
	NONE, TAIJIE, YINHE, CNTV;
}
