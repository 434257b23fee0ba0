/*
 * Holds shared HTTP settings and appends the common query parameters guid, platform and
 * newplatform to request URLs, skipping any the URL already carries.
 */
package com.tencent.qqlive.mediaplayer.report;

import android.os.Build;
import android.text.TextUtils;

import com.tencent.qqlive.mediaplayer.config.AppConfig;
import com.tencent.qqlive.mediaplayer.sysinfo.Logger;
import com.tencent.qqlive.mediaplayer.sysinfo.SystemInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class HttpUrlHelper {
  public static final int[] connectTimeouts = { 3000, 3000, 6000 };
  
  public static final int[] readTimeouts = { 6000, 6000, 9000 };
  
  /**
   * Built once at class load from app version, Android release and device model.
   */
  private static String userAgent = "qqlive4Android/" + SystemInfo.getAppVersionName(AppConfig.getContext()) + "  Dalvik (Android " + Build.VERSION.RELEASE + ";" + Build.MODEL + ")";
  
  public static String defaultUserAgent = userAgent;
  
  public static String appendCommonParams(String url) {
    // Null or empty URLs come back unchanged.
    if (!TextUtils.isEmpty(url)) {
      StringBuilder stringBuilder = new StringBuilder(url);
      if (!url.contains("?"))
        stringBuilder.append("?"); 
      // A plain substring test, so any parameter name ending in guid= also suppresses it.
      if (!url.contains("guid="))
        try {
          stringBuilder.append("&guid=");
          stringBuilder.append(URLEncoder.encode(AppConfig.getGuid(), "UTF-8"));
        } catch (UnsupportedEncodingException unsupportedEncodingException) {
          Logger.logException("HttpHelper", unsupportedEncodingException);
        }  
      // Only a platform parameter of its own counts, so newplatform does not stand in for it.
      if (!url.contains("?platform=") && !url.contains("&platform=")) {
        stringBuilder.append("&platform=");
        stringBuilder.append("10303");
      } 
      if (!url.contains("newplatform")) {
        stringBuilder.append("&newplatform=");
        stringBuilder.append("10303");
      } 
      url = stringBuilder.toString();
    } 
    return url;
  }
}
