/*
 * Static helpers used across the app to parse numbers from text, format sizes, distances, counts,
 * dates and relative times in Chinese, build styled SpannableStrings, produce hex and MD5 digests,
 * encode URLs and read intent extras. Most methods absorb bad input and fall back to "", "0" or an
 * empty span instead of throwing. Many public methods are one-line aliases that forward to a core
 * method here, so changing a core method changes every alias that calls it. formatDuration reuses
 * one static builder and Formatter across calls, and the relative-day helpers share localDay to
 * count calendar days.
 */
package com.tencent.qqcar.utils;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import com.tencent.qqcar.R;
import com.tencent.qqcar.config.CachePaths;
import com.tencent.qqcar.model.DateItem;
import com.tencent.qqcar.model.UsedCar;
import com.tencent.qqcar.system.CarApplication;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;

public class StringUtils {

	private static Random random = new Random();
	/**
	 * Lower-case hex digits indexed by nibble value 0–15, used by bytesToHex.
	 */
	private static final char HEX_CHARS[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd',
			'e', 'f' };
	/**
	 * Shared pattern for formatLargeNumber; "0.0" always prints exactly one decimal digit, which
	 * that method strips when it is zero.
	 */
	private static DecimalFormat decimalFormat = new DecimalFormat("0.0");

	private static StringBuilder formatBuilder = new StringBuilder();

	/**
	 * Writes into formatBuilder; formatDuration clears that builder before each use because this
	 * Formatter only appends.
	 */
	private static Formatter formatter = new Formatter(formatBuilder);

	/** 转换字符串到float转函数 */
	public static float parseFloat(String strTemp) {
		// Null or empty text and anything Float.parseFloat rejects, such as "1,5", leave the
		// result at 0.0; the exception is only logged.
		float floatS = 0.0F;
		try {
			if (!TextUtils.isEmpty(strTemp)) {
				floatS = Float.parseFloat(strTemp);
			}
		} catch (Exception e) {
			LogUtil.handleException(e, false, "");
		}
		return floatS;
	}

	/** 转换字符串到int 转换函数 */
	public static int parseInt(String strTemp) {
		// Same fallback as parseFloat: null, "", " 5", "12abc" and values beyond the int range all
		// give 0.
		int intS = 0;
		try {
			if (!TextUtils.isEmpty(strTemp)) {
				intS = Integer.parseInt(strTemp);
			}
		} catch (Exception e) {
			LogUtil.handleException(e, false, "");
		}
		return intS;
	}

	/**
	 * 最后一个字符设置个小字
	 */
	public static SpannableString createLastCharSizeSpan(String srcStr, int size) {
		SpannableString ret = new SpannableString("");
		// Null and strings of one character or fewer yield an empty span, not the original text.
		if (srcStr != null && srcStr.length() > 1) {
			int len = srcStr.length();
			ret = new SpannableString(srcStr);
			// Only the last character gets a normal style and an absolute size in dip (the true
			// flag), so "25万" with size 12 draws 万 at 12dp.
			ret.setSpan(new StyleSpan(Typeface.NORMAL), len - 1, len, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);// 字体
			ret.setSpan(new AbsoluteSizeSpan(size, true), len - 1, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return ret;
	}

	/**
	 * 创建文字范围加粗
	 */
	public static SpannableString createBoldSpan(String srcStr, int start, int end) {
		SpannableString ret = new SpannableString("");
		// An invalid range (negative start, end before start, or end past the text) returns an
		// empty span rather than the unstyled text; start == end is accepted and styles nothing.
		if (srcStr != null && start >= 0 && end >= start && end <= srcStr.length()) {
			ret = new SpannableString(srcStr);
			// EXCLUSIVE_INCLUSIVE makes text inserted right after end take the bold style too.
			ret.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);// 字体
		}
		return ret;
	}

	/**
	 * 创建文字范围颜色
	 */
	public static SpannableString createColorSpan(String srcStr, int color, int start, int end) {
		SpannableString ret = new SpannableString("");
		// Same range rule as createBoldSpan; an invalid range gives an empty span.
		if (srcStr != null && start >= 0 && end >= start && end <= srcStr.length()) {
			ret = new SpannableString(srcStr);
			ret.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		}
		return ret;
	}

	/**
	 * 时间转化操作
	 */
	public static String formatNow() {
		// Uses the device's default time zone and a 24-hour clock.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return df.format(System.currentTimeMillis());
	}

	public static String formatFileSize(double size) {
		DecimalFormat df = new DecimalFormat("#0.##");
		// size is in bytes. Below 1000 KB the value is rounded to whole KB, so 512000 bytes gives
		// "500K"; 1572864 bytes is 1536 KB and gives "1.5M", with at most two decimals.
		double kb = size / 1024;
		double mb = kb / 1024;
		if (kb < 1000)
			return Math.round(kb) + "K";
		else {
			return df.format(mb) + "M";
		}
	}

	/**
	 * 格式化长度 < 1000m表示是小于1000的无需格式化 // < 100公里 返回一位小数 // >= 100Km 返回整数
	 */
	public static String formatDistance(float meter) {
		// Three bands: 850.7 gives "850米" (truncated, not rounded), 12345 gives "12.3公里", 123456
		// gives "123公里". Locale.ENGLISH keeps the decimal point a dot on devices whose locale uses
		// a comma.
		if (meter < 1000) {
			return (int) meter + "米";
		} else if (meter < 100 * 1000) {
			return String.format(Locale.ENGLISH, "%.1f", meter / 1000) + "公里";
		} else {
			return (int) (meter / 1000) + "公里";
		}
	}

	/**
	 * 格式化大数字
	 */
	public static String formatLargeNumber(long number) {
		String ret = number + "";
		// Numbers below 10000, negatives included, come back as plain digits. In the 万 band 15000
		// gives "1.5万", and 10000 gives "1.0", which is cut to "1万". The 亿 band cuts the same way,
		// so 100000000 gives "1亿".
		if (number >= 10000 && number < 100000000) {
			ret = decimalFormat.format(number / 10000.0);
			if (ret.contains(".0")) {
				ret = ret.substring(0, ret.length() - 2);
			}
			return ret + "万";
		} else if (number >= 100000000) {
			ret = decimalFormat.format(number / 100000000.0);
			if (ret.contains(".0")) {
				ret = ret.substring(0, ret.length() - 2);
			}
			return ret + "亿";
		}
		return ret;
	}

	@SuppressLint("SimpleDateFormat")
	public static String formatDate(long millisecond, String format) {
		try {
			// A pattern SimpleDateFormat rejects throws IllegalArgumentException when the
			// formatter is built; that is caught and gives "".
			SimpleDateFormat df = new SimpleDateFormat(format);
			return df.format(millisecond);
		} catch (Exception e) {
			return "";
		}
	}

	public static String getIntentString(Intent intent, String name) {
		if (intent != null) {
			// A missing extra and a null value both give "".
			if (intent.hasExtra(name)) {
				return nullToEmpty(intent.getStringExtra(name));
			}
		}
		return "";
	}

	public static String getUpdateFilePath(String version) {
		// The version is the argument of a formatted string resource, and the result is appended
		// to the Tencent cache directory.
		return CachePaths.getTencentDir()
				+ CarApplication.getInstance().getString(R.string.app_update_filename, version);
	}

	public static String defaultIfEmpty(String chks, String def) {
		// Returns chks when it has text, otherwise def, and "" when def is null too, so the result
		// is never null.
		if (!TextUtils.isEmpty(chks)) {
			return chks;
		}
		if (def != null) {
			return def;
		}
		return "";
	}

	public static String joinWithComma(List<String> items) {
		StringBuilder builder = new StringBuilder("");
		if (items != null) {
			String token = "";
			int size = items.size();
			// Each item except the last is appended with a comma after it, and the last item is
			// appended alone. So ["a","b","c"] gives "a,b,c", and an empty or null list gives "".
			for (int i = 0; i < size; i++) {
				token = items.get(i);
				if (i != size - 1) {
					builder.append(token);
					token = ",";
				}
				builder.append(token);
			}
		}
		return builder.toString();
	}

	public static String bytesToHex(final byte[] raw) {
		final int length = raw.length;
		final StringBuilder hex = new StringBuilder(2 * length);

		for (final byte b : raw) {
			// The high nibble is masked before the unsigned shift, so a negative byte such as -1
			// (0xFF) still maps to "ff", and 0x0A maps to "0a".
			hex.append(HEX_CHARS[(b & 0xF0) >>> 4]).append(HEX_CHARS[b & 0x0F]);
		}
		return hex.toString();
	}

	public static String bytesToHexWithSeparator(byte[] bytes, String separator) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			// Masking to 0–255 removes sign extension, and values below 0x10 get a leading zero so
			// each byte takes two digits. The separator follows every byte, the last one included:
			// {0x0A, 0xFF} with ":" gives "0a:ff:".
			int integer = b & 0xFF;
			if (integer < 0x10) {
				sb.append("0");
			}
			sb.append(Integer.toHexString(integer));
			sb.append(separator);
		}
		return sb.toString();
	}

	public static List<DateItem> getMonthItems(long data) {
		// data arrives in seconds and is scaled to milliseconds; 0 stands for the current moment.
		data *= 1000;
		String[] monthArray = new String[] { "一月", "二月", "三月", "四月", "五月", "六月", "七月", "八月", "九月", "十月",
				"十一月", "十二月" };
		List<DateItem> retList = new ArrayList<DateItem>();
		Calendar ca = Calendar.getInstance();

		if (data == 0) {
			data = System.currentTimeMillis();
		}

		try {
			ca.setTimeInMillis(data);
			// Moving to day 1 first stops month arithmetic from rolling over, for example from day
			// 31 into a 30-day month. Stepping one month forward here, then one back at the start
			// of each pass, makes the first item the given month itself.
			ca.set(Calendar.DAY_OF_MONTH, 1);
			ca.set(Calendar.MONTH, ca.get(Calendar.MONTH) + 1);
			int month;
			String monthName, monthValue;
			// Builds twelve items, newest first. A March moment yields March, February and
			// January, then December of the previous year, because the lenient Calendar turns
			// month -1 into the last month of the year before. Each DateItem gets the year, the
			// month number 1–12 and the Chinese month name.
			for (int i = 0; i < 12; i++) {
				ca.set(Calendar.MONTH, ca.get(Calendar.MONTH) - 1);
				month = ca.get(Calendar.MONTH);
				monthName = monthArray[month];
				monthValue = (month + 1) + "";
				retList.add(new DateItem(ca.get(Calendar.YEAR) + "", monthValue, monthName));
			}
		} catch (Exception e) {
			// On any failure the same twelve-month list is built from the current moment instead.
			ca.setTimeInMillis(System.currentTimeMillis());
			ca.set(Calendar.DAY_OF_MONTH, 1);
			ca.set(Calendar.MONTH, ca.get(Calendar.MONTH) + 1);
			int month;
			String monthName, monthValue;
			for (int i = 0; i < 12; i++) {
				ca.set(Calendar.MONTH, ca.get(Calendar.MONTH) - 1);
				month = ca.get(Calendar.MONTH);
				monthName = monthArray[month];
				monthValue = (month + 1) + "";
				retList.add(new DateItem(ca.get(Calendar.YEAR) + "", monthValue, monthName));
			}
		}
		return retList;
	}

	public static List<String> buildNewestTips(List<UsedCar> usedCars) {
		List<String> retList = new ArrayList<String>();
		Resources res = CarApplication.getInstance().getResources();
		// Null items are skipped. Each tip takes the serial name, or the car's name when the
		// serial name is empty, plus the price.
		if (res != null && usedCars != null && usedCars.size() > 0) {
			for (UsedCar item : usedCars) {
				if (item != null)
					retList.add(res.getString(R.string.uchome_newest_tip, TextUtils.isEmpty(item.getSerialName()) ? item
							.getName() : item.getSerialName(), item.getPrice()));
			}
		}
		return retList;
	}

	public static boolean isNullOrEmpty(String value) {
		return value == null || value.length() == 0;
	}

	public static String formatRelativeTime(long timeMillis) {
		try {
			// dtlx is how long ago the moment was. Exactly 60000 ms still counts as 刚刚, 61 seconds
			// gives "1分钟前", 90 minutes gives "1小时前" because integer division truncates, and 3 days
			// gives "3天前". Future moments and moments more than seven days back fall through to a
			// plain yyyy-MM-dd date.
			long dtlx = System.currentTimeMillis() - timeMillis;
			if (dtlx >= 0 && dtlx <= 60 * 1000) {
				return "刚刚";
			} else if (dtlx > 60 * 1000 && dtlx <= 60 * 60 * 1000) {
				return (int) (dtlx / (60 * 1000)) + "分钟前";
			} else if (dtlx > 60 * 60 * 1000 && dtlx <= 24 * 60 * 60 * 1000) {
				return (int) (dtlx / (60 * 60 * 1000)) + "小时前";
			} else if (dtlx > 24 * 60 * 60 * 1000 && dtlx <= 7 * 24 * 60 * 60 * 1000) {
				return (int) (dtlx / (24 * 60 * 60 * 1000)) + "天前";
			} else {
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
				return df.format(timeMillis);
			}
		} catch (Exception e) {
			LogUtil.handleException(e);
		}
		return "";
	}

	public static String md5(String in) {
		MessageDigest digest = null;
		try {
			digest = MessageDigest.getInstance("MD5");
			// The text is digested as UTF-8 and printed as 32 lower-case hex digits; "error" comes
			// back only when MD5 or UTF-8 is unavailable.
			digest.reset();
			digest.update(in.getBytes("UTF-8"));
			byte[] a = digest.digest();
			return StringUtils.bytesToHexWithSeparator(a, "");
		} catch (NoSuchAlgorithmException e) {
			LogUtil.handleException(e);
		} catch (UnsupportedEncodingException e) {
			LogUtil.handleException(e);
		}
		return "error";
	}

	public static String getQueryParam(String urlStr, String val) {
		try {
			if (!TextUtils.isEmpty(urlStr) && !TextUtils.isEmpty(val)) {
				// Empty inputs give "". Uri.getQueryParameter returns null for a key that is
				// absent, and the exception it throws for a URI without a hierarchical part is
				// caught and gives "".
				Uri uri = Uri.parse(urlStr);
				return uri.getQueryParameter(val);
			}
		} catch (Exception e) {
			LogUtil.handleException(e);
		}
		return "";
	}

	private static String bytesToHexPadded(byte[] a) {
		StringBuilder sb = new StringBuilder();
		for (byte element : a) {
			// Each byte is masked to 0–255, and a one-digit result gets a leading zero. The output
			// therefore has two hex digits per byte, the same as bytesToHexWithSeparator with an
			// empty separator.
			String hexString = Integer.toHexString(0xFF & element);
			if (hexString.length() == 0) {
				hexString = "00";
			} else if (hexString.length() == 1) {
				sb.append("0");
			}
			sb.append(hexString);
		}
		return sb.toString();
	}

	public static boolean isImageFile(String filePath) {
		if (TextUtils.isEmpty(filePath))
			return false;
		// Matches on the extension only, ignoring case: "photo.JPG" passes, while an image file
		// named without one of these endings does not.
		String fileName = filePath.toLowerCase(Locale.getDefault());
		return fileName.endsWith(".jpg") || fileName.endsWith(".jpeg") || fileName.endsWith(".png")
				|| fileName.endsWith(".bmp") || fileName.endsWith(".gif");
	}

	private static long localDay(long millis) {
		// Shifts the instant by the default zone's offset at that instant, then divides by the
		// length of a day to get a local day number. Two moments therefore differ by the number of
		// midnights between them: 23:30 and 00:10 the next day are 1 day apart, though only 40
		// minutes separate them.
		return (millis + TimeZone.getDefault().getOffset(millis)) / 86400000L;
	}

	@SuppressLint("SimpleDateFormat")
	public static String formatRelativeDay(long dateOfMillisecond) {
		String formatString = "";
		try {
			// Days are counted on local calendar days. -1 means tomorrow.
			long passedDays = localDay(System.currentTimeMillis()) - localDay(dateOfMillisecond);
			SimpleDateFormat formatter;
			// The Chinese words are not ASCII letters, so SimpleDateFormat copies them as literal
			// text and treats only HH and mm as fields. Days more than one back or ahead use
			// month·day.
			if (passedDays == -1) {
				formatter = new SimpleDateFormat("明天  HH:mm");
			} else if (passedDays == 0) {
				formatter = new SimpleDateFormat("今天  HH:mm");
			} else if (passedDays == 1) {
				formatter = new SimpleDateFormat("昨天  HH:mm");
			} else {
				formatter = new SimpleDateFormat("M·d  HH:mm");
			}
			formatString = formatter.format(dateOfMillisecond);
		} catch (Exception e) {
		}
		return formatString;
	}

	public static String urlEncode(String s) throws UnsupportedEncodingException {
		// URLEncoder does form encoding, and the replacements turn it into percent-encoding. A
		// space (encoded as "+") becomes "%20", "~" is left bare and "*" is escaped, so "a b*~"
		// gives "a%20b%2A~". A null input is encoded as "".
		s = URLEncoder.encode(s == null ? "" : s, "UTF-8");
		s = s.replaceAll("\\+", "%20");
		s = s.replaceAll("%7E", "~");
		s = s.replaceAll("\\*", "%2A");
		return s;
	}

	@SuppressLint("SimpleDateFormat")
	public static String formatDateTimeDot(long dateOfMillisecond) {
		SimpleDateFormat formatter;
		String formatString = "";
		try {
			// y, M and d print without zero padding, while HH and mm always take two digits.
			formatter = new SimpleDateFormat("y.M.d  HH:mm");
			formatString = formatter.format(dateOfMillisecond);
		} catch (Exception e) {
		}
		return formatString;
	}

	public static String toHalfWidth(String src) {
		if (isNullOrEmpty(src))
			return "";
		char[] c = src.toCharArray();
		for (int i = 0; i < c.length; i++) {
			// 12288 is the ideographic space U+3000 and becomes an ASCII space. Full-width forms
			// 65281–65374 (U+FF01–U+FF5E) move down by 65248 onto ASCII 33–126, so 'Ａ' (65313)
			// becomes 'A' (65). Any other character stays as it is.
			if (c[i] == 12288) {
				c[i] = (char) 32;
				continue;
			}
			if (c[i] > 65280 && c[i] < 65375) {
				c[i] = (char) (c[i] - 65248);
			}
		}
		return new String(c);
	}

	/**
	 * 时间转化操作
	 */
	@SuppressLint("SimpleDateFormat")
	public static String formatDayLabel(long dateOfMillisecond) {
		SimpleDateFormat formatter;
		String formatString = "";
		try {
			// Counted on local calendar days like formatRelativeDay. Only tomorrow and today get
			// labels.
			long passedDays = localDay(System.currentTimeMillis()) - localDay(dateOfMillisecond);
			if (passedDays == -1) {
				formatter = new SimpleDateFormat("明天");
			} else if (passedDays == 0) {
				formatter = new SimpleDateFormat("今天");
			} else {
				formatter = new SimpleDateFormat("yyyy-MM-dd");
			}
			formatString = formatter.format(dateOfMillisecond);
		} catch (Exception e) {
		}
		return formatString;
	}

	public static String formatRelativeTimeString(String time) {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			// Only text in the yyyy-MM-dd HH:mm:ss form is parsed, read in the default time zone;
			// after that the bands match formatRelativeTime. Text that does not parse is returned
			// unchanged.
			Date date = df.parse(time);
			long timeMillis = date.getTime();
			long dtlx = System.currentTimeMillis() - timeMillis;
			if (dtlx >= 0 && dtlx <= 60 * 1000) {
				return "刚刚";
			} else if (dtlx > 60 * 1000 && dtlx <= 60 * 60 * 1000) {
				return (int) (dtlx / (60 * 1000)) + "分钟前";
			} else if (dtlx > 60 * 60 * 1000 && dtlx <= 24 * 60 * 60 * 1000) {
				return (int) (dtlx / (60 * 60 * 1000)) + "小时前";
			} else if (dtlx > 24 * 60 * 60 * 1000 && dtlx <= 7 * 24 * 60 * 60 * 1000) {
				return (int) (dtlx / (24 * 60 * 60 * 1000)) + "天前";
			} else {
				df = new SimpleDateFormat("yyyy-MM-dd");
				return df.format(date);
			}
		} catch (ParseException e) {
			LogUtil.handleException(e);
		}
		return time;
	}

	/**
	 * 分钟时间转化操作
	 *
	 * @param timeMillis
	 *            单位为秒(10位长)
	 * @return yyyy-MM-dd HH:mm 格式
	 */
	@SuppressLint("SimpleDateFormat")
	public static String formatMinuteTime(long timeMillis) {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		try {
			// The argument is in seconds and is scaled to milliseconds before formatting.
			return df.format(timeMillis * 1000);
		} catch (Exception e) {
			LogUtil.handleException(e);
		}
		return "";
	}

	/**
	 * 分钟时间转化操作
	 *
	 * @param time
	 *            单位为秒(10位长)
	 * @return yyyy-MM-dd HH:mm 格式
	 */
	@SuppressLint("SimpleDateFormat")
	public static String formatMinuteTimeString(String time) {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		try {
			// Surrounding spaces are allowed, and text with any other non-digit gives "". A value
			// too large for a long throws NumberFormatException, which is caught and gives "".
			if (!TextUtils.isEmpty(time) && TextUtils.isDigitsOnly(time.trim())) {
				long timeMillis = Long.parseLong(time.trim());
				return df.format(timeMillis * 1000);
			}
		} catch (Exception e) {
			LogUtil.handleException(e);
		}
		return "";
	}

	/**
	 * 格式化时长
	 */
	public static String formatDuration(long timeMs) {
		// The shared builder is cleared first because the Formatter appends to it. 3725000 ms is
		// 3725 s and gives "1:02:05", and 65000 ms gives "01:05". Hours are not wrapped at 24.
		formatBuilder.setLength(0);
		long totalSeconds = timeMs / 1000;
		long seconds = totalSeconds % 60;
		long minutes = (totalSeconds / 60) % 60;
		long hours = totalSeconds / 3600;
		if (hours > 0) {
			formatter.format("%d:%02d:%02d", hours, minutes, seconds);
		} else {
			formatter.format("%02d:%02d", minutes, seconds);
		}
		return formatBuilder.toString();
	}

	public static String nullToEmpty(String src) {
		return src == null ? "" : src;
	}

	public static String nullToZero(String src) {
		return src == null ? "0" : src;
	}

	public static String nullToZeroPoint(String src) {
		return src == null ? "0.0" : src;
	}

	public static String fileMd5(String fileName) {
		if (TextUtils.isEmpty(fileName))
			return "";

		// A missing file gives "" before any stream is opened.
		if (!DeviceUtils.fileExists(fileName))
			return "";

		FileInputStream inputStream = null;
		try {
			inputStream = new FileInputStream(fileName);
			MessageDigest digest = MessageDigest.getInstance("MD5");
			// Reads the file in 8 KB blocks so it is never held in memory whole; the loop ends
			// when read returns -1 at end of file.
			byte[] bytes = new byte[8192];
			int byteCount;
			while ((byteCount = inputStream.read(bytes)) > 0) {
				digest.update(bytes, 0, byteCount);
			}
			byte[] a = digest.digest();
			// Any read or digest failure is logged and gives "", and the finally block closes the
			// stream on every path.
			return bytesToHexPadded(a);

		} catch (Exception e) {
			LogUtil.handleException(e);

		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					LogUtil.handleException(e);
				}
			}
		}
		return "";
	}

	/**
	 * 把数字对象加1
	 */
	public static String incrementNumber(String src) {
		String ret = "0";
		try {
			// The digit check runs on the untrimmed text, so " 7" gives "0". BigDecimal cannot
			// overflow: "99999999999999999999" gives "100000000000000000000". Null, non-digit text
			// and any failure give "0".
			if (src != null && TextUtils.isDigitsOnly(src)) {
				src = src.trim();
				BigDecimal srcB = new BigDecimal(src);
				BigDecimal addB = new BigDecimal(1);
				BigDecimal result = srcB.add(addB);
				ret = result.toString();
			}
		} catch (Exception e) {
			LogUtil.handleException(e);
		}
		return ret;
	}

	/**
	 * null gives "", anything else is returned as it is.
	 */
	public static String safeString(String src) {
		return src == null ? "" : src;
	}

	public static String getSafeString(String src) {
		return safeString(src);
	}

	public static String getNonNull(String src) {
		return safeString(src);
	}

	/**
	 * Text for display: null gives "", other text is trimmed.
	 */
	public static String safeDisplayString(String src) {
		return src == null ? "" : src.trim();
	}

	/**
	 * A number kept as text: null or empty gives "0".
	 */
	public static String safeNumberString(String src) {
		return TextUtils.isEmpty(src) ? "0" : src;
	}

	public static boolean isEmpty(String src) {
		return TextUtils.isEmpty(src);
	}

	public static boolean isNotEmpty(String src) {
		return !TextUtils.isEmpty(src);
	}

	/**
	 * null, empty or only white space.
	 */
	public static boolean isBlank(String src) {
		return src == null || src.trim().length() == 0;
	}

	/**
	 * A price that shows nothing: empty, or a number not above zero (e.g. "0", "0.00").
	 */
	public static boolean isEmptyPrice(String price) {
		// Blank text and numbers at or below zero count as empty, for example "0.00" and "-5".
		// Text that is not a number, such as "abc", returns false and is still shown.
		if (isBlank(price)) {
			return true;
		}
		try {
			return Double.parseDouble(price.trim()) <= 0;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	public static boolean isEmptyValue(String value) {
		return isEmptyPrice(value);
	}

	public static String firstNotEmpty(String first, String second) {
		return !TextUtils.isEmpty(first) ? first : second;
	}

	public static int toInt(String src) {
		return parseInt(src);
	}

	public static String join(List<String> items) {
		return joinWithComma(items);
	}

	public static String nextId(String src) {
		return incrementNumber(src);
	}

	/**
	 * An id as text: trimmed, with null as "".
	 */
	public static String normalizeId(String id) {
		return id == null ? "" : id.trim();
	}

	public static String parseId(String id) {
		return normalizeId(id);
	}

	public static String normalizeText(String text) {
		return text == null ? "" : text.trim();
	}

	/**
	 * Text on one line: line breaks and tabs become spaces, runs of spaces become one, and the
	 * ends are trimmed.
	 */
	public static String cleanText(String text) {
		if (text == null) {
			return "";
		}
		// Line breaks and tabs become spaces first so the second pass merges them with nearby
		// spaces: a line break, a tab and two spaces between words end up as one space.
		return text.replaceAll("[\\r\\n\\t]", " ").replaceAll(" {2,}", " ").trim();
	}

	public static String formatText(String text) {
		return cleanText(text);
	}

	/**
	 * Share text is limited to 140 characters.
	 */
	public static String formatContent(String content) {
		String text = content == null ? "" : content.trim();
		// Trims before counting, so surrounding spaces do not use up the 140; the count is in
		// UTF-16 chars.
		return text.length() > 140 ? text.substring(0, 140) : text;
	}

	/**
	 * Keeps at most maxLength characters; longer text is cut and ends with "...".
	 */
	public static String truncate(String text, int maxLength) {
		// Null gives "", and a maxLength of 0 or less returns the text whole. With maxLength 10, a
		// 12-character text keeps 7 characters plus "...", 10 in all; with maxLength below 3 the
		// result is "..." alone.
		if (text == null || maxLength <= 0 || text.length() <= maxLength) {
			return text == null ? "" : text;
		}
		return text.substring(0, Math.max(0, maxLength - 3)) + "...";
	}

	/**
	 * Trims the url and escapes the spaces in it.
	 */
	public static String encodeUrl(String url) {
		// Only spaces are escaped; every other character is left as it is.
		return url == null ? "" : url.trim().replace(" ", "%20");
	}

	public static String normalizeUrl(String url) {
		return encodeUrl(url);
	}

	public static String urlDecode(String s) {
		if (s == null) {
			return "";
		}
		try {
			// Decodes UTF-8 percent sequences and turns '+' into a space; malformed input is
			// logged and returned unchanged.
			return java.net.URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			LogUtil.handleException(e);
			return s;
		}
	}

	public static String base64Encode(byte[] data) {
		// NO_WRAP leaves out line breaks, so the result stays on one line.
		return data == null ? "" : android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
	}

	public static String getParam(String url, String key) {
		return getQueryParam(url, key);
	}

	public static String getStringExtra(Intent intent, String name) {
		return getIntentString(intent, name);
	}

	/**
	 * A phone number: 11 digits starting with 1.
	 */
	public static boolean isValidPhone(String phone) {
		// Trims before matching, so surrounding spaces are allowed; matches requires the whole
		// remaining text to fit the pattern.
		return phone != null && phone.trim().matches("1\\d{10}");
	}

	/**
	 * The path names a file that exists.
	 */
	public static boolean isValidPath(String path) {
		// isFile is false for directories and for paths that do not exist.
		return !TextUtils.isEmpty(path) && new java.io.File(path).isFile();
	}

	/**
	 * Number of plays and the like: from 10000 on shown in 万 with one decimal.
	 */
	public static String formatCount(int count) {
		if (count < 10000) {
			// Negative counts show as "0". From 10000 on, "0.#" keeps at most one decimal and
			// drops a zero one: 12345 gives "1.2万" and 20000 gives "2万".
			return String.valueOf(Math.max(0, count));
		}
		return new DecimalFormat("0.#").format(count / 10000.0) + "万";
	}

	public static String formatSize(double size) {
		return formatFileSize(size);
	}

	public static SpannableString formatPrice(String text, int size) {
		return createLastCharSizeSpan(text, size);
	}

	public static SpannableString formatPriceText(String text, int size) {
		return createLastCharSizeSpan(text, size);
	}

	public static SpannableString buildSizedText(String text, int size) {
		return createLastCharSizeSpan(text, size);
	}

	public static SpannableString styleSubstring(String text, int start, int end) {
		return createBoldSpan(text, start, end);
	}

	public static SpannableString substring(String text, int start, int end) {
		return createBoldSpan(text, start, end);
	}

	public static SpannableString colorText(String text, int color, int start, int end) {
		return createColorSpan(text, color, start, end);
	}

	public static SpannableString applyColorSpan(String text, int color, int start, int end) {
		return createColorSpan(text, color, start, end);
	}

	/**
	 * A time given as text (seconds or a date string), shown relative to now.
	 */
	public static String formatTime(String time) {
		return formatRelativeTimeString(time);
	}

	/**
	 * A moment in milliseconds, shown relative to now.
	 */
	public static String formatTime(long timeMillis) {
		return formatRelativeTime(timeMillis);
	}

	/**
	 * A play position in milliseconds as a duration.
	 */
	public static String formatTime(int positionMs) {
		// Overload resolution picks this one for int arguments, which widen to formatDuration's
		// long, while long arguments go to the relative-time overload: formatTime(5000) gives
		// "00:05", and formatTime(5000L) is treated as a moment.
		return formatDuration(positionMs);
	}

	public static String formatTime(long timeMillis, String format) {
		return formatDate(timeMillis, format);
	}

	public static String formatTimestamp(long timeMillis) {
		return formatRelativeTime(timeMillis);
	}

	/**
	 * Path of the update package for a version code.
	 */
	public static String getApkPath(String versionCode) {
		return getUpdateFilePath(versionCode);
	}

	public static String formatVersion(String versionCode) {
		return getUpdateFilePath(versionCode);
	}

	public static String buildApkFileName(String versionCode) {
		return getUpdateFilePath(versionCode);
	}

	/**
	 * A name safe to use as a file name: characters a file system refuses become '_'.
	 */
	public static String toFileName(String name) {
		if (name == null) {
			return "";
		}
		// Backslash, slash, colon, star, question mark, double quote, angle brackets, bar and
		// every whitespace character become '_'.
		return name.replaceAll("[\\\\/:*?\"<>|\\s]", "_");
	}

	public static String computeMd5(String filePath) {
		return fileMd5(filePath);
	}

	public static String getMd5(String filePath) {
		return fileMd5(filePath);
	}

	public static String getFileKey(String filePath) {
		return fileMd5(filePath);
	}

	public static String getDeviceKey() {
		return DeviceUtils.getDeviceId2();
	}

	public static List<String> toStringList(List<UsedCar> usedCars) {
		return buildNewestTips(usedCars);
	}

	/**
	 * A moment in milliseconds as a day, e.g. "2016-05-01".
	 */
	public static String formatDate(long millisecond) {
		return formatDate(millisecond, "yyyy-MM-dd");
	}

	/**
	 * A moment given as seconds in text, as a day. Text that is no number gives "".
	 */
	public static String formatDate(String seconds) {
		// Surrounding spaces are allowed; the seconds are scaled to milliseconds and printed as
		// yyyy-MM-dd in the default zone.
		if (TextUtils.isEmpty(seconds) || !TextUtils.isDigitsOnly(seconds.trim())) {
			return "";
		}
		try {
			return formatDate(Long.parseLong(seconds.trim()) * 1000L);
		} catch (NumberFormatException e) {
			return "";
		}
	}
}
