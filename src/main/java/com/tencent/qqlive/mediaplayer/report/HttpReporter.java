/*
 * Static helpers that report network request problems in two ways. Each call passes its data to
 * the current Statistic instance and also sends a custom key-value event built on the default
 * report parameters. reportException2 reports a thrown error with its error code and description.
 * reportDuration2 reports connection and request times, but only for calls inside the configured
 * sample. Any failure while reporting is caught and logged, so callers never get an exception from
 * these methods.
 */
package com.tencent.qqlive.mediaplayer.report;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.omg.stat.StatServiceImpl;
import com.tencent.qqlive.mediaplayer.config.AppConfig;
import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfig;
import com.tencent.qqlive.mediaplayer.sysinfo.ExceptionCodes;
import com.tencent.qqlive.mediaplayer.sysinfo.Logger;
import com.tencent.qqlive.mediaplayer.sysinfo.MediaUtils;

import org.apache.http.client.ClientProtocolException;

public class HttpReporter {
	public static void reportException2(int moduleId, String reqUrl,final Throwable e,boolean terminated) {
		// The error code is derived from the throwable by ExceptionCodes. For a null throwable the
		// description starts empty and is later replaced by the default message.
		int errCode = ExceptionCodes.getErrorCode(e);
		String exception_desc = (e == null) ? "" : e.toString();
		try {
		    /************* 采用程序自定义的方式上报异常信息 ***************/
			final int REPORT_DESC_LEN_MAX = 1000;
			final String defaultMsg = "android exception  msg is null";
			AppConfig.getContext();
			// For a ClientProtocolException the cause's text is put in front of the exception's
			// own text, so the underlying error leads the description.
			if (e != null && e instanceof ClientProtocolException && e.getCause() != null && (e.getCause().toString() != null))
				exception_desc = e.getCause().toString() + exception_desc;
			
			Statistic mws = Statistic.getCurrentInstance(); 
			// The Statistic call takes the terminated flag as 1 or 0.
			int terminatedInput = terminated ? 1 : 0;
			// Only texts longer than 1002 characters are cut, down to their first 1000. A
			// 1500-character text becomes 1000 characters, while one of 1001 or 1002 characters is
			// kept whole.
			if (TextUtils.isEmpty(exception_desc)) {
				exception_desc = defaultMsg;
			} else if (exception_desc.length() > (REPORT_DESC_LEN_MAX + 2)) {
				exception_desc = exception_desc.substring(0, REPORT_DESC_LEN_MAX);
			}
			mws.reportException(moduleId, errCode, reqUrl, exception_desc, terminatedInput);
			ReportParams reportParams = ReportParamBuilder.buildDefaultParams();
			reportParams.put("module_id", moduleId);
			reportParams.put("err_code", errCode);
			reportParams.put("req_url", reqUrl);
			reportParams.put("exception_desc", exception_desc);
			StatServiceImpl.trackCustomKVEvent(AppConfig.getContext(), "boss_cgi_exception",
					reportParams.build(),StatHelper.getSpecifyReportedInfo());
		} catch (Throwable e2) {
			Logger.write("HttpReporter.java", 0, Logger.LEVEL_WARN, "HttpReporter", "reportException(), " + e2.toString());
		}
	}
	
	public static void reportDuration2(final Context context, int moduleId, String reqUrl, int conn_time,
			int req_duration, int video_type, int part) {
		// Calls outside the configured sample return before any work is done.
		if(!MediaUtils.isAllowedBySample(MediaPlayerConfig.PlayerConfig.cgi_duration_report_sample))
			return;
		try {
		    /************* 采用程序自定义的方式上报 CGI 访问耗时***************/
			final String defaultMsg = "android exception  msg is null";
			final int REQ_URL_LEN_MAX = 1000;
			
			// The URL gets the same handling as the exception text. An empty URL becomes the
			// default message, and one over 1002 characters is cut to 1000.
			if (TextUtils.isEmpty(reqUrl)) {
				reqUrl = defaultMsg;
			} else if (reqUrl.length() > (REQ_URL_LEN_MAX + 2)) {
				reqUrl = reqUrl.substring(0, REQ_URL_LEN_MAX);
			}
			
			Statistic mws = Statistic.getCurrentInstance();
			mws.reportModuleDuration(moduleId,  conn_time, req_duration, video_type, reqUrl);
			
			ReportParams reportParams = ReportParamBuilder.buildDefaultParams();
			reportParams.put("module_id", moduleId);
			reportParams.put("conn_time", conn_time);
			reportParams.put("req_duration", req_duration);
			reportParams.put("req_url", reqUrl);
			reportParams.put("video_type", video_type);
			StatServiceImpl.trackCustomKVEvent(AppConfig.getContext(), "boss_cgi_duration",
					reportParams.build(),StatHelper.getSpecifyReportedInfo());
		} catch (Throwable e2) {
			Logger.write("HttpReporter.java", 0, Logger.LEVEL_WARN, "HttpReporter", "reportDuration(), " + e2.toString());
		}
	}
	
}
