/*
 * Builds parameter maps for ad reporting and sends each report as a ReportEvent (URL plus a
 * parameter map or a JSON body) through PingService. handlePing is the main playback path: it
 * picks the AdItem at index lcount, sends the internal ping once playback reaches its report time,
 * then the third-party pings and the MMA SDK exposure pings. The pinged flags on ReportItem
 * objects are shared state, and they stop repeated handlePing calls from sending the same ping
 * twice. The other entry points send click, step-100/200, empty, monitor, exception, second-click
 * and feedback reports.
 */
package com.tencent.tads.service;

import com.tencent.ads.service.AdConfig;
import com.tencent.ads.service.AdResponse;
import com.tencent.ads.service.PingService;
import android.text.TextUtils;

import cn.com.mma.mobile.tracking.api.Countly;

import com.tencent.ads.data.AdItem;
import com.tencent.tads.data.AdParam;
import com.tencent.ads.data.ReportClickItem;
import com.tencent.ads.data.ReportItem;
import com.tencent.tads.utility.AdSetting;
import com.tencent.tads.utility.AdSetting$APP;
import com.tencent.ads.utility.SLog;
import com.tencent.tads.utility.SystemUtil;
import com.tencent.ads.utility.Utils;
import com.tencent.ads.view.AdRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class AdPing {

	/**
	 * Only static helpers are offered, so no instance is ever created.
	 */
	private AdPing() {

	}

	/* -------------------------上报使用的接口------------------------ */

	/*
	 * 获取一些通用的参数
	 */
	public static Map<String, String> getPingMap(AdResponse response, int lcount) {
		// Common parameters used by the internal, click, step-200 and empty pings. The device
		// fields are always set, and the response fields only when response is non-null.
		Map<String, String> map = new HashMap<String, String>();
		map.put("pf", SystemUtil.getPf());
		map.put("lcount", String.valueOf(lcount));
		map.put("v", SystemUtil.getSdkVersion());
		map.put("ty", "web");
		map.put("openudid", SystemUtil.getOpenUdid());
		if (response != null) {
			map.put("dura", String.valueOf(response.getVideoDuration()));
			map.put("vid", response.getVid());
			map.put("coverid", response.getCid());
			map.put("l", response.getAid());
			map.put("oadid", response.getOaid());
			map.put("tpid", response.getTpid());

			// The preload key is added only when it is true; it is left out rather than sent as
			// "0".
			if (response.isPreload()) {
				map.put("preload", "1");
			}

			AdRequest req = response.getAdRequest();
			if (req != null) {
				if (req.getOtherInfoMap() != null) {
					// The request's extra map is applied last, so any key it holds (for example
					// "vid" or "l") overwrites the value set above.
					map.putAll(req.getOtherInfoMap());
				}
			}
		}
		return map;
	}

	/*
	 * 获取AdLView的上报参数
	 */
	public static Map<String, String> getLViewMap(AdRequest adRequest, String aid, String oaid, String vDuration) {
		// Unlike getPingMap, aid, oaid and duration come in as arguments, and appversion and
		// adaptor "0" are added. "dura" is set only when adRequest is non-null.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("ty", "web"); // 上报类型
		map.put("v", SystemUtil.getSdkVersion());
		map.put("l", aid);
		map.put("oadid", oaid);
		map.put("pf", SystemUtil.getPf()); // 手机类型

		map.put("appversion", SystemUtil.getAppVersionCode()); // 版本号

		map.put("openudid", SystemUtil.getOpenUdid());
		map.put("adaptor", "0");

		if (adRequest != null) {

			map.put("vid", adRequest.getVid());
			map.put("coverid", adRequest.getCid());
			map.put("tpid", adRequest.getTpid());
			map.put("dura", vDuration);

			if (adRequest.isPreload()) {
				map.put("preload", "1");
			}

			if (adRequest.getOtherInfoMap() != null) {
				// Applied last, so the extra map overrides any key set above.
				map.putAll(adRequest.getOtherInfoMap());
			}
		}
		return map;
	}

	/*
	 * 获取AdLView的上报参数
	 */
	public static Map<String, String> getLViewMap(AdRequest adRequest, int adaptor) {
		// Variant keyed by an adaptor value rather than an ad id. It has no "l" or "oadid", but
		// adds the clip, device, from, pu, live, dtype, defn and platform fields.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("ty", "web"); // 上报类型
		map.put("clip", "1");

		map.put("device", SystemUtil.getDevice());
		map.put("from", AdParam.FROM_VALUE);
		map.put("v", SystemUtil.getSdkVersion());
		map.put("pf", SystemUtil.getPf()); // 手机类型
		map.put("adaptor", String.valueOf(adaptor));

		// 增加appversion版本号上报
		map.put("appversion", SystemUtil.getAppVersionCode()); // 版本号

		map.put("openudid", SystemUtil.getOpenUdid());

		if (adRequest != null) {

			map.put("vid", adRequest.getVid());
			map.put("pu", String.valueOf(adRequest.getPu()));
			map.put("live", String.valueOf(adRequest.getLive()));
			map.put("coverid", adRequest.getCid());
			map.put("dtype", adRequest.getDtype());
			map.put("defn", adRequest.getFmt());

			map.put("platform", adRequest.getPlatform());

			if (adRequest.isPreload()) {
				map.put("preload", "1");
			}

			if (adRequest.getOtherInfoMap() != null) {
				map.putAll(adRequest.getOtherInfoMap());
			}
		}

		// Set after the request's extra map, so for the music app "pt" is always "6", even if that
		// map holds its own "pt".
		if (AdSetting.getCurrentApp() == AdSetting$APP.MUSIC) {
			map.put("pt", "6");
		}

		return map;
	}

	/*
	 * 获得点击上报的参数
	 */
	public static Map<String, String> getClickMap(AdResponse response, int lcount) {
		// A click map is the ping map plus "target" set to the aid; with a null response "target"
		// is absent.
		Map<String, String> map = getPingMap(response, lcount);
		if (response != null) {
			map.put("target", response.getAid());
		}
		return map;
	}

	/**
	 * 上报，总上报函数
	 * 
	 * @param request
	 *            : 请求上下文
	 * @param lcount
	 *            : 广告在AdItem数组中的下标
	 * @param ct
	 *            : 当前播放位置
	 */
	public static void handlePing(AdRequest request, int lcount, int ct, boolean ignoreInnerPingIndex, boolean ignoreReportTime) {
		if (request == null || lcount < 0) {
			SLog.i("request == null || index < 0");
			return;
		}

		AdResponse response = request.getAdResponse();
		// getAdItemArray never returns null, so only emptiness and the upper bound need checking
		// here.
		if (response == null || Utils.isEmpty(response.getAdItemArray()) || lcount >= response.getAdItemArray().length) {
			SLog.i("handlePing response empty");
			return;
		}

		AdItem adItem = response.getAdItemArray()[lcount];
		if (adItem == null) {
			SLog.i("handlePing adItem == null");
			return;
		}

		// 内部播放完成上报
		ReportItem item = adItem.getReportItem();
		// Either ignore flag bypasses the time check. If reportTime is 15 and ct is 3,
		// ignoreReportTime raises ct to 15, and 15 is then sent as "t" and used by the third-party
		// and SDK checks below. With only ignoreInnerPingIndex, ct stays 3 and t=3 is sent.
		if (ct >= item.getReportTime() || ignoreInnerPingIndex || ignoreReportTime) {
			if (!item.isPinged()) {
				if (ignoreReportTime && ct < item.getReportTime()) {
					ct = item.getReportTime();
				}

				SLog.d("doInnerPing:" + adItem);
				doInnerPing(request, ct, item, lcount);
			}
		}

		// 其他外部信息上报，IMP+精简
		ReportItem[] others = response.getAdItemArray()[lcount].getReportUrlOther();
		// doThirdPing applies the time check and the pinged flag to each item, so each third-party
		// URL is sent at most once.
		for (ReportItem o : others) {
			if (o != null) {
				doThirdPing(response, ct, o, ignoreReportTime);
			}
		}

		// SDK 上报，带上点IMP
		if (AdConfig.getInstance().isUseMma() && AppAdConfig.getInstance().isUseMma()) {
			ReportItem[] sdks = response.getAdItemArray()[lcount].getReportSdkItem();
			for (ReportItem item2 : sdks) {
				if (item2 == null || item2.isPinged()) {
					continue;
				}

				if (ct >= item2.getReportTime() || ignoreReportTime) {
					// The item is marked before the URL check, so an item with an empty URL is
					// used up and never retried.
					item2.setPinged(true);
					if (TextUtils.isEmpty(item2.getUrl())) {
						item2.setPinged(true); // SDK的url字段为空，直接置已上报
					} else {
						SLog.d("onExposed! SDK " + item2.getUrl());
						// Countly is initialised with the MMA config before every exposure call.
						Countly.sharedInstance().init(Utils.CONTEXT, AdConfig.getInstance().getMmaConfig());
						Countly.sharedInstance().onExpose(item2.getUrl());
					}
				}
			}
		}
	}

	/**
	 * 内部播放上报
	 * 
	 * @param request
	 *            请求上下文
	 * @param ct
	 *            当前播放位置 <br/>
	 * @param lcount
	 *            广告在AdItem数组中的下标
	 */

	private static void doInnerPing(AdRequest request, int ct, ReportItem item, int lcount) {
		if (request == null) {
			return;
		}

		AdResponse response = request.getAdResponse();
		if (response == null) {
			return;
		}

		// Marked before sending, so later handlePing calls with a rising ct do not resend it.
		item.setPinged(true);

		// 拷贝参数，准备请求
		ReportEvent reportEvent = new ReportEvent();
		reportEvent.setLivep(true);
		// The "lcount" value is the AdItem's own getLcount, not the array index. The index was
		// already bounds-checked by handlePing.
		Map<String, String> permap = getPingMap(response, response.getAdItemArray()[lcount].getLcount());
		permap.put("t", String.valueOf(ct));

		reportEvent.setUrl(item.getUrl());
		reportEvent.setData(permap);
		reportEvent.setNeedEncryptData(true);

		PingService.getInstance().doPing(reportEvent);
	}

	/**
	 * 第三方上报
	 * 
	 * @param response
	 *            广告返回数据
	 * @param ct
	 *            当前播放位置 <br/>
	 */

	private static void doThirdPing(AdResponse response, int ct, ReportItem item, boolean ignoreReportTime) {
		if (response == null) {
			return;
		}

		if (ct >= item.getReportTime() || ignoreReportTime) {
			if (!item.isPinged()) { // 处理过的，不用上报
				// A third-party URL is sent with an empty parameter map and without the encryption
				// flag.
				Map<String, String> params = new HashMap<String, String>();
				String url = item.getUrl();

				item.setPinged(true);
				ReportEvent reportEvent = new ReportEvent();
				reportEvent.setUrl(url);
				reportEvent.setData(params);
				SLog.d("onExposed! API " + reportEvent.getUrl());
				PingService.getInstance().doPing(reportEvent);
			}
		}
	}

	/**
	 * 监测上报逻辑
	 * 
	 * @param monitor
	 *            监测上报的参数
	 */
	public static void doMonitorPing(AdMonitor monitor) {
		SLog.d("doMonitorPing");
		if (monitor != null) {
			// The finish time is stamped just before serialisation so that the JSON includes it.
			monitor.setFinishPlayTime(System.currentTimeMillis());
			JSONObject jo = monitor.toJsonObject();
			monitorPing(jo);
		}
	}

	/**
	 * 监测上报逻辑
	 * 
	 * @param jo
	 *            上报的json内容
	 */
	private static void monitorPing(JSONObject jo) {

		if (jo != null) {
			int rate = AdConfig.getInstance().getReportRate();
			// rand is 0–99, so a rate of 30 sends when rand is 0–29, about 30% of calls. A rate of
			// 0 never sends, and a rate of 100 or more always sends.
			int rand = (int) (Math.random() * 100);

			if (rate > rand) {
				String url = AdConfig.getInstance().getMonitorUrl();
				ReportEvent reportEvent = new ReportEvent();
				reportEvent.setUrl(url);
				reportEvent.setJson(jo.toString());
				PingService.getInstance().doPing(reportEvent);
			}
		}

	}

	/*------------------二跳后的上报的逻辑---------------------------*/

	/**
	 * 二跳Step100上报
	 * 
	 * @param adRequest
	 *            请求的参数
	 * @param errorCode
	 *            错误码
	 */
	public static void doStepPing100(AdRequest adRequest, int errorCode) {
		SLog.d("Step100: " + adRequest + "-" + errorCode);
		// For adaptor requests, codes 200, 201 and 605 are not reported at step 100.
		if (adRequest.isAdaptor() && (errorCode == 200 || errorCode == 201 || errorCode == 605)) {
			return;
		}
		// The error code is passed in the aid position, so it is sent as "l", with empty oadid and
		// dura.
		Map<String, String> data = AdPing.getLViewMap(adRequest, String.valueOf(errorCode), "", "");
		data.put("step", "100");
		// The request's real ad id travels in real_adid, because "l" now holds the error code.
		data.put("real_adid", adRequest.getAid());

		// 拷贝参数，准备请求
		ReportEvent reportEvent = new ReportEvent();
		reportEvent.setLivep(true);
		reportEvent.setData(data);
		reportEvent.setUrl(AdConfig.getInstance().getOidUrl());
		reportEvent.setNeedEncryptData(true);

		PingService.getInstance().doPing(reportEvent);
	}

	/**
	 * 二跳Step200上报
	 * 
	 * @param adItem
	 *            对应的广告
	 * @param request
	 *            请求的参数
	 * @param errorCode
	 *            错误码
	 */
	public static void doStepPing200(AdItem adItem, AdRequest request, int errorCode) {
		SLog.d("Step200: " + errorCode);
		if (adItem == null || request == null || request.getAdResponse() == null) {
			return;
		}

		AdResponse response = request.getAdResponse();
		Map<String, String> data = AdPing.getPingMap(response, adItem.getLcount());
		data.put("t", "0");
		data.put("step", "200");
		// "l" is overwritten with the error code, and the response aid moves to real_adid.
		data.put("l", String.valueOf(errorCode));
		data.put("real_adid", response.getAid());

		// 拷贝参数，准备请求
		ReportEvent reportEvent = new ReportEvent();
		reportEvent.setLivep(true);
		// The "l" value inside the report URL itself is replaced with the error code as well.
		reportEvent.setUrl(preDealStep200Url(adItem.getReportItem().getUrl(), String.valueOf(errorCode)));

		reportEvent.setData(data);
		reportEvent.setNeedEncryptData(true);

		PingService.getInstance().doPing(reportEvent);
	}

	/**
	 * 将url中 l 参数的值替换为错误码
	 * 
	 * @param url
	 * @param l
	 * @return 处理后的url
	 */
	private static String preDealStep200Url(String url, String l) {
		if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(l)) {
			// 需要去除之前 l 的值
			int index = url.indexOf("&l=");
			if (index < 0) {
				index = url.indexOf("?l=");
			}

			if (index >= 0) {
				// Searching from index+1 skips the '&' or '?' that starts the match. For
				// "…?a=1&l=99&b=2" with l "605", the result is "…?a=1&l=605&b=2". With no later
				// '&', everything after "l=" is replaced, and a URL with no l parameter is
				// returned unchanged.
				int pos = url.indexOf("&", index + 1);
				if (pos < 0) {
					url = url.substring(0, index + 3) + l;
				} else {
					url = url.substring(0, index + 3) + l + url.substring(pos);
				}
			}
		}

		return url;
	}

	/**
	 * 空包上报
	 * 
	 * @param request
	 *            请求的参数
	 * @param adItem
	 *            对应的广告
	 */
	public static void doEmptyPing(AdRequest request, AdItem adItem) {
		if (request == null) {
			return;
		}

		AdResponse response = request.getAdResponse();
		// Unlike doInnerPing, this neither checks nor sets the pinged flag and adds no "t", so
		// every call sends.
		if (response == null || adItem == null || adItem.getReportItem() == null) {
			return;
		}
		ReportItem item = adItem.getReportItem();
		int lcount = adItem.getLcount();
		Map<String, String> map = AdPing.getPingMap(response, lcount);
		// 拷贝参数，准备请求
		ReportEvent reportEvent = new ReportEvent();
		reportEvent.setLivep(true);

		reportEvent.setUrl(item.getUrl());
		reportEvent.setData(map);
		reportEvent.setNeedEncryptData(true);

		PingService.getInstance().doPing(reportEvent);
	}

	/**
	 * 空包上报
	 * 
	 * @param response
	 *            广告返回数据
	 * @param adItem
	 *            对应的广告
	 */
	public static void doEmptyPing(AdResponse response, AdItem adItem) {
		// Same as the AdRequest overload, but takes the response directly.
		if (response == null || adItem == null || adItem.getReportItem() == null) {
			return;
		}
		ReportItem item = adItem.getReportItem();
		int lcount = adItem.getLcount();
		Map<String, String> map = AdPing.getPingMap(response, lcount);
		// 拷贝参数，准备请求
		ReportEvent reportEvent = new ReportEvent();
		reportEvent.setLivep(true);

		reportEvent.setUrl(item.getUrl());
		reportEvent.setData(map);
		reportEvent.setNeedEncryptData(true);

		PingService.getInstance().doPing(reportEvent);
	}

	/**
	 * 二次点击上报
	 * 
	 * @param oid
	 *            oid
	 * @param type
	 *            actid
	 */
	public static void doMindPing(String oid, String type) {
		ReportEvent reportEvent = new ReportEvent();
		// "mid" and "oid" both carry the oid, and "actid" carries type.
		Map<String, String> map = new HashMap<String, String>();
		map.put("actid", type);
		map.put("mid", oid);
		map.put("oid", oid);

		reportEvent.setData(map);
		String url = AdConfig.getInstance().getSecClick();

		reportEvent.setUrl(url);
		reportEvent.setNeedEncryptData(true);
		PingService.getInstance().doPing(reportEvent);
	}

	public static void doClickPing(ReportClickItem[] items, boolean isLp) {
		// MMA clicks are used only when both configs enable MMA.
		boolean useMma = AdConfig.getInstance().isUseMma() && AppAdConfig.getInstance().isUseMma(); // 是否是SDK点击上报
		doClickPing(items, isLp, useMma);
	}

	/**
	 * 带判断条件的点击上报
	 * 
	 * @param isLp
	 *            true:点击类型是1 false:点击类型为2
	 */
	public static void doClickPing(ReportClickItem[] items, boolean isLp, boolean isMma) {
		if (items == null || items.length == 0) {
			return;
		}

		int clickType = 0;
		for (ReportClickItem o : items) {
			if (o != null) {
				if (isLp) {
					// A landing-page click matches items of click type 1, and any other click
					// matches type 2.
					clickType = 1;
				} else {
					clickType = 2;
				}

				if (o.getClickType() == clickType) {
					// Report type 1 goes through pingUrl, which accepts only http URLs. Any other
					// type goes to the MMA SDK only when isMma is set, and is dropped otherwise.
					if (o.getReportType() == 1) { // API 点击上报
						SLog.d("doClickPing API: " + o.getUrl());
						pingUrl(o.getUrl());
					} else if (isMma) { // SDK点击上报
						SLog.d("doClickPing SDK: " + o.getUrl());
						Countly.sharedInstance().init(Utils.CONTEXT, AdConfig.getInstance().getMmaConfig());
						Countly.sharedInstance().onClick(o.getUrl());
					}

				}
			}
		}
	}

	/**
	 * 异常上报
	 * 
	 * @param info
	 *            异常额外的信息
	 */
	public static void doExcptionPing(String info) {
		doExcptionPing(null, info);
	}

	/**
	 * 异常上报
	 * 
	 * @param info
	 *            异常额外的信息
	 */
	public static void doExcptionPing(Throwable throwable, String info) {
		String jString = null;
		try {
			// If serialisation fails, jString stays null and nothing is sent.
			jString = AdExceptionMonitor.toJsonObject(throwable, info);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (!TextUtils.isEmpty(jString)) {
			String url = AdConfig.getInstance().getExceptionUrl();
			ReportEvent reportEvent = new ReportEvent();
			reportEvent.setUrl(url);
			reportEvent.setJson(jString);
			PingService.getInstance().doPing(reportEvent);
		}
	}

	/**
	 * 内部的url请求
	 */
	public static void pingUrl(String url) {
		// URLs that Utils.isHttpUrl rejects are dropped without logging.
		if (Utils.isHttpUrl(url)) {
			ReportEvent reportEvent = new ReportEvent();
			reportEvent.setUrl(url);

			PingService.getInstance().doPing(reportEvent);
		}
	}

	/**
	 * 反馈上报接口
	 * 
	 * @param soid
	 *            反馈对应的soid
	 * @param errorcode
	 *            错误码
	 */
	public static void doFeedbackPing(String soid, int errorcode) {

		Map<String, String> params = new HashMap<String, String>();
		params.put("soid", soid);
		params.put("errortype", String.valueOf(errorcode));

		ReportEvent reportEvent = new ReportEvent();
		reportEvent.setData(params);

		String url = AdConfig.getInstance().getFeedBack();
		// The fixed status=400 and confid=0 are appended to the configured URL with '&' rather
		// than put in the data map.
		reportEvent.setUrl(url + "&status=" + "400" + "&confid=" + "0");
		PingService.getInstance().doPing(reportEvent);

	}
}
