/*
 * Static helpers that parse numbers with fallbacks, format the current time, read version strings,
 * look up key=value pairs, sample at random, rewrite titles and spot loopback hosts.
 * getVersionName and getBuildNumber keep their first computed result in static fields and return
 * it on later calls.
 */
package com.tencent.qqlive.mediaplayer.sysinfo;

import android.text.TextUtils;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MediaUtils {
	private static String versionSeparator = "\\.";
	private static String cachedVersion = "";
	private static int cachedBuildNumber = -1;

	public static double parseDouble(String str, double defaultValue) {
		try {
			if (!TextUtils.isEmpty(str)) {
				return Double.parseDouble(str);
			}
		} catch (NumberFormatException e) {
			Logger.printException("Utils", e);
		}
		return defaultValue;
	}

	/**
	 * Like its double and long siblings, this returns the default for null or empty text and logs
	 * and returns it for unparsable text: parseInt("12a", 5) gives 5, and so does " 7" because
	 * spaces are not trimmed.
	 */
	public static int parseInt(String str, int defaultValue) {
		try {
			if (!TextUtils.isEmpty(str)) {
				return Integer.parseInt(str);
			}
		} catch (NumberFormatException e) {
			Logger.printException("Utils", e);
		}
		return defaultValue;
	}

	public static long parseLong(String str, long defaultValue) {
		try {
			if (!TextUtils.isEmpty(str)) {
				return Long.parseLong(str);
			}
		} catch (NumberFormatException e) {
			Logger.printException("Utils", e);
		}
		return defaultValue;
	}

    /**
     *@return yyyy-MM-dd HH:mm:ss SSS
     */
    public static String formatTimestamp() {
        // Uses the device's default time zone and locale, with a new formatter on each call.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS");
        return sdf.format(new Date());
    }

	public static String getVersionName(String version) {
		// Once cached, the argument is ignored, so a different version passed later still gets the
		// first result.
		if (!TextUtils.isEmpty(cachedVersion)) {
			return cachedVersion;
		}
		String result;
		if (!TextUtils.isEmpty(version)) {
			// Example: "5.2.1.1234" has four parts and becomes "5.2.1"; "5.2.1" stays as it is;
			// null or empty gives "0.0.0".
			String[] values = version.split(versionSeparator);
			if (values != null && values.length == 4) {
				version = version.substring(0, version.lastIndexOf("."));
			}
		} else {
			version = "0.0.0";
		}
		result = version;
		cachedVersion = result;
		return result;
	}

	public static String getQueryParam(String query, String param) {
		if (TextUtils.isEmpty(query)) {
			return null;
		}
		// Spaces are removed everywhere, values included. Pairs split on ";" and the key match
		// ignores case, with the first match winning. Example: "a=1; B=2" with "b" gives "2". A
		// pair like "x=" or "x=1=2" is skipped.
		query = query.replace(" ","");
		if(TextUtils.isEmpty(query)) {
			return null;
		}
		String params[] = query.split(";");
		String value = null;
		for (int i = 0; i < params.length; i++) {
			String[] temp = params[i].split("=");
			if(2 == temp.length) {
				if (temp[0].equalsIgnoreCase(param)) {
					value = temp[1];
					break;
				}
			}
		}
		return value;
	}

	public static boolean isAllowedBySample(int sample) {
		if (sample < 0 || sample > 100) {
			Logger.printTag("Utils.java", 0, Logger.LEVEL_WARN, "Utils", "[isAllowBySample] the sample is illegal, +sample = " + sample);
			return false;
		}
		if(sample == 0) {
			return false;
		}

		if(100 == sample) {
			return true;
		}

		// randomNum falls in 0 to 99 and passes when below sample, so sample 30 passes for 0 to
		// 29, about 30% of calls.
		int randomNum = (int)(Math.random() * 100);
		Logger.printTag("Utils.java", 0, Logger.LEVEL_DEBUG, "Utils", "[isAllowBySample] randomNum = " + randomNum);
		boolean isAllowed = (randomNum < sample);
		return isAllowed;
	}

	public static int getBuildNumber(String version) {
		// -1 doubles as the not-cached marker, so a parsed build number of -1 is recomputed on
		// each call.
		if (-1 != cachedBuildNumber) {
			return cachedBuildNumber;
		}
		int buildNumber = 0;
		if (!TextUtils.isEmpty(version)) {
			String[] values = version.split(versionSeparator);
			// Example: "5.2.1.1234" gives 1234; a non-numeric fourth part, or any count of parts
			// other than four, gives 0.
			if (values != null && values.length == 4) {
				try {
					buildNumber = Integer.parseInt(values[3]);
				} catch (Exception e) {
					buildNumber = 0;
				}
			} else {
				buildNumber = 0;
			}
		} else {
			buildNumber = 0;
		}
		cachedBuildNumber = buildNumber;
		return buildNumber;
	}

	public static String cleanTitle(String title) {
		if (TextUtils.isEmpty(title))
			return "";
		// Example: "Show;(Ep 2)" becomes "Show  Ep 2"; every ")" is removed, even one without a
		// matching ";(".
		return title.replace(";(", "  ").replace(")", "");
	}

	public static boolean isLocalhostUrl(String url) {
		if (TextUtils.isEmpty(url)) {
			return false;
		}
		
		try {
			URL u = new URL(url);
			String host = u.getHost();
			if (!TextUtils.isEmpty(host) && host.contains("127.0")) {
				return true;
			}
		} catch (Throwable e) {
			// do nothing
		}
		return false;
	}
}
