/*
 * Static ad settings. setAppType parses a numeric type string, stores it here and in SdkSettings,
 * and derives currentApp from it. setLogEnabled switches AdLog output.
 */
package com.tencent.tads.utility;

public class AdSetting {
	public static String appIdentifier = "";
	public static AdSetting$APP currentApp = AdSetting$APP.VIDEO;
	private static int appType = 0;

	public static int getAppType() {
		return appType;
	}

	public static final AdSetting$APP getCurrentApp() {
		return currentApp;
	}

	public static final void setAppType(String appType) {
		// Non-numeric input keeps the previous appType, but currentApp is still recomputed from
		// it. For example, "abc" after "2" leaves NEWS.
		if (AdUtils.isNumeric(appType)) {
			AdSetting.appType = Integer.parseInt(appType);
			SdkSettings.appType = AdSetting.appType;
		}
		// This check runs before the switch: "100" or "250" gives TV, while 101 to 199 fall to the
		// switch default and give OTHER.
		if (AdSetting.appType == 100 || AdSetting.appType >= 200) {
			currentApp = AdSetting$APP.TV;
		} else {
			switch (AdSetting.appType) {
			default:
				currentApp = AdSetting$APP.OTHER;
				break;
			case 1:
				currentApp = AdSetting$APP.MUSIC;
				break;
			case 2:
				currentApp = AdSetting$APP.NEWS;
				break;
			case 3:
				currentApp = AdSetting$APP.WECHAT;
				break;
			case 4:
				currentApp = AdSetting$APP.WUTUOBANG;
				break;
			case 8:
				currentApp = AdSetting$APP.SPORT;
				break;
			case 11:
				currentApp = AdSetting$APP.MAP;
				break;
			case 15:
				currentApp = AdSetting$APP.AUTO;
				break;
			// 0, the starting appType, maps to VIDEO, which matches currentApp's initial value.
			case 0:
				currentApp = AdSetting$APP.VIDEO;
			}
		}
	}

	public static final void setLogEnabled(boolean enabled) {
		AdLog.enabled = enabled;
	}
}
