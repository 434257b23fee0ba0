/*
 * Builds statistics reports from string maps and sends each one through a single native reporter
 * owned by a lazily created singleton. The map's cmd value selects the report type: play counts
 * (13), snapshot results (14), ad events (32), module timings (6), module exceptions (7), and
 * on-demand (8) or live (9) playback quality. reportModuleDuration and reportException build maps
 * and pass them to dispatchReport, which runs a ReportTask on a new thread or a handler. The task
 * calls reportAndCache, which calls sendReport, which calls sendReportLocked. sendReportLocked
 * writes header fields, then the fields for that command, then sends to a primary host, with
 * retries and a backup host for some commands. Failed reports of some commands are kept in
 * ReportDatabase and resent after a later success, and refreshTimestamp sets a static timestamp
 * that every report carries.
 */
package com.tencent.qqlive.mediaplayer.report;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.tencent.qqlive.mediaplayer.config.AppConfig;
import com.tencent.qqlive.mediaplayer.config.HostConfig;
import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfig;
import com.tencent.qqlive.mediaplayer.logic.PlayerInfo;
import com.tencent.qqlive.mediaplayer.sysinfo.Logger;
import com.tencent.qqlive.mediaplayer.sysinfo.MediaUtils;
import com.tencent.qqlive.mediaplayer.sysinfo.NetworkHelper;
import com.tencent.qqlive.mediaplayer.sysinfo.SystemInfo;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

/**
 * Holds the one JniReport that every report writes into, plus the screen-size client key. Most
 * entry points are static and reach the object through getCurrentInstance, so it works as shared
 * state rather than something callers hold on to.
 */
public class Statistic implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Package-private singleton slot. Only the two synchronized accessors assign it, each while
	 * holding the class lock, and nothing in this class ever sets it back to null.
	 */
	static Statistic instance;
	/**
	 * When this is non-null, dispatchReport posts report tasks to this handler, so they run in
	 * sequence on its thread. While it is null, each report gets a thread of its own. The field is
	 * public and has no synchronization around it.
	 */
	public Handler handler = null;
	
	/**
	 * Created once in the constructor. sendReportLocked writes every header and command field into
	 * this object before report() sends them, which is why sends hold reportLock.
	 */
	private JniReport jniReport = null;
	
	/**
	 * Passed to setMode right after the mode taken from updateNetworkType, so it is the last mode
	 * set before the command fields are written. It is public and starts at 2.
	 */
	public int reportChannel = 2;
	/**
	 * Static, so the static report and cache paths can reach ReportDatabase without an instance.
	 * Each construction overwrites it with the context passed to the constructor.
	 */
	private static Context appContext = null;
	
	/**
	 * Holds the last value computed by updateNetworkType: 1, 0, or 2 for any other carrier type.
	 */
	private int networkType;
	/**
	 * Wall-clock milliseconds of the most recent refreshTimestamp call. It is kept only so
	 * timestampParts can be derived from it.
	 */
	private static long lastReportTimeMillis;
	/**
	 * Index 0 holds whole seconds and index 1 holds the leftover milliseconds expressed as
	 * microseconds. Both stay 0 until refreshTimestamp first runs, and every report sends the pair
	 * under tag 12.
	 */
	private static long[] timestampParts = new long[2]; // 上报的时间戳

	/**
	 * Screen width and height joined by an asterisk, for example 1080*1920. It is computed once in
	 * the constructor and sent in the header of every report.
	 */
	private String clientKey;
	
	
	/**
	 * Creates the singleton lazily from the caller's application context, and later calls ignore
	 * the argument. The constructor has to run before the thread is built, because it assigns the
	 * static appContext that the thread's task receives. Reversing the two steps would hand that
	 * task null on the first call.
	 */
	public static synchronized Statistic getInstance(Context context) {
		if (instance == null) {
			instance = new Statistic(context.getApplicationContext());

			// The name is fully qualified because, inside this class, the simple name ReportTask
			// resolves to the nested class below, and that class has no Context constructor. This
			// task is started once, only when the singleton is created.
			new Thread(new com.tencent.qqlive.mediaplayer.report.ReportTask(appContext)).start();
		}
		return instance;
	}

	/**
	 * Reports share one native reporter, so they run one at a time. A lock of their own keeps a
	 * report in progress from blocking getInstance, which is synchronized on the class.
	 */
	private static final Object reportLock = new Object();

	/**
	 * Sends one report under reportLock. It returns false when the native library is not ready or
	 * when every allowed send attempt fails. Exceptions raised while parsing the map, such as a
	 * NumberFormatException, pass through to the caller.
	 */
	public static boolean sendReport(HashMap<String,String> statReportProperties) {
		synchronized (reportLock) {
			return sendReportLocked(statReportProperties);
		}
	}

	/**
	 * The order of steps is fixed: header fields common to every cmd, then the fields for the
	 * selected cmd, then the optional upc pair, then a timestamp tag, then the send with its
	 * retries. Most numeric keys go through Integer.parseInt without a guard. A malformed value,
	 * or a key that is present but holds null, therefore throws and aborts the whole report. Only
	 * fields wrapped in try blocks fall back to -1 or 0.
	 */
	private static boolean sendReportLocked(HashMap<String,String> statReportProperties) {

		// Checked before the native reporter is touched, so a missing library returns false
		// without building any fields. reportAndCache treats that result like any other failed
		// send.
		if (!JniReport.isJniReady()) {
			Logger.log("Statistic.java", 906, Logger.LEVEL_DEBUG, "Statistic", "failed to load jniSta.so");
			return false;
		}

		String resultCmd = statReportProperties.get("cmd");
		// A missing or non-numeric cmd throws NumberFormatException here, before any field is set.
		// cmd is the only key that every path through this method requires.
		int reportCmd = Integer.parseInt(resultCmd);
		// Only the send section at the end sets this to false. An exception anywhere earlier
		// leaves the method without returning a result.
		boolean report_result = true;
		
		// Uses the static accessor, so the first report ever sent can be the call that creates the
		// singleton and starts its background task.
		Statistic s = Statistic.getCurrentInstance();
		
		
		// 设置统计上报用户key值；
		StringBuilder sb = new StringBuilder();
		// Collects a readable trace of selected fields and of the send outcome. It is written to
		// the log once at the end and is never sent to the server.
		sb.append("===============" + "Statistic Report" + "============" + "\r\n");
		
		
		// The header fields from here down to the cmd switch are written for every cmd value, and
		// they are read from SystemInfo, AppConfig and Build each time a report is built.
		s.getJniReport().setReportTag(SystemInfo.getDeviceId(AppConfig.getContext()));
		
		
		s.getJniReport().setTagValue(SystemInfo.getSubscriberId(AppConfig.getContext()));
		
		s.getJniReport().setRemark(SystemInfo.getMacAddress(AppConfig.getContext()));

		s.getJniReport().setSessionId(SystemInfo.getAndroidId(AppConfig.getContext()));
		
		s.getJniReport().setTagValue(String.valueOf(SystemInfo.getMcc(AppConfig.getContext())));
		
		s.getJniReport().setRemark(String.valueOf(SystemInfo.getMnc(AppConfig.getContext())));
		
		// updateNetworkType also refreshes the networkType field as a side effect before its
		// result reaches setMode.
		s.getJniReport().setMode(s.updateNetworkType());

		// Sends the width*height client key that the constructor built.
		s.getJniReport().reportTextValue(s.getClientKey());
		
		// 设备型号
		s.getJniReport().reportNetworkTag(Build.MODEL);
		
		sb.append("QQ=" + AppConfig.getServerUrl() + "\r\n");
		s.getJniReport().setQqNumber(AppConfig.getServerUrl());

		
		// 设置上报状态枚举的控制标识
		
		s.getJniReport().setMode(s.reportChannel);
		
		// Appending an empty string turns the APK modified time into the String that
		// reportStringValue takes.
		s.getJniReport().reportStringValue((short) 234, SystemInfo
				.getApkModifiedTime(AppConfig.getContext())
				+ "");
		
		sb.append("vuserid=" + AppConfig.getUserId() + "\r\n");
		// The user id from AppConfig goes both into the trace and into a string tag.
		s.getJniReport().reportStringValue((short) 77, AppConfig.getUserId());
		
		sb.append("Statistic GUID=" + AppConfig.getGuid() + "\r\n");
		// The GUID from AppConfig is passed to setVideoId, not to a numbered tag.
		s.getJniReport().setVideoId(AppConfig.getGuid());
		
		s.getJniReport().reportTextValue(String.valueOf(SystemInfo.getChannelId(AppConfig.getContext())));
	
		// The player version is traced here and then sent through setProductId on the next call.
		sb.append("player sdk Version=" + PlayerInfo.getPlayerVersion() + "\r\n");
		
		
		s.getJniReport().setProductId(PlayerInfo.getPlayerVersion());
		

		// th3 version
		sb.append("th3 app Version=" + SystemInfo.getAppVersionName(AppConfig.getContext()) + "\r\n");
		
		// The host app's version name is read from SystemInfo a second time here, after the trace
		// line above read it once.
		s.getJniReport().reportStringValue((short) 1050, SystemInfo.getAppVersionName(AppConfig.getContext()));

		sb.append("AndroidVersion=" + Build.VERSION.RELEASE + "\r\n");
		// The Android release string is passed to setServerIp, while the trace labels it as the
		// Android version.
		s.getJniReport().setServerIp(Build.VERSION.RELEASE);
		// Sends the pair that refreshTimestamp split into seconds and microseconds. If
		// refreshTimestamp was never called, both parts are 0.
		JniReport.reportTimeVal((short) 12, timestampParts[0], timestampParts[1]);

		sb.append("cmd=" + reportCmd + "\r\n");
		// The cmd is narrowed to short before it reaches the native reporter.
		s.getJniReport().setCommand((short) reportCmd);
		
		int network_status;
		int mediaType;
		
		// Each case writes its own fields, and in most of them a key is sent only when the map
		// contains it. Cases 6 and 7 also require some keys outright. Every handled case ends by
		// sending SystemInfo.getNetworkType under tag 72.
		switch (reportCmd) {
		// Play-count report, where every key is optional. vodf is sent here as a string but parsed
		// as an int in case 8, so a vodf value has to be numeric for on-demand reports to go out.
		case 13:{
			Logger.log("", 0, Logger.LEVEL_DEBUG, "播放量上报(P2P)", "开始P2P上报");
			
			// The carrier type is read again here, separately from the header's updateNetworkType
			// call, and sent as a raw value.
			int netType = SystemInfo.getNetworkCarrierType(AppConfig.getContext());
			s.getJniReport().reportIntValue((short) 211, netType);
			
			if(statReportProperties.containsKey("play_url")){
				String play_url = statReportProperties.get("play_url");
				sb.append("[播放量上报]播放地址="+play_url+"\r\n");
				s.getJniReport().reportStringValue((short) 215, play_url);
			}

			if(statReportProperties.containsKey("vod_type")){
				int vod_type = Integer.parseInt(statReportProperties.get("vod_type"));
				sb.append("[播放量上报]节目类型="+vod_type+"\r\n");
				s.getJniReport().reportIntValue((short) 17, vod_type);
			}
			
			if(statReportProperties.containsKey("video_type")){
				int video_type = Integer.parseInt(statReportProperties.get("video_type"));
				s.getJniReport().reportIntValue((short) 530, video_type);
			}
			
			
			if(statReportProperties.containsKey("play_source")){
				int play_source = Integer.parseInt(statReportProperties.get("play_source"));
				s.getJniReport().reportIntValue((short) 21, play_source);
			}

			if(statReportProperties.containsKey("vodf")){
				String vodf = statReportProperties.get("vodf");
				s.getJniReport().reportStringValue((short) 20, vodf);
			}
			
			// The key is matched exactly as it is spelled, ablum, here and in case 8.
			if(statReportProperties.containsKey("ablum")){
				String ablum = statReportProperties.get("ablum");
				s.getJniReport().reportStringValue((short) 31, ablum);
			}

			if(statReportProperties.containsKey("vid")){
				String vid = statReportProperties.get("vid");
				sb.append("[播放量上报]视频vid="+vid+"\r\n");
				s.getJniReport().reportStringValue((short) 19,vid);
			}
			
			if(statReportProperties.containsKey("cdnid")){
				int cdnid = Integer.parseInt(statReportProperties.get("cdnid"));
				s.getJniReport().reportIntValue((short) 16,cdnid);
			}
            
			// In this case report_type goes to tag 1301. Case 32 writes the same key under a
			// different tag.
			if(statReportProperties.containsKey("report_type")){
				int report_type = Integer.parseInt(statReportProperties.get("report_type"));
				s.getJniReport().reportIntValue((short) 1301,report_type);
			}
			
			if(statReportProperties.containsKey("ad_report_status")){
				int ad_report_status = Integer.parseInt(statReportProperties.get("ad_report_status"));
				sb.append("[播放量上报]广告上报状态="+ ad_report_status + "\r\n");
				s.getJniReport().reportIntValue((short) 1306,ad_report_status);
			}

			
			if(statReportProperties.containsKey("getvinfo_errcode")){
				int getvinfo_errcode = Integer.parseInt(statReportProperties.get("getvinfo_errcode"));
				sb.append("[播放量上报]geturl状态码="+ getvinfo_errcode + "\r\n");
				s.getJniReport().reportIntValue((short) 1304,getvinfo_errcode);
			}
			
			
			// play_status and the ad fields that follow go into the same tags in cases 8 and 9, so
			// the three reports stay aligned on these keys.
			if(statReportProperties.containsKey("play_status")){
				int play_status = Integer.parseInt(statReportProperties.get("play_status"));
				sb.append("[播放量上报][播放状态]="+play_status+"\r\n");
				s.getJniReport().reportIntValue((short) 10001, play_status);
			}
			
			
			
			if(statReportProperties.containsKey("adcall")){
				int adcall = Integer.parseInt(statReportProperties.get("adcall"));
				sb.append("[播放量上报][是否发起广告请求]="+adcall+"\r\n");
				s.getJniReport().reportIntValue((short) 10002, adcall);
			}
			
			
			if(statReportProperties.containsKey("ad_time")){
				int ad_time = Integer.parseInt(statReportProperties.get("ad_time"));
                s.getJniReport().reportIntValue((short) 10003, ad_time);
			}
			
			if(statReportProperties.containsKey("ad_play_time")){
				int ad_play_time = Integer.parseInt(statReportProperties.get("ad_play_time"));
                s.getJniReport().reportIntValue((short) 10004, ad_play_time);
			}
			
			
			if(statReportProperties.containsKey("skip_ad_flag")){
				int skip_ad_flag = Integer.parseInt(statReportProperties.get("skip_ad_flag"));
				sb.append("[播放量上报][是否点击跳过]="+skip_ad_flag+"\r\n");
				s.getJniReport().reportIntValue((short) 5101, skip_ad_flag);
			}
			
			
			if(statReportProperties.containsKey("click_ad_detail_flag")){
				int click_ad_detail_flag = Integer.parseInt(statReportProperties.get("click_ad_detail_flag"));
				sb.append("[播放量上报][是否点击广告详情]="+click_ad_detail_flag+"\r\n");
				s.getJniReport().reportIntValue((short) 5102, click_ad_detail_flag);
			}
			
			// serial_number is an int sent under tag 1308. play_serial_number, further down, is a
			// separate string key sent under tag 1318.
			if(statReportProperties.containsKey("serial_number")){
				int serial_number = Integer.parseInt(statReportProperties.get("serial_number"));
				sb.append("[播放量上报][上报序列号]="+serial_number+"\r\n");
				s.getJniReport().reportIntValue((short) 1308, serial_number);
			}
			
			if(statReportProperties.containsKey("hot_play_flag")){
				int hot_play_flag = Integer.parseInt(statReportProperties.get("hot_play_flag"));
				sb.append("[播放量上报][是否热点播放]="+hot_play_flag+"\r\n");
				s.getJniReport().reportIntValue((short) 1307, hot_play_flag);
			}
			
			
			if(statReportProperties.containsKey("th3_client_id")){
				String th3_client_id = statReportProperties.get("th3_client_id");
				sb.append("[播放量上报][第三方渠道ID]="+th3_client_id+"\r\n");
				s.getJniReport().reportStringValue((short) 1309, th3_client_id);
			}
			
			if(statReportProperties.containsKey("th3_netid")){
				String th3_netid = statReportProperties.get("th3_netid");
				sb.append("[播放量上报][第三方网络ID]="+th3_netid+"\r\n");
				s.getJniReport().reportStringValue((short) 1310, th3_netid);
			}
			
			if(statReportProperties.containsKey("th3_devid")){
				String th3_devid = statReportProperties.get("th3_devid");
				sb.append("[播放量上报][第三方设备ID]="+th3_devid+"\r\n");
				s.getJniReport().reportStringValue((short) 1311, th3_devid);
			}
			
			if(statReportProperties.containsKey("th3_vid")){
				String th3_vid = statReportProperties.get("th3_vid");
				sb.append("[播放量上报][第三方视频ID]="+th3_vid+"\r\n");
				s.getJniReport().reportStringValue((short) 1312, th3_vid);
			}
			
			if(statReportProperties.containsKey("source_type")){
				int source_type = Integer.parseInt(statReportProperties.get("source_type"));
				s.getJniReport().reportIntValue((short) 1313, source_type);
			}
			
			
			if(statReportProperties.containsKey("biz_type")){
				// Unlike most fields in this case, a bad biz_type does not abort the report. The
				// failure is logged and -1 is sent in its place.
				int playerChannelID = -1;
				try {
					playerChannelID = Integer.parseInt(statReportProperties.get("biz_type"));
				} catch (Exception e) {
					Logger.log("", 1264, Logger.LEVEL_ERROR, "播放量上报", " throws exception in parsing player channel id");
				}
				sb.append("[播放量上报][业务类型]="+playerChannelID+"\r\n");
				s.getJniReport().reportIntValue((short) 80, playerChannelID);
			}
			
			if(statReportProperties.containsKey("sdk_package")){
				String sdk_package = statReportProperties.get("sdk_package");
				s.getJniReport().reportStringValue((short) 74, sdk_package);
			}
			
			if(statReportProperties.containsKey("ssid")){
				String ssid = statReportProperties.get("ssid");
				s.getJniReport().reportStringValue((short) 1316, ssid);
			}
			if(statReportProperties.containsKey("bssid")){
				String bssid = statReportProperties.get("bssid");
				s.getJniReport().reportStringValue((short) 1317, bssid);
			}
			if(statReportProperties.containsKey("requestid")){
				String requestid = statReportProperties.get("requestid");
				sb.append("[播放量上报][requestid]=" + requestid + "\r\n");
				s.getJniReport().reportStringValue((short) 1315, requestid);
			}
			
			if (statReportProperties.containsKey("extraInfo")) {
				String playerExtraInfo = statReportProperties
						.get("extraInfo");
				s.getJniReport().reportStringValue((short) 76,
						playerExtraInfo);
			}

			if (statReportProperties.containsKey("play_serial_number")) {
				String serial_number = statReportProperties.get("play_serial_number");
				sb.append("[播放量上报]play_serial_number=" + serial_number + "\r\n");
				s.getJniReport().reportStringValue((short) 1318, serial_number);
			}
			
			if (statReportProperties.containsKey("retry_type")) {
				int retry_type = Integer.parseInt(statReportProperties.get("retry_type"));
				s.getJniReport().reportIntValue((short) 1319, retry_type);
			}
			
			if (statReportProperties.containsKey("is_vip")) {
				// A malformed is_vip is logged and sent as 0 rather than throwing.
				int is_vip = 0;
				try {
					is_vip = Integer.parseInt(statReportProperties.get("is_vip"));
				} catch (Exception e) {
					Logger.log("", 1264, Logger.LEVEL_ERROR, "播放量上报", " throws exception in parsing KEY_IS_VIP");
				}
				sb.append("[播放量上报][是否是会员]="+is_vip+"\r\n");
				s.getJniReport().reportIntValue((short) 5121, is_vip);
			}
			
			// 网络连通时为1，否则为2
			network_status = SystemInfo.isNetworkConnected(AppConfig.getContext()) ? 1 : 2;
			// The connectivity flag computed on the line above goes out under tag 23 before
			// network_status is reused.
			s.getJniReport().reportIntValue((short) 23,network_status);

			// The media type comes from AppConfig, not from the map.
			mediaType = AppConfig.getMediaType();
			s.getJniReport().reportIntValue(
					(short) 1320, mediaType);
			
			// network_status is reused here for the network type, replacing the connectivity flag
			// that was already sent.
			network_status = SystemInfo.getNetworkType(AppConfig.getContext());
			s.getJniReport().reportIntValue((short) 72, network_status);
			break;
		}
		// Snapshot report. Every key is optional, and all of them are parsed as ints except
		// snap_format. The keys match exactly as written, including snap_heigth.
		case 14:{
			Logger.log("", 0, Logger.LEVEL_DEBUG, "截图质量上报(P2P)", "开始P2P上报");
			if(statReportProperties.containsKey("snap_format")){
				String snap_format= statReportProperties.get("snap_format");
				s.getJniReport().reportStringValue((short) 1,snap_format);
			}
			
			if(statReportProperties.containsKey("snap_width")){
				int snap_width = Integer.parseInt(statReportProperties.get("snap_width"));
				s.getJniReport().reportIntValue((short) 2, snap_width);
			}
			
			if(statReportProperties.containsKey("snap_heigth")){
				int snap_heigth = Integer.parseInt(statReportProperties.get("snap_heigth"));

				s.getJniReport().reportIntValue((short) 3, snap_heigth);
			}
			
			if(statReportProperties.containsKey("snap_errcode")){
				int snap_errcode = Integer.parseInt(statReportProperties.get("snap_errcode"));
				s.getJniReport().reportIntValue((short) 4, snap_errcode);
			}
			
			if(statReportProperties.containsKey("snap_duration")){
				int snap_duration = Integer.parseInt(statReportProperties.get("snap_duration"));
				s.getJniReport().reportIntValue((short) 5, snap_duration);
			}
			
			if(statReportProperties.containsKey("snap_filesize")){
				int snap_filesize = Integer.parseInt(statReportProperties.get("snap_filesize"));
				s.getJniReport().reportIntValue((short) 6, snap_filesize);
			}
			
			if(statReportProperties.containsKey("snap_source")){
				int snap_source = Integer.parseInt(statReportProperties.get("snap_source"));
				s.getJniReport().reportIntValue((short) 7, snap_source);
			}
			
			// As in case 13, a malformed biz_type is sent as -1 instead of aborting the report.
			if(statReportProperties.containsKey("biz_type")){
				int playerChannelID = -1;
				try {
					playerChannelID = Integer.parseInt(statReportProperties.get("biz_type"));
				} catch (Exception e) {
					Logger.log("", 1264, Logger.LEVEL_ERROR, "截图质量上报", " throws exception in parsing player channel id");
				}
				sb.append("[[截图质量上报][业务类型]="+playerChannelID+"\r\n");
				
				s.getJniReport().reportIntValue((short) 80, playerChannelID);	
		     }
			
			if (statReportProperties.containsKey("extraInfo")) {
				String playerExtraInfo = statReportProperties
						.get("extraInfo");
				s.getJniReport().reportStringValue((short) 76,
						playerExtraInfo);
			}
			
			if (statReportProperties.containsKey("play_serial_number")) {
				String serial_number = statReportProperties.get("play_serial_number");
				s.getJniReport().reportStringValue((short) 1318, serial_number);
			}
			
			// This report has no connectivity flag. Only the network type is appended.
			network_status = SystemInfo.getNetworkType(AppConfig.getContext());
			s.getJniReport().reportIntValue((short) 72, network_status);
			break;
		}
		// Ad-event report with no required keys. report_type here goes to tag 3201, unlike its tag
		// in cases 13 and 9. play_source, video_type and vid use the same tags as in case 13.
		case 32:{
			// 上报广告信息
			Logger.log("", 0, Logger.LEVEL_DEBUG, "广告事件上报(P2P)", "开始P2P上报");
			if (statReportProperties.containsKey("report_type")) {
				int reportType = Integer.parseInt(statReportProperties.get("report_type"));
				s.getJniReport().reportIntValue((short) 3201, reportType);
			}
			
			if (statReportProperties.containsKey("duration")) {
				int duration = Integer.parseInt(statReportProperties.get("duration"));
				s.getJniReport().reportIntValue((short) 3202, duration);
			}
			
			if (statReportProperties.containsKey("play_source")) {
				int play_source = Integer.parseInt(statReportProperties.get("play_source"));
				s.getJniReport().reportIntValue((short) 21, play_source);
			}
			
			if (statReportProperties.containsKey("video_type")) {
				int video_type = Integer.parseInt(statReportProperties.get("video_type"));
				s.getJniReport().reportIntValue((short) 530, video_type);
			}
			
			// errcode is the only field in this case that is also written to the trace.
			if (statReportProperties.containsKey("errcode")) {
				int errcode = Integer.parseInt(statReportProperties.get("errcode"));
				sb.append("[广告事件上报]错误码="+errcode+"\r\n");
				s.getJniReport().reportIntValue((short) 3203, errcode);
			}
			if (statReportProperties.containsKey("serial_number")) {
				int serial_number = Integer.parseInt(statReportProperties.get("serial_number"));
				s.getJniReport().reportIntValue((short) 1308, serial_number);
			}
			if(statReportProperties.containsKey("play_url")){
				String play_url = statReportProperties.get("play_url");
				s.getJniReport().reportStringValue((short) 215,play_url);
		    }
			
			if(statReportProperties.containsKey("ad_time")){
				int ad_time = Integer.parseInt(statReportProperties.get("ad_time"));
				sb.append("[广告事件上报]广告总时长="+ad_time+"\r\n");
				s.getJniReport().reportIntValue((short) 10003, ad_time);
			}
			
			
			if(statReportProperties.containsKey("ad_play_time")){
				int ad_play_time = Integer.parseInt(statReportProperties.get("ad_play_time"));
				sb.append("[广告事件上报]广告实际播放时长="+ad_play_time+"\r\n");
				s.getJniReport().reportIntValue((short) 10004, ad_play_time);
			}
			
			if(statReportProperties.containsKey("vid")){
				String vid = statReportProperties.get("vid");
				sb.append("[广告事件上报]视频vid]="+vid+"\r\n");
				s.getJniReport().reportStringValue((short) 19, vid);
			}
			
			// ad_use_p2p and ad_type are plain ints with no fallback, so a malformed value aborts
			// the report.
			if(statReportProperties.containsKey("ad_use_p2p")){
				int ad_use_p2p = Integer.parseInt(statReportProperties.get("ad_use_p2p"));
				s.getJniReport().reportIntValue((short) 3204,ad_use_p2p);
			}
	       if(statReportProperties.containsKey("ad_type")){
			    int ad_type = Integer.parseInt(statReportProperties.get("ad_type"));
			    s.getJniReport().reportIntValue((short) 3205,ad_type);
			} 

		   // biz_type is parsed with the same -1 fallback, but in this case it is not traced.
		   if(statReportProperties.containsKey("biz_type")){
				int playerChannelID = -1;
				try {
		   			playerChannelID = Integer.parseInt(statReportProperties.get("biz_type"));
		   		} catch (Exception e) {
		   			Logger.log("", 1264, Logger.LEVEL_ERROR, "广告事件上报", " throws exception in parsing player channel id");
		   		}
				s.getJniReport().reportIntValue((short) 80, playerChannelID);	
		   }
	       if(statReportProperties.containsKey("sdk_package")){
				String sdk_package = statReportProperties.get("sdk_package");
				s.getJniReport().reportStringValue((short) 74, sdk_package);
			}
	       if (statReportProperties.containsKey("extraInfo")) {
				String playerExtraInfo = statReportProperties
						.get("extraInfo");
				s.getJniReport().reportStringValue((short) 76,
						playerExtraInfo);
			}
	       if (statReportProperties.containsKey("play_serial_number")) {
				String serial_number = statReportProperties.get("play_serial_number");
				s.getJniReport().reportStringValue((short) 1318, serial_number);
			}
		    network_status = SystemInfo.getNetworkType(AppConfig.getContext());
		    s.getJniReport().reportIntValue((short) 72, network_status);
		    break;
		}
		// Module-timing report. moduleId and connectionDuration are read without a containsKey
		// check, so a map that lacks either one throws and nothing is sent. reportModuleDuration
		// always supplies both.
		case 6:{
			Properties properties = new Properties();
			sb.append("模块耗时\r\n");
			int module_id = Integer.parseInt(statReportProperties.get("moduleId"));
			sb.append("moduleId=" + module_id + "\r\n");
			s.getJniReport().reportIntValue((short) 140, module_id);
			properties.put("module_id", module_id);
			
			int connection_duration = Integer.parseInt(statReportProperties.get("connectionDuration"));
			sb.append("ConnectionDuration=" + connection_duration + "\r\n");
			s.getJniReport().reportIntValue((short) 144, connection_duration);
			properties.put("conn_time", connection_duration);
			// readDataDuration is optional here, although reportModuleDuration always adds it.
			if (statReportProperties.containsKey("readDataDuration")) {
				int read_data_duration = Integer.parseInt(statReportProperties.get("readDataDuration"));
				sb.append("ReadDataDuration=" + read_data_duration + "\r\n");
				s.getJniReport().reportIntValue((short) 141, read_data_duration);
				properties.put("req_duration",read_data_duration);
			}

			if (statReportProperties.containsKey("requestUrl")) {
				String request_url = statReportProperties.get("requestUrl");
				sb.append("RequestUrl=" + request_url + "\r\n");
				s.getJniReport().reportStringValue((short) 142, request_url);
				// Properties is a Hashtable and throws on a null value, so a null or empty URL is
				// stored as an empty string.
				properties.put("req_url",TextUtils.isEmpty(request_url)?"":request_url);

				// The IP lookup is skipped for an empty URL. For a non-empty URL, whatever
				// getIpFromUrl returns is sent, and it is normalized to an empty string only when
				// stored in properties.
				if (!TextUtils.isEmpty(request_url)) {
					String request_ip = NetworkHelper.getIpFromUrl(request_url);
					sb.append("RequestIp=" + request_ip + "\r\n");
					s.getJniReport().reportStringValue((short) 143, request_ip);
					properties.put("svr_ip",TextUtils.isEmpty(request_ip)?"":request_ip);
				}
			}
			if (statReportProperties.containsKey("startOrExit")) {
				int start_or_exit = Integer.parseInt(statReportProperties.get("startOrExit"));
				s.getJniReport().reportIntValue((short) 8, start_or_exit);
				// A value of 1 is traced as a cold start, and any other value as a switch from
				// background to foreground.
				sb.append(1 == start_or_exit?"全新启动\r\n":"后台切换到前台\r\n");
				properties.put("action_type",start_or_exit);
			}
			if(statReportProperties.containsKey("externApp"))
			{
				String external_app = statReportProperties.get("externApp");
				sb.append("external APP=" + external_app + "\r\n");
				s.getJniReport().reportStringValue((short) 451, external_app);	
				properties.put("call_type",TextUtils.isEmpty(external_app)?"":external_app);
			}
			// retryTimes has no containsKey check. It goes through MediaUtils.parseInt with 0 as
			// the second argument instead of Integer.parseInt, is sent under tag 698, and is
			// stored in properties under video_type.
			int nVideoType = MediaUtils.parseInt(statReportProperties.get("retryTimes"),0);
			sb.append("RetryTimes=" + nVideoType + "\r\n");
			s.getJniReport().reportIntValue((short) 698, nVideoType);
			properties.put("video_type",nVideoType);
			
			if (statReportProperties.containsKey("totalDuration")) {
				int total_dur = Integer.parseInt(statReportProperties.get("totalDuration"));
				sb.append("totalDuration=" + total_dur + "\r\n");
				s.getJniReport().reportIntValue((short) 146, total_dur);
				properties.put("active_time",total_dur);
			}
			
		   // biz_type falls back to -1 on a bad value, as in the other cases, and is also copied
		   // into properties.
		   if(statReportProperties.containsKey("biz_type")){
   			int playerChannelID = -1;
   			try {
   				playerChannelID = Integer.parseInt(statReportProperties.get("biz_type"));
   			} catch (Exception e) {
   				Logger.log("", 1264, Logger.LEVEL_ERROR, "请求耗时上报"," throws exception in parsing player channel id");
   			}
   			sb.append("[请求耗时上报][业务类型]="+playerChannelID+"\r\n");
   			
   			s.getJniReport().reportIntValue((short) 80, playerChannelID);	
   			properties.put("biz_type",playerChannelID);
		   }
		   
		  // confid and player_confid each fall back to 0 on a bad value. Only player_confid is
		  // traced.
		  if(statReportProperties.containsKey("confid")){
			  int confid = 0;
			  try{
			  confid = Integer.parseInt(statReportProperties.get("confid"));
			  }catch(Exception e){
				 Logger.log("", 1264, Logger.LEVEL_ERROR, "请求耗时上报", " throws exception in parsing player channel id");
			  }
			  s.getJniReport().reportIntValue((short) 73,confid);
		  }
		  
		  if(statReportProperties.containsKey("player_confid")){
			  int confid = 0;
			  try{
			  confid = Integer.parseInt(statReportProperties.get("player_confid"));
			  }catch(Exception e){
				  Logger.log("", 1264, Logger.LEVEL_ERROR, "请求耗时上报", " throws exception in parsing KEY_PLAYER_CONF_ID");
			  }
			  sb.append("[请求耗时上报][播放器配置id]="+confid+"\r\n");
			  s.getJniReport().reportIntValue((short) 75,confid);
		  }
		  
		  if(statReportProperties.containsKey("extraInfo")){
				String playerExtraInfo = statReportProperties.get("extraInfo");
				sb.append("[请求耗时上报][播放器额外信息]="+playerExtraInfo+"\r\n");
				s.getJniReport().reportStringValue((short) 76, playerExtraInfo);
		  }
		  // The network type is both traced and stored in properties in this case.
		  network_status = SystemInfo.getNetworkType(AppConfig.getContext());
		  sb.append("移动网络类型=" + network_status + "\r\n");
		  s.getJniReport().reportIntValue((short) 72, network_status);
		  properties.put("mobile_network_type",network_status);
		  break;
		}
		// Module-exception report. ExceptionModuleId and ExcptionErrorno, spelled exactly as
		// reportException spells them, are required. The string fields are checked with
		// TextUtils.isEmpty, which also accepts null, so reportException can pass a null URL or
		// description.
		case 7:{
			Properties properties = new Properties();
			sb.append("模块异常\r\n");
			int module_id = Integer.parseInt(statReportProperties.get("ExceptionModuleId"));
			sb.append("ExceptionMoudleId=" + module_id + "\r\n");
			s.getJniReport().reportIntValue((short) 300, module_id);
			properties.put("module_id", module_id);
			
			int errorno = Integer.parseInt(statReportProperties.get("ExcptionErrorno"));
			sb.append("ExceptionErrorNo=" + errorno + "\r\n");
			s.getJniReport().reportIntValue((short) 299, errorno);
			properties.put("err_code", errorno);
			
			String request_url = statReportProperties.get("ExceptionRequestUrl");
			if (!TextUtils.isEmpty(request_url)) {
				sb.append("ExceptionRequestUrl=" + request_url + "\r\n");
				s.getJniReport().reportStringValue((short) 301, request_url);
				properties.put("req_url",TextUtils.isEmpty(request_url)?"":request_url);
				// Unlike case 6, the resolved IP is sent only when it is non-empty.
				String request_ip = NetworkHelper.getIpFromUrl(request_url);
				if (!TextUtils.isEmpty(request_ip)) {
					sb.append("RequestIp=" + request_ip + "\r\n");
					s.getJniReport().reportStringValue((short) 143, request_ip);
					properties.put("svr_ip",TextUtils.isEmpty(request_ip)?"":request_ip);
				}
			}
			
			String description = statReportProperties.get("ExceptionDescription");
			if (!TextUtils.isEmpty(description)) {
				sb.append("ExceptionDesc=" + description + "\r\n");
				s.getJniReport().reportStringValue((short) 302, description);
				properties.put("exception_desc",TextUtils.isEmpty(description)?"":description);
			}
			
			// is_last is sent as a string, just as reportException stored it, without being
			// parsed.
			String is_last = statReportProperties.get("ExceptionIsLast");
			if (!TextUtils.isEmpty(is_last)) {
				sb.append("ExceptionIsLast=" + is_last + "\r\n");
				s.getJniReport().reportStringValue((short) 4101, is_last);
			}
			
			if(statReportProperties.containsKey("biz_type")){
				int playerChannelID = -1;
				try {
					playerChannelID = Integer.parseInt(statReportProperties.get("biz_type"));
				} catch (Exception e) {
					Logger.log("", 1264, Logger.LEVEL_ERROR, "请求异常上报"," throws exception in parsing player channel id");
				}
				s.getJniReport().reportIntValue((short) 80, playerChannelID);	
				properties.put("biz_type",playerChannelID);
			}
			
			// A bad confid is logged and sent as 0.
			if(statReportProperties.containsKey("confid")){
				int confid = 0;
				try{
					confid = Integer.parseInt(statReportProperties.get("confid"));
				}catch(Exception e){
					Logger.log("", 1264, Logger.LEVEL_ERROR, "请求异常上报", " throws exception in parsing player channel id");
				}
				sb.append("[请求异常上报][getmfomt配置id]="+confid+"\r\n");
				s.getJniReport().reportIntValue((short) 73,confid);
			}
			
			if(statReportProperties.containsKey("player_confid")){
				int confid = 0;
				try{
					confid = Integer.parseInt(statReportProperties.get("player_confid"));
				}catch(Exception e){
					Logger.log("", 1264, Logger.LEVEL_ERROR, "请求异常上报", " throws exception in parsing KEY_PLAYER_CONF_ID");
				}
				sb.append("[请求异常上报][播放器配置id]="+confid+"\r\n");
				s.getJniReport().reportIntValue((short) 75,confid);
			}
			
			if(statReportProperties.containsKey("extraInfo")){
				String playerExtraInfo = statReportProperties.get("extraInfo");
				sb.append("[请求异常上报][播放器额外信息]="+playerExtraInfo+"\r\n");
				s.getJniReport().reportStringValue((short) 76, playerExtraInfo);
			}
			network_status = SystemInfo.getNetworkType(AppConfig.getContext());
			s.getJniReport().reportIntValue((short) 72, network_status);
			properties.put("mobile_network_type",network_status);
			break;
		}
		// On-demand quality report. It mixes map fields with timing pairs read from the native
		// reporter and with Wi-Fi and carrier values read at send time.
		case 8:{
			Logger.log("Statistic.java", 1404, Logger.LEVEL_DEBUG, "Statistic", "点播播放质量上报");	
			sb.append("点播上报具体值\r\n");
			
			if(statReportProperties.containsKey("play")){
				int play = Integer.parseInt(statReportProperties
						.get("play"));
				s.getJniReport().reportIntValue((short) 209, play);
			}
			if(statReportProperties.containsKey("seek_count")){
				int seek_count = Integer.parseInt(statReportProperties.get("seek_count"));
				s.getJniReport().reportIntValue((short) 205,seek_count);
			}
			if(statReportProperties.containsKey("seek_time")){
				int seek_time = Integer.parseInt(statReportProperties.get("seek_time"));
				s.getJniReport().reportIntValue((short) 206,seek_time);
			}
			// block_d is sent only when it is both present and non-empty, so an empty value is
			// dropped rather than sent blank.
			if(statReportProperties.containsKey("block_d")){
				String block_d = statReportProperties.get("block_d");
				if (!TextUtils.isEmpty(block_d)) {
					s.getJniReport().reportStringValue(
							(short) 225, block_d);
				}
			}
			if(statReportProperties.containsKey("play_source")){
				int play_source = Integer.parseInt(statReportProperties.get("play_source"));
				s.getJniReport().reportIntValue((short) 21, play_source);
			}
			if(statReportProperties.containsKey("play_url")){
				String play_url = statReportProperties.get("play_url");
				s.getJniReport().reportStringValue((short) 215,play_url);
		    } 
			if(statReportProperties.containsKey("vid")){
				String vid = statReportProperties.get("vid");
				sb.append("[视频vid]vid="+vid+"\r\n");
				s.getJniReport().reportStringValue((short) 19, vid);
			}
			
			if(statReportProperties.containsKey("block_count")){
				int block_count = Integer.parseInt(statReportProperties
						.get("block_count"));
				s.getJniReport().reportIntValue((short) 200, block_count);
			}

			if(statReportProperties.containsKey("block_time")){
				int block_time = Integer.parseInt(statReportProperties
						.get("block_time"));
				s.getJniReport().reportIntValue((short) 202, block_time);
			}
			
			if(statReportProperties.containsKey("ptick")){
				int ptick = Integer.parseInt(statReportProperties
						.get("ptick"));
				s.getJniReport().reportIntValue((short) 15, ptick);
			}
			
			if(statReportProperties.containsKey("get_vinfo_t")){
				int get_vinfo_t = Integer.parseInt(statReportProperties
						.get("get_vinfo_t"));
				s.getJniReport().reportIntValue((short) 223, get_vinfo_t);
			}
			
			if(statReportProperties.containsKey("get_vkey_t")){
				int get_vkey_t = Integer.parseInt(statReportProperties
						.get("get_vkey_t"));
				s.getJniReport().reportIntValue((short) 224, get_vkey_t);
			}
			
			if(statReportProperties.containsKey("vtime")){
				int vtime = Integer.parseInt(statReportProperties
						.get("vtime"));
				s.getJniReport().reportIntValue((short) 226, vtime);
			}

			// Unlike case 13, vodf is parsed as an int here, so a non-numeric value aborts the
			// report.
			if(statReportProperties.containsKey("vodf")){
				int vodf = Integer.parseInt(statReportProperties.get("vodf"));
				s.getJniReport().reportIntValue((short) 20, vodf);
			}
			
			if(statReportProperties.containsKey("video_type")){
				int nVideoType = Integer.parseInt(statReportProperties.get("video_type"));
				s.getJniReport().reportIntValue((short) 530, nVideoType);
			}
			
			// Each timing pair below is sent only when the getter that gates it returns a positive
			// value. A zero or negative value skips that tag entirely rather than sending zeros.
			if (s.getJniReport().getStartTime() > 0) {
				long[] result = s.getJniReport().getDispatchTimes();
				JniReport.reportTimeVal((short) 14,result[0],result[1]);
			}
			
			if (s.getJniReport().getBufferTime() > 0) {
				long[] bufferTimes = s.getJniReport().getBufferTimes();
				JniReport.reportTimeVal((short) 203,bufferTimes[0],bufferTimes[1]);
			}
			
			if (s.getJniReport().getLoadTime() > 0) {
				long[] loadTimes = s.getJniReport().getLoadTimes();
				JniReport.reportTimeVal((short) 204,loadTimes[0],loadTimes[1]);
			}
			if (s.getJniReport().getPlayTime() > 0) {
				long[] playTimes = s.getJniReport().getRenderTimes();
				JniReport.reportTimeVal((short) 207,playTimes[0],playTimes[1]);
			}
			if (s.getJniReport().getWaitTime() > 0) {
				long[] waitTimes = s.getJniReport().getExtraTimes();
				JniReport.reportTimeVal((short) 27,waitTimes[0],waitTimes[1]);
			}
			if (s.getJniReport().getSeekTime() > 0) {
				long[] seektimes = s.getJniReport().getNetworkTimes();
				JniReport.reportTimeVal((short) 208,seektimes[0],seektimes[1]);
			}
			// These seven guarded reads run before resetAll, which comes right after this block.
			if (s.getJniReport().getDuration() > 0) {
				long[] devDur = s.getJniReport().getDecodeTimes();
				JniReport.reportTimeVal((short) 232,devDur[0],devDur[1]);
			}
			
			//全部状态上报后重置
			s.getJniReport().resetAll();
			
			
			if(statReportProperties.containsKey("media_size")){
				int media_size = Integer.parseInt(statReportProperties.get("media_size"));
				s.getJniReport().reportIntValue((short) 233,media_size);
			}
			if(statReportProperties.containsKey("use_dlna")){
				int use_dlna = Integer.parseInt(statReportProperties.get("use_dlna"));
				s.getJniReport().reportIntValue((short) 216,use_dlna);
			}
			if(statReportProperties.containsKey("cdnid")){
				int cdnid = Integer.parseInt(statReportProperties.get("cdnid"));
				s.getJniReport().reportIntValue((short) 16,cdnid);
			}
			if(statReportProperties.containsKey("err_code")){
				int err_code = Integer.parseInt(statReportProperties.get("err_code"));
				s.getJniReport().reportIntValue((short) 210,err_code);
			}
			if(statReportProperties.containsKey("def_switch")){
				int def_switch = Integer.parseInt(statReportProperties.get("def_switch"));
				s.getJniReport().reportIntValue((short) 227,def_switch);
			}
			if(statReportProperties.containsKey("def_switch_seq")){
				String def_switch_seq = statReportProperties.get("def_switch_seq");
				s.getJniReport().reportStringValue((short) 228,def_switch_seq);
			}
			if(statReportProperties.containsKey("d_data_size")){
				int d_data_size = Integer.parseInt(statReportProperties.get("d_data_size"));
				s.getJniReport().reportIntValue((short) 229,d_data_size);
			}
			if(statReportProperties.containsKey("vod_type")){
				int vod_type = Integer.parseInt(statReportProperties.get("vod_type"));
				s.getJniReport().reportIntValue((short) 17,vod_type);
			}
			if(statReportProperties.containsKey("sd_card")){
				int sd_card = Integer.parseInt(statReportProperties.get("sd_card"));
				s.getJniReport().reportIntValue((short) 28,sd_card);
			}
			if(statReportProperties.containsKey("pay_status")){
				int pay_status = Integer.parseInt(statReportProperties.get("pay_status"));
				s.getJniReport().reportIntValue((short) 30,pay_status);
			}
			if(statReportProperties.containsKey("skip")){
				int skip = Integer.parseInt(statReportProperties.get("skip"));
				s.getJniReport().reportIntValue((short) 230,skip);
			}
			if(statReportProperties.containsKey("pre_load")){
				int pre_load = Integer.parseInt(statReportProperties.get("pre_load"));
				s.getJniReport().reportIntValue((short) 231,pre_load);
			}
			if(statReportProperties.containsKey("down")){
				int down = Integer.parseInt(statReportProperties.get("down"));
				s.getJniReport().reportIntValue((short) 508,down);
			}
			
			if(statReportProperties.containsKey("net_ok")){
				int net = Integer.parseInt(statReportProperties.get("net_ok"));
				s.getJniReport().reportIntValue((short) 23,net);
		       }
			if(statReportProperties.containsKey("playno")){
				int playno = Integer.parseInt(statReportProperties.get("playno"));
				s.getJniReport().reportIntValue((short) 18,playno);
		       }
			// The Wi-Fi signal level and the carrier type come from the system at send time, not
			// from the map.
			int wifiRssi = SystemInfo.getWifiSignalLevel(AppConfig.getContext());
			s.getJniReport().reportIntValue((short) 212,wifiRssi);
			int netType = SystemInfo.getNetworkCarrierType(AppConfig.getContext());
			s.getJniReport().reportIntValue((short) 211,netType);
			if(statReportProperties.containsKey("ablum")){
				String ablum = statReportProperties.get("ablum");
				s.getJniReport().reportStringValue((short) 31,ablum);
			}
			if(statReportProperties.containsKey("player_type")){
				int player_type = Integer.parseInt(statReportProperties.get("player_type"));
				s.getJniReport().reportIntValue((short) 531,player_type);
			}
			if(statReportProperties.containsKey("getvinfo_errcode")){
				int getvinfo_errcode = Integer.parseInt(statReportProperties.get("getvinfo_errcode"));
				s.getJniReport().reportIntValue((short) 1304,getvinfo_errcode);
			}
			
			if(statReportProperties.containsKey("play_status")){
				int play_status = Integer.parseInt(statReportProperties.get("play_status"));
				s.getJniReport().reportIntValue((short) 10001, play_status);
			}
			
			
			if(statReportProperties.containsKey("adcall")){
				int adcall = Integer.parseInt(statReportProperties.get("adcall"));
				s.getJniReport().reportIntValue((short) 10002, adcall);
			}
			
			
			if(statReportProperties.containsKey("ad_play_step")){
				int adStep = Integer.parseInt(statReportProperties.get("ad_play_step"));
				s.getJniReport().reportIntValue((short) 1303, adStep);
			}
			
			if(statReportProperties.containsKey("ad_time")){
				int ad_time = Integer.parseInt(statReportProperties.get("ad_time"));
                s.getJniReport().reportIntValue((short) 10003, ad_time);
			}
			
			if(statReportProperties.containsKey("ad_play_time")){
				int ad_play_time = Integer.parseInt(statReportProperties.get("ad_play_time"));
                s.getJniReport().reportIntValue((short) 10004, ad_play_time);
			}
			
			
			if(statReportProperties.containsKey("skip_ad_flag")){
				int skip_ad_flag = Integer.parseInt(statReportProperties.get("skip_ad_flag"));
				s.getJniReport().reportIntValue((short) 5101, skip_ad_flag);
			}
			
			
			if(statReportProperties.containsKey("click_ad_detail_flag")){
				int click_ad_detail_flag = Integer.parseInt(statReportProperties.get("click_ad_detail_flag"));
				s.getJniReport().reportIntValue((short) 5102, click_ad_detail_flag);
			}
			
			if(statReportProperties.containsKey("player_inner_error")){
				int player_inner_error = Integer.parseInt(statReportProperties.get("player_inner_error"));
				s.getJniReport().reportIntValue((short) 5103, player_inner_error);
			}
			
			if(statReportProperties.containsKey("down_last_error")){
				int down_last_error = Integer.parseInt(statReportProperties.get("down_last_error"));
				s.getJniReport().reportIntValue((short) 5104, down_last_error);
			}
			if(statReportProperties.containsKey("proxy_ver")){
				String proxy_ver = statReportProperties.get("proxy_ver");
				s.getJniReport().reportStringValue((short) 5105, proxy_ver);
			}
			if(statReportProperties.containsKey("use_p2p")){
				int use_p2p = Integer.parseInt(statReportProperties.get("use_p2p"));
				s.getJniReport().reportIntValue((short) 5106, use_p2p);
			}
			if(statReportProperties.containsKey("cpu")){
				String cpu_info = statReportProperties.get("cpu");
				s.getJniReport().reportStringValue((short) 5109, cpu_info);
			}
			if (statReportProperties.containsKey("battery_start")) {
				int battery_start = Integer.parseInt(statReportProperties.get("battery_start"));
				s.getJniReport().reportIntValue((short) 5116, battery_start);
			}
			if (statReportProperties.containsKey("battery_stop")) {
				int battery_stop = Integer.parseInt(statReportProperties.get("battery_stop"));
				s.getJniReport().reportIntValue((short) 5117, battery_stop);
			}
			if (statReportProperties.containsKey("mma")) {
				int mma = Integer.parseInt(statReportProperties.get("mma"));
				s.getJniReport().reportIntValue((short) 5118, mma);
			}
			
			if (statReportProperties.containsKey("hot_play_flag")) {
				int hot_play_flag = Integer.parseInt(statReportProperties.get("hot_play_flag"));
				s.getJniReport().reportIntValue((short) 1307, hot_play_flag);
			}
			
			if(statReportProperties.containsKey("source_type")){
				int source_type = Integer.parseInt(statReportProperties.get("source_type"));
				s.getJniReport().reportIntValue((short) 1313, source_type);
			}
			
			if(statReportProperties.containsKey("ckey_ver")){
				int ckey_ver = Integer.parseInt(statReportProperties.get("ckey_ver"));
				s.getJniReport().reportIntValue((short) 1314, ckey_ver);
			}
			
			if(statReportProperties.containsKey("biz_type")){
				int playerChannelID = -1;
				try {
		   			playerChannelID = Integer.parseInt(statReportProperties.get("biz_type"));
		   		} catch (Exception e) {
		   			Logger.log("", 1264, Logger.LEVEL_ERROR, "点播上报", " throws exception in parsing player channel id");
		   		}
				sb.append("[点播上报][业务类型]="+playerChannelID+"\r\n");
				
				s.getJniReport().reportIntValue((short) 80, playerChannelID);	
			}
			
			// confid and player_confid fall back to 0 on a bad value, as they do in cases 6, 7 and
			// 9.
			if(statReportProperties.containsKey("confid")){
				int confid = 0;
				  try{
					  confid = Integer.parseInt(statReportProperties.get("confid"));
				  }catch(Exception e){
					  Logger.log("", 1264, Logger.LEVEL_ERROR, "点播上报", " throws exception in parsing player channel id");
				  }
				s.getJniReport().reportIntValue((short) 73,confid);
			}
			
			if(statReportProperties.containsKey("player_confid")){
				int confid = 0;
				  try{
					  confid = Integer.parseInt(statReportProperties.get("player_confid"));
				  }catch(Exception e){
					  Logger.log("", 1264, Logger.LEVEL_ERROR, "点播上报", " throws exception in parsing KEY_PLAYER_CONF_ID");
				  }
				  s.getJniReport().reportIntValue((short) 75,confid);
			}
			if(statReportProperties.containsKey("sdk_package")){
				String sdk_package = statReportProperties.get("sdk_package");
				s.getJniReport().reportStringValue((short) 74, sdk_package);
			}
			// From here on, each guarded field falls back to 0 when its value cannot be parsed,
			// instead of aborting the report.
			if(statReportProperties.containsKey("use_omx")){
				int use_openmax;
				try{
					use_openmax = Integer.parseInt(statReportProperties.get("use_omx"));
				}catch(Exception e){
					use_openmax = 0;
					Logger.log("", 1264, Logger.LEVEL_ERROR, "点播上报", " throws exception in parsing KEY_USEOMX");
				}
				s.getJniReport().reportIntValue((short) 5107,use_openmax);
			}
			if(statReportProperties.containsKey("use_omx_ret")){
				int OMX_resuit;
				try{
					OMX_resuit = Integer.parseInt(statReportProperties.get("use_omx_ret"));
				}catch(Exception e){
					OMX_resuit = 0;
					Logger.log("", 1264, Logger.LEVEL_ERROR, "点播上报", " throws exception in parsing KEY_USEOMXSUCCESS");
				}
				s.getJniReport().reportIntValue((short) 5108,OMX_resuit);
			}
			if(statReportProperties.containsKey("blocktime_1")){
				int blocktime_1;
				try{
					blocktime_1 = Integer.parseInt(statReportProperties.get("blocktime_1"));
				}catch(Exception e){
					blocktime_1 = 0;
				    Logger.log("", 1264, Logger.LEVEL_ERROR, "点播上报", " throws exception in parsing KEY_PLAYER_CONF_ID");
				}
				s.getJniReport().reportIntValue((short) 201,blocktime_1);
			}
			
			if(statReportProperties.containsKey("HaPlayerErrorCode")){
				int HaPlayerErrorCode;
				try{
					HaPlayerErrorCode = Integer.parseInt(statReportProperties.get("HaPlayerErrorCode"));
				}catch(Exception e){
					HaPlayerErrorCode = 0;
					Logger.log("", 1264, Logger.LEVEL_ERROR, "点播上报", " throws exception in parsing KEY_PLAYER_HA_ERROR_CODE");
				}
				s.getJniReport().reportIntValue((short) 5119,HaPlayerErrorCode);
			}
			
			// This is the only field parsed as a long, and it is sent through reportLongValue.
			if(statReportProperties.containsKey("averageCpuUsage")){
				long averageCpuUsage;
				try{
					averageCpuUsage = Long.parseLong(statReportProperties.get("averageCpuUsage"));
				}catch(Exception e){
					averageCpuUsage = 0;
					Logger.log("", 1264, Logger.LEVEL_ERROR, "点播上报", " throws exception in parsing KEY_AVERAGE_CPU_FREQ");
				}
				s.getJniReport().reportLongValue((short) 5120,averageCpuUsage);
			}
			
			if(statReportProperties.containsKey("extraInfo")){
				String playerExtraInfo = statReportProperties.get("extraInfo");
				s.getJniReport().reportStringValue((short) 76, playerExtraInfo);
			}
			
			if(statReportProperties.containsKey("phone_player_level")){
				int phonePlayerLevel;
				try {
					phonePlayerLevel = Integer.parseInt(statReportProperties.get("phone_player_level"));
				} catch (Exception e) {
					phonePlayerLevel = 0;
					Logger.log("", 1264, Logger.LEVEL_ERROR, "点播上报", " throws exception in parsing KEY_PLAYER_LEVEL");
				}
				s.getJniReport().reportIntValue((short) 81,phonePlayerLevel);
			}
			if(statReportProperties.containsKey("phone_dolby_level")){
				int phoneDolbyLevel;
				try {
					phoneDolbyLevel = Integer.parseInt(statReportProperties.get("phone_dolby_level"));
				} catch (Exception e) {
					phoneDolbyLevel = 0;
					Logger.log("", 1264, Logger.LEVEL_ERROR, "点播上报", " throws exception in parsing KEY_PHONE_DOLBY_LEVEL");
				}
				s.getJniReport().reportIntValue((short) 82,phoneDolbyLevel);
			}
			
			if (statReportProperties.containsKey("is_vip")) {
				int is_vip = 0;
				try {
					is_vip = Integer.parseInt(statReportProperties.get("is_vip"));
				} catch (Exception e) {
					Logger.log("", 1264, Logger.LEVEL_ERROR, "点播上报", " throws exception in parsing KEY_IS_VIP");
				}
				s.getJniReport().reportIntValue((short) 5121, is_vip);
			}
			if (statReportProperties.containsKey("play_serial_number")) {
				String serial_number = statReportProperties.get("play_serial_number");
				s.getJniReport().reportStringValue((short) 1318, serial_number);
			}
			if (statReportProperties.containsKey("retry_type")) {
				int retry_type = Integer.parseInt(statReportProperties.get("retry_type"));
				s.getJniReport().reportIntValue((short) 1319, retry_type);
			}
			// As in case 13, the media type and the network type close the report, and here the
			// media type is also traced.
			mediaType = AppConfig.getMediaType();
			sb.append("[点播上报]主登录类型=" + mediaType + "\r\n");
			s.getJniReport().reportIntValue(
					(short) 1320, mediaType);
			network_status = SystemInfo.getNetworkType(AppConfig.getContext());
	        s.getJniReport().reportIntValue((short) 72, network_status);
		    break;
			}
			// Live-playback report. play, block_count and block_time fall back to -1 on a bad
			// value, and get_vinfo_t uses a different tag than in case 8.
			case 9:{
			    Logger.log("Statistic.java", 0, Logger.LEVEL_DEBUG, "Statistic", "直播播放质量上报");
			
				// A play duration that cannot be parsed is sent as -1 rather than aborting the
				// report.
				if(statReportProperties.containsKey("play")){
					int play;
					try {
						play = Integer.parseInt(statReportProperties.get("play"));
					} catch (Exception e) {
						play = -1;
						Logger.log("Statistic.java", 1820, Logger.LEVEL_DEBUG, "Statistic", "解析播放时长出现异常");
					}
					s.getJniReport().reportIntValue((short) 209, play);
				}
			    
				// Only the dispatch timing pair is sent for live reports. The other pairs that
				// case 8 reads are not read here.
				if (s.getJniReport().getStartTime() > 0) {
			    long[] result = s.getJniReport().getDispatchTimes();

			      JniReport.reportTimeVal((short) 14, result[0], result[1]);
		      }
			   
			    if(statReportProperties.containsKey("max")){
			    	int max = Integer.parseInt(statReportProperties.get("max"));
			    	s.getJniReport().reportIntValue((short) 307,max);
			    }
			    
			    if(statReportProperties.containsKey("down")){
			    	int down = Integer.parseInt(statReportProperties.get("down"));
			    	s.getJniReport().reportIntValue((short) 305,down);
			    }
			    
			    if(statReportProperties.containsKey("ptick")){
			    	int ptick = Integer.parseInt(statReportProperties.get("ptick"));
			    	s.getJniReport().reportIntValue((short) 15, ptick);
			    }
			    
			    if(statReportProperties.containsKey("get_vinfo_t")){
			    	int get_vinfo_t = Integer.parseInt(statReportProperties.get("get_vinfo_t"));
			    	s.getJniReport().reportIntValue((short) 308, get_vinfo_t);
			    }
			    
			    if(statReportProperties.containsKey("prog")){
			    	String prog = statReportProperties.get("prog");
			    	sb.append("[节目ID]programId=" + prog + "\r\n");
			    	s.getJniReport().reportStringValue((short) 303,prog);
			    }
			    
			    if(statReportProperties.containsKey("ad")){
			    	int ad = Integer.parseInt(statReportProperties.get("ad"));
			    	s.getJniReport().reportIntValue((short) 306,ad);
			    }
			    
			    if(statReportProperties.containsKey("recnn")){
			    	int recnn = Integer.parseInt(statReportProperties.get("recnn"));
			    	s.getJniReport().reportIntValue((short) 309,recnn);
			    }
			    
			    if(statReportProperties.containsKey("blocking")){
			    	int blocking = Integer.parseInt(statReportProperties.get("blocking"));
			    	s.getJniReport().reportIntValue((short) 310,blocking);
			    }
			    
			    if(statReportProperties.containsKey("err_code")){
			    	int err_code = Integer.parseInt(statReportProperties.get("err_code"));
			    	sb.append("[播放错误码]palyerErrCode=" + err_code + "\r\n");
			    	s.getJniReport().reportIntValue((short) 304,err_code);
			    }
			    
			    if(statReportProperties.containsKey("cdnid")){
			    	int cdnid = Integer.parseInt(statReportProperties.get("cdnid"));
			    	s.getJniReport().reportIntValue((short) 16,cdnid);
			    }

			    if(statReportProperties.containsKey("getvinfo_errcode")){
			    	int getvinfo_errcode = Integer.parseInt(statReportProperties.get("getvinfo_errcode"));
			    	sb.append("[geturl状态]=" + getvinfo_errcode + "\r\n");
			    	s.getJniReport().reportIntValue((short) 1304,getvinfo_errcode);
			    }

				if(statReportProperties.containsKey("play_status")){
					int play_status = Integer.parseInt(statReportProperties.get("play_status"));
					s.getJniReport().reportIntValue((short) 10001, play_status);
				}
				
				
				if(statReportProperties.containsKey("adcall")){
					int adcall = Integer.parseInt(statReportProperties.get("adcall"));
					s.getJniReport().reportIntValue((short) 10002, adcall);
				}
				
				
				if(statReportProperties.containsKey("ad_time")){
					int ad_time = Integer.parseInt(statReportProperties.get("ad_time"));
					sb.append("[广告总时长]=" + ad_time + "\r\n");
	                s.getJniReport().reportIntValue((short) 10003, ad_time);
				}
				
				if(statReportProperties.containsKey("ad_play_time")){
					int ad_play_time = Integer.parseInt(statReportProperties.get("ad_play_time"));
					sb.append("[广告实际播放时长]=" + ad_play_time + "\r\n");
	                s.getJniReport().reportIntValue((short) 10004, ad_play_time);
				}
				
				
				if(statReportProperties.containsKey("skip_ad_flag")){
					int skip_ad_flag = Integer.parseInt(statReportProperties.get("skip_ad_flag"));
					s.getJniReport().reportIntValue((short) 5101, skip_ad_flag);
				}
				
				
				if(statReportProperties.containsKey("click_ad_detail_flag")){
					int click_ad_detail_flag = Integer.parseInt(statReportProperties.get("click_ad_detail_flag"));
					s.getJniReport().reportIntValue((short) 5102, click_ad_detail_flag);
				}
				
				if(statReportProperties.containsKey("player_inner_error")){
					int player_inner_error = Integer.parseInt(statReportProperties.get("player_inner_error"));
					sb.append("[播放器内部错误码]=" + player_inner_error + "\r\n");
					s.getJniReport().reportIntValue((short) 5103, player_inner_error);
				}
				
				if(statReportProperties.containsKey("down_last_error")){
					int down_last_error = Integer.parseInt(statReportProperties.get("down_last_error"));
					sb.append("[下载组件错误码]=" + down_last_error + "\r\n");
					s.getJniReport().reportIntValue((short) 5104, down_last_error);
				}
				if(statReportProperties.containsKey("proxy_ver")){
					String proxy_ver = statReportProperties.get("proxy_ver");
					s.getJniReport().reportStringValue((short) 5105, proxy_ver);
				}
				if(statReportProperties.containsKey("use_p2p")){
					int use_p2p = Integer.parseInt(statReportProperties.get("use_p2p"));
					s.getJniReport().reportIntValue((short) 5106, use_p2p);
				}
				if(statReportProperties.containsKey("cpu")){
					String cpu_info = statReportProperties.get("cpu");
					s.getJniReport().reportStringValue((short) 5109, cpu_info);
				}
				if (statReportProperties.containsKey("mma")) {
					int mma = Integer.parseInt(statReportProperties.get("mma"));
					s.getJniReport().reportIntValue((short) 5118, mma);
				}
			    if(statReportProperties.containsKey("block_count")){
			    	int block_count;
					try {
						block_count = Integer.parseInt(statReportProperties
								.get("block_count"));
					} catch (Exception e) {
						block_count = -1;
						Logger.log("Statistic.java", 1986, Logger.LEVEL_DEBUG, "Statistic", "[总的缓冲次数]解析时出现异常" + e.toString());
					}
			    	s.getJniReport().reportIntValue((short) 200,block_count);
			    }
			    
			    if(statReportProperties.containsKey("block_time")){
			    	int block_time;
					try {
						block_time = Integer.parseInt(statReportProperties
								.get("block_time"));
					} catch (Exception e) {
						block_time = -1;
						Logger.log("Statistic.java", 1999, Logger.LEVEL_DEBUG, "Statistic", "[总的缓冲缓冲时长]解析时出现异常" + e.toString());
					}
			    	s.getJniReport().reportIntValue((short) 202,block_time);
			    }
			    // The Wi-Fi level and carrier type are read at send time, exactly as in case 8.
			    int netStatus1 = SystemInfo.getWifiSignalLevel(AppConfig.getContext());
			    s.getJniReport().reportIntValue((short) 212,netStatus1);
			    int netStatus2 = SystemInfo.getNetworkCarrierType(AppConfig.getContext());
			    s.getJniReport().reportIntValue((short) 211,netStatus2);
			    
			    if(statReportProperties.containsKey("play_url")){
			    	String url = statReportProperties.get("play_url");
			    	sb.append("[直播上报]播放地址=" + url + "\r\n");
			    	s.getJniReport().reportStringValue((short) 215,url);
			    }
			    // svr_ip is taken from the map here, whereas cases 6 and 7 resolve the IP from a
			    // URL.
			    if(statReportProperties.containsKey("svr_ip")){
	            String svr_ip = statReportProperties.get("svr_ip");
			    s.getJniReport().reportStringValue((short) 143,svr_ip);
			    }
			    // -1 doubles as the parse-failure marker, so a caller-supplied -1 is dropped just
			    // like an unparsable value. For example, "3" is sent, while "x" and "-1" are not.
			    if(statReportProperties.containsKey("report_type")){
			    	int nReportType = -1;
		            try {
						nReportType = Integer.parseInt(statReportProperties
								.get("report_type"));
					} catch (Exception e) {
						nReportType = -1;
						Logger.log("Statistic.java", 1820, Logger.LEVEL_DEBUG,
								"Statistic", "解析上报类型时出现异常");
					}
					if (-1 != nReportType) {
						Logger.log("Statistic.java", 1830, Logger.LEVEL_DEBUG,
								"Statistic", "[直播上报]上报类型=" + nReportType);
		                s.getJniReport().reportIntValue((short) 1301, nReportType);
				    }
			      }

			   // biz_type falls back to -1 and is traced, as in case 13.
			   if(statReportProperties.containsKey("biz_type")){
		   		int playerChannelID = -1;
		   		try {
		   			playerChannelID = Integer.parseInt(statReportProperties.get("biz_type"));
		   		} catch (Exception e) {
		   			Logger.log("", 1264, Logger.LEVEL_ERROR, "直播上报", " throws exception in parsing KEY_BIZ_TYPE");
		   		}
				sb.append("[直播上报][业务类型]="+playerChannelID+"\r\n");
				s.getJniReport().reportIntValue((short) 80, playerChannelID);	
			   }
			  if(statReportProperties.containsKey("confid")){
		   		  int confid = 0;
		   		  try{
		   			  confid = Integer.parseInt(statReportProperties.get("confid"));
		   		  }catch(Exception e){
		   			  Logger.log("", 1264, Logger.LEVEL_ERROR, "直播上报", " throws exception in parsing KEY_CONF_ID");
		   		  }
		       	  s.getJniReport().reportIntValue((short) 73,confid);
			   }
			  
			  if(statReportProperties.containsKey("player_confid")){
		   		  int confid = 0;
		   		  try{
		   			  confid = Integer.parseInt(statReportProperties.get("player_confid"));
		   		  }catch(Exception e){
		   			  Logger.log("", 1264, Logger.LEVEL_ERROR, "直播上报", " throws exception in parsing KEY_PLAYER_CONF_ID");
		   		  }
		   		  s.getJniReport().reportIntValue((short) 75,confid);
			   }
			  
			  if(statReportProperties.containsKey("sdk_package")){
					String sdk_package = statReportProperties.get("sdk_package");
					s.getJniReport().reportStringValue((short) 74, sdk_package);
			   }
			  
				if(statReportProperties.containsKey("extraInfo")){
					String playerExtraInfo = statReportProperties.get("extraInfo");
					s.getJniReport().reportStringValue((short) 76, playerExtraInfo);
				}
					
				if(statReportProperties.containsKey("phone_player_level")){
					int phonePlayerLevel;
					try {
						phonePlayerLevel = Integer.parseInt(statReportProperties.get("phone_player_level"));
					} catch (Exception e) {
						phonePlayerLevel = 0;
						Logger.log("", 1264, Logger.LEVEL_ERROR, "直播上报", " throws exception in parsing KEY_PLAYER_LEVEL");
					}
					s.getJniReport().reportIntValue((short) 81,phonePlayerLevel);
				}
				if(statReportProperties.containsKey("phone_dolby_level")){
					int phoneDolbyLevel;
					try {
						phoneDolbyLevel = Integer.parseInt(statReportProperties.get("phone_dolby_level"));
					} catch (Exception e) {
						phoneDolbyLevel = 0;
						Logger.log("", 1264, Logger.LEVEL_ERROR, "直播上报", " throws exception in parsing KEY_PHONE_DOLBY_LEVEL");
					}
					s.getJniReport().reportIntValue((short) 82,phoneDolbyLevel);
				}
				if (statReportProperties.containsKey("play_serial_number")) {
					String serial_number = statReportProperties.get("play_serial_number");
					sb.append("[直播上报]play_serial_number=" + serial_number + "\r\n");
					s.getJniReport().reportStringValue((short) 1318, serial_number);
				}
				if (statReportProperties.containsKey("retry_type")) {
					int retry_type = Integer.parseInt(statReportProperties.get("retry_type"));
					s.getJniReport().reportIntValue((short) 1319, retry_type);
				}
				if (statReportProperties.containsKey("is_vip")) {
					int is_vip = 0;
					try {
						is_vip = Integer.parseInt(statReportProperties.get("is_vip"));
					} catch (Exception e) {
						Logger.log("", 1264, Logger.LEVEL_ERROR, "直播上报", " throws exception in parsing KEY_IS_VIP");
					}
					s.getJniReport().reportIntValue((short) 5121, is_vip);
				}

				// The media type and the network type close the live report, in the same order as
				// in case 8.
				mediaType = AppConfig.getMediaType();
				sb.append("[直播上报]主登录类型=" + mediaType + "\r\n");
				s.getJniReport().reportIntValue(
						(short) 1320, mediaType);
				network_status = SystemInfo.getNetworkType(AppConfig.getContext());
				s.getJniReport().reportIntValue(
						(short) 72, network_status);
				break;
			}
			default:
				sb.append("无此上报命令，不上报" + "\r\n");
		}
		
		// Runs after every cmd, including unknown ones. upc must be numeric, while a missing
		// upc_desc is passed on as null.
		if (statReportProperties.containsKey("upc")) {
			int upc = Integer.parseInt(statReportProperties.get("upc"));
			String upc_desc = statReportProperties.get("upc_desc");
			Logger.log("", 0, Logger.LEVEL_DEBUG, "[cmd ="+reportCmd + "]免流量上报", "免流量标志upc =" + upc + ", 免流量伪码值upc_desc = " + upc_desc);
			s.getJniReport().reportIntValue((short) 2001, upc);
			s.getJniReport().reportStringValue((short) 2002, upc_desc);
			
		}
		
		// The wall-clock time goes only into the trace. The timestamp tag sent to the server is
		// written by the reportTime call below.
		sb.append("ReportTimeStamp=" + System.currentTimeMillis() + "\r\n");
		
		// 上报时记录一次时间戳
		JniReport.reportTime((short) 29);
		//上报并分析上报结果
		int errno = s.getJniReport().report(HostConfig.statHost, HostConfig.statPort);
		
		// errno 0 means the report was sent. On failure, cmd 4 and 13 always get a second try on
		// the primary host and then one on the backup host, and cmd 8 gets the same only when
		// if_retry_vod_report is nonzero. Any other cmd fails after one attempt. Example: cmd 8
		// with the flag at 0 and errno 5 returns false after a single send, while with the flag at
		// 1 it makes up to three sends.
		if (errno != 0) {
			// The retry flag is read on every failed send, so a change in MediaPlayerConfig takes
			// effect on the next report.
			int if_retry_vod_report = MediaPlayerConfig.PlayerConfig.if_retry_vod_report; 
			if (4 == reportCmd || 13 == reportCmd || (8 == reportCmd && if_retry_vod_report != 0)) {
				// 先重试主域名，失败后再用备份域名
				errno = s.getJniReport().report(HostConfig.statHost, HostConfig.statPort);
				if (errno == 0) {
					sb.append(MediaUtils.formatTimestamp() + " resultCMD=" + reportCmd + 
					" p2p last report again succesfully=" + errno + "\r\n");
					Logger.log("Statistic.java", 0, Logger.LEVEL_DEBUG, "Statistic", "p2p last report again succesfully");
				} else {
					sb.append(MediaUtils.formatTimestamp() + " resultCMD=" + reportCmd + 
					" try again,report again Error,errno=" + errno + "\r\n");
					Logger.log("Statistic.java", 0, Logger.LEVEL_DEBUG, "Statistic", "p2p last report again Error,errno=" + errno + ",使用备份域名重试");
					// The backup host and port come from HostConfig. Only a failure here marks the
					// report as failed, which in turn lets reportAndCache cache it.
					errno = s.getJniReport().report(HostConfig.statBkHost,HostConfig.statBkPort);
					if(errno != 0){
						sb.append(MediaUtils.formatTimestamp() + " resultCMD=" + reportCmd + 
						" report with backupdomain Error,errno=" + errno + "\r\n");
						Logger.log("Statistic.java", 0, Logger.LEVEL_DEBUG, "Statistic","report with backupdomain Error,errno=" + errno +",缓存起来");
						report_result = false;
						
					}else{
						sb.append(MediaUtils.formatTimestamp() + " resultCMD=" + reportCmd + 
						" p2p last report again succesfully=" + errno + "\r\n");
						Logger.log("Statistic.java", 0, Logger.LEVEL_DEBUG, "Statistic","p2p report with backupdomain succesfully。");
					}
				}
			}else{
				// Commands that get no retry end here, after their single failed attempt.
				sb.append(MediaUtils.formatTimestamp() + " resultCMD=" + reportCmd + 
				" p2p last report Error,errno=" + errno + "\r\n");
				Logger.log("Statistic.java", 0, Logger.LEVEL_DEBUG, "Statistic","p2p last report Error,errno=" + errno);
				report_result = false;
			}
		}else{
			sb.append(MediaUtils.formatTimestamp() + " resultCMD=" + reportCmd + 
			" report succesfully" + "\r\n");
			Logger.log("Statistic.java", 0, Logger.LEVEL_DEBUG, "Statistic", "p2p last report succesfully");
		}
		
		// Runs once the send attempts are over, whether they succeeded or failed.
		s.getJniReport().clearJniStats();
		
	   // The log tag is chosen by cmd, with play-count reports given their own label.
	   String tipMessage = reportCmd == 13? "播放量上报(P2P)" : "P2P report";
	
	   // The file name and line are taken from the stack frame two levels up, not from this
	   // method, and the whole trace goes out as a single log entry at level 40.
	   Logger.log(Thread.currentThread().getStackTrace()[2].getFileName(), Thread.currentThread().getStackTrace()[2].getLineNumber(), 40, tipMessage, sb.toString());
	   return report_result;
	}
	
	/**
	 * 上报统计数据；失败时按命令缓存，成功时重发已缓存的记录
	 * 
	 * @param map
	 * @return
	 */
	public static boolean reportAndCache(HashMap<String,String> map,String urlString) {
		// A null map returns false before any send or database access takes place.
		if(map == null) {
			return false;
		}
		
		boolean ret = true;

		try {
			// Any exception from sendReport, such as a malformed number or a missing cmd, becomes
			// a failed result here, so it never reaches the task thread.
			ret = sendReport(map);
		} catch (Exception e) {
			Logger.log("Statistic.java", 0, Logger.LEVEL_ERROR, "Statistic", "failed to report general statistic!");
			ret = false;
		}

		
		// Caching and resending depend only on cmd and ret. A failed cmd 13 is always cached, and
		// a failed cmd 8 only when if_retry_vod_report is nonzero. cmd 4 is retried inside
		// sendReportLocked but never cached. A map with no cmd skips both steps.
		if(map != null && map.containsKey("cmd")) {
			int cmd = MediaUtils.parseInt(map.get("cmd"),0);
			int if_retry_vod_report = MediaPlayerConfig.PlayerConfig.if_retry_vod_report; 
			//如果上报失败，缓存上报日志

			if((false == ret && (13 == cmd) ) || (false == ret && (8 == cmd) && if_retry_vod_report != 0)){
				// The database is looked up again at each use rather than kept in a local
				// variable. A null instance only produces a log line, and the record is lost.
				if(ReportDatabase.getInstance(Statistic.appContext) != null){
					if(!ReportDatabase.getInstance(Statistic.appContext).addRecord(map)) {
						Logger.log("Statistic.java", 0, Logger.LEVEL_ERROR, "Statistic", "failed to cache report data!");
					}
				}else
					Logger.log("Statistic.java", 0, Logger.LEVEL_ERROR, "Statistic", "ReportLogDB.getInstance is null !");
			}
			
			
			// A successful 8 or 9 report starts a pass over every cached record. Records are
			// resent through sendReport directly rather than reportAndCache, so a record that
			// fails again stays in the database once and is not added a second time. Only records
			// that succeed are deleted. Example: with cached ids 3 and 4, where 3 sends and 4
			// fails, 3 is deleted and 4 waits for the next pass.
			if((true == ret) && ((8 == cmd) || (9 == cmd))){
				// 读数据库
				if(ReportDatabase.getInstance(Statistic.appContext) != null){
					Map<Integer,HashMap<String,String>> allRecords = ReportDatabase.getInstance(Statistic.appContext).loadAllRecords();

					// Walks the map returned by loadAllRecords and deletes by id through the
					// database, not through this iterator.
					for(Iterator<Map.Entry<Integer,HashMap<String,String>>> i = allRecords.entrySet().iterator();i.hasNext();){
						Map.Entry<Integer,HashMap<String,String>> entry = i.next();
						int id = entry.getKey().intValue();
						HashMap<String,String> record = entry.getValue();
						boolean final_ret = false;
						//上报成功则删除该条记录
						try{
							Logger.log("Statistic.java", 0, Logger.LEVEL_DEBUG,  "Statistic","retry send report,id=" + id);
							// Each resend takes reportLock separately, so other reports can run
							// between two cached records.
							final_ret = sendReport(record);
						}catch(Exception e){
							e.printStackTrace();
							final_ret = false;
						}
						if(final_ret == true){
							ReportDatabase.getInstance(Statistic.appContext).deleteRecord(id);
						}
					}
				}else
					Logger.log("Statistic.java", 0, Logger.LEVEL_ERROR, "Statistic", "[reportCaches] ReportLogDB.getInstance(mContext) is null !");
			}
		}
				
		return true;
	}

	// 更新上报时间戳
	public static void refreshTimestamp() {
		// Splits the current time into whole seconds and the remaining milliseconds scaled to
		// microseconds. For example, 5432 ms gives 5 and 432000. It writes shared static fields
		// without taking reportLock.
		lastReportTimeMillis = System.currentTimeMillis();

		timestampParts[0] = lastReportTimeMillis / 1000;
		timestampParts[1] = (lastReportTimeMillis % 1000) * 1000;
    }
	
	/**
	 * Private, and reached only through the two lazy accessors. It overwrites the static
	 * appContext with its argument, while the screen size for clientKey is read through
	 * AppConfig.getContext rather than that argument.
	 */
	private Statistic(Context context) {
		appContext = context;
		jniReport = new JniReport();
		
		clientKey = SystemInfo.getScreenWidth(AppConfig.getContext()) + "*" + SystemInfo.getScreenHeight(AppConfig.getContext());
	}
	
	/**
	 * Same lazy creation as getInstance, but the context comes from AppConfig. sendReportLocked
	 * uses this path, so the first report can be the call that creates the singleton. Both
	 * accessors lock the class, so only one of them can create the instance.
	 */
	public static synchronized Statistic getCurrentInstance() {
		if (instance == null) {
			instance = new Statistic(AppConfig.getContext());

			new Thread(new com.tencent.qqlive.mediaplayer.report.ReportTask(appContext)).start();
		}
		return instance;
	}
	/**
	 * Maps the carrier type to three values and stores the result in networkType. 1 stays 1 and 0
	 * stays 0, while any other value, such as 3 or -1, becomes 2.
	 */
	public int updateNetworkType(){
		int netType = SystemInfo.getNetworkCarrierType(AppConfig.getContext());
		if (1 == netType) {
			networkType = 1;
		} else if (0 == netType) {
			networkType = 0;
		} else {
			networkType = 2;
		}
		return networkType;
	}
	
	/**
	 * Builds a cmd 6 map and hands it to dispatchReport, so the send happens later on another
	 * thread or on the handler and this method returns at once. moduleId, connectionDuration,
	 * readDataDuration and retryTimes are always present, which satisfies the parses in case 6
	 * that have no guard.
	 */
	public void reportModuleDuration(int moduleId, int connectionDuration,int readDataDuration,int retryTimes,String requestUrl) {
		HashMap<String,String> statReportProperties = new HashMap<String,String>();
		statReportProperties.put("cmd", Integer.toString(6));
		statReportProperties.put("retryTimes",Integer.toString(retryTimes));
		statReportProperties.put("moduleId", Integer.toString(moduleId));
		statReportProperties.put("connectionDuration", Integer.toString(connectionDuration));
		statReportProperties.put("readDataDuration", Integer.toString(readDataDuration));
		
        // The URL is left out when it is empty, so case 6 skips both the URL tag and the IP tag.
        if(!TextUtils.isEmpty(requestUrl))
        	statReportProperties.put("requestUrl", requestUrl);
        
		// 上报业务类型
		if (!TextUtils.isEmpty(PlayerInfo.getBizType()))
			statReportProperties.put("biz_type", PlayerInfo.getBizType());
		// confid carries AppConfig's retry count and player_confid carries its mode, both as
		// decimal strings, and both are always added.
		statReportProperties.put("confid",Integer.toString(AppConfig.getRetryCount()));
		
		statReportProperties.put("player_confid",String.valueOf(AppConfig.getMode()));
		
		// extraInfo is added only when it is non-empty, and AppConfig.getExtraInfo is called a
		// second time to fetch the value that gets stored.
		if(!TextUtils.isEmpty(AppConfig.getExtraInfo())){
			statReportProperties.put("extraInfo", AppConfig.getExtraInfo());
		}
			
		dispatchReport(statReportProperties, JniReport.statHost);
	}
	
	/**
	 * Builds a cmd 7 map and dispatches it asynchronously. The module id and error number that
	 * case 7 parses without a guard are always set. The URL and description may be null, which
	 * case 7 skips through TextUtils.isEmpty, and is_last is stored as its decimal string.
	 */
	public void reportException(int nModuleId,int nErrorno,String requestUrl,String description, int is_last){
		HashMap<String,String> statReportProperties = new HashMap<String,String>();
		statReportProperties.put("cmd", Integer.toString(7));
		statReportProperties.put("ExceptionModuleId",Integer.toString(nModuleId));
		statReportProperties.put("ExcptionErrorno",Integer.toString(nErrorno));
		statReportProperties.put("ExceptionRequestUrl",requestUrl);
		statReportProperties.put("ExceptionDescription",description);
		statReportProperties.put("ExceptionIsLast",Integer.toString(is_last));
		
		// 上报业务类型
		if (!TextUtils.isEmpty(PlayerInfo.getBizType()))
			statReportProperties.put("biz_type", PlayerInfo.getBizType());
		// As in reportModuleDuration, confid and player_confid are always present, while biz_type
		// and extraInfo are added only when non-empty.
		statReportProperties.put("confid",Integer.toString(AppConfig.getRetryCount()));

		statReportProperties.put("player_confid",String.valueOf(AppConfig.getMode()));
		
		if(!TextUtils.isEmpty(AppConfig.getExtraInfo())){
			statReportProperties.put("extraInfo", AppConfig.getExtraInfo());
		}
		
		dispatchReport(statReportProperties, JniReport.statHost);
	}

	
	/**
	 * Carries one report map to reportAndCache on whichever thread dispatchReport chooses. The map
	 * is stored without being copied, so changes a caller makes after dispatch can show up in the
	 * report.
	 */
	static class ReportTask implements Runnable{
		public final HashMap<String,String> params;
        public final String origin;
		public ReportTask(HashMap<String,String> params,String urlString){
		  this.params = params;
	      this.origin = urlString;
		}
		
		@Override
		public void run() {
		  // Exceptions from the send are absorbed inside reportAndCache, so a malformed map does
		  // not throw out of this method.
		  Statistic.reportAndCache(params, origin);
		}
	}
	
	/**
	 * With no handler, every report starts its own thread, and sendReport takes those threads one
	 * at a time. With a handler, they run one after another on that handler's thread.
	 */
	public void dispatchReport(HashMap<String, String> statData,
			String urlString) {
		// The handler field is read once per call. Both branches return immediately and hand over
		// the same map without copying it.
		if (handler == null) {
			new Thread(new ReportTask(statData, urlString)).start();
		} else {
			handler.post(new ReportTask(statData, urlString));
		}
	}

	/**
	 * Returns the width*height string that the constructor fixed.
	 */
	public String getClientKey(){
		return clientKey;
	}

	/**
	 * Returns the same JniReport every time. sendReportLocked calls this repeatedly and relies on
	 * all of its writes landing on that one object.
	 */
	public JniReport getJniReport(){
		return jniReport;
	}
}
