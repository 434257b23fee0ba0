/*
 * Builds a fresh ReportParams filled with base report fields: device identifiers, carrier codes,
 * app and player versions, OS level, guid, package name and the time of the call.
 */
package com.tencent.qqlive.mediaplayer.report;

import com.tencent.qqlive.mediaplayer.config.AppConfig;
import com.tencent.qqlive.mediaplayer.logic.PlayerInfo;
import com.tencent.qqlive.mediaplayer.sysinfo.SystemInfo;

public class ReportParamBuilder {
  public static ReportParams buildDefaultParams() {
    ReportParams reportParams = new ReportParams();
    // Each call reads the values anew from SystemInfo, AppConfig and PlayerInfo, so nothing is
    // cached between builds.
    reportParams.put("imei", SystemInfo.getDeviceId(AppConfig.getContext()));
    reportParams.put("imsi", SystemInfo.getSubscriberId(AppConfig.getContext()));
    reportParams.put("mac", SystemInfo.getMacAddress(AppConfig.getContext()));
    reportParams.put("mcc", String.valueOf(SystemInfo.getMcc(AppConfig.getContext())));
    reportParams.put("mnc", String.valueOf(SystemInfo.getMnc(AppConfig.getContext())));
    reportParams.put("app_ver", SystemInfo.getAppVersionName(AppConfig.getContext()));
    reportParams.put("play_ver", PlayerInfo.getPlayerVersion());
    reportParams.put("devid", SystemInfo.getAndroidId(AppConfig.getContext()));
    reportParams.put("biz_type", PlayerInfo.getBizType());
    reportParams.put("qq", AppConfig.getServerUrl());
    reportParams.put("openid", AppConfig.getCdnUrl());
    // Device type is a fixed 2 on every build.
    reportParams.put("devtype", 2);
    reportParams.put("os_ver", SystemInfo.getOsVersion());
    reportParams.put("os_ver_int", SystemInfo.getSdkLevelCode());
    // Captured at build time, so reusing the returned object keeps the old timestamp.
    reportParams.put("current_time", System.currentTimeMillis());
    reportParams.put("guid", AppConfig.getGuid());
    reportParams.put("extraInfo", AppConfig.getExtraInfo());
    reportParams.put("app_package", AppConfig.getPackageName());
    return reportParams;
  }
}
