/*
 * Collects ad statistics in memory on one lazily created instance: a record for each network
 * request, fill counters merged by channel and ad type, and splash video load and play records.
 * needReport tells whether anything has gathered. toString serialises all three into one JSON
 * object, and clear empties them after a report. Every method locks the instance, so records added
 * during toString wait for it.
 */
package com.tencent.tads.data;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 广告SDK的统计日志，由TadMonitor定时上报后清空：
 * 请求网络情况（netstat）、各频道广告位的填充情况（clstat）和开屏视频的加载与播放（vstat）。
 */
public class TadLog {

	private static TadLog instance = null;

	private final List<JSONObject> netLogs = new ArrayList<JSONObject>();
	private final LinkedHashMap<String, TadLogFillItem> fillItems = new LinkedHashMap<String, TadLogFillItem>();
	private final List<TadLogSplashVideoItem> videoItems = new ArrayList<TadLogSplashVideoItem>();

	public static synchronized TadLog getInstance() {
		// Created on first use under the class lock, so concurrent callers share one instance.
		if (instance == null) {
			instance = new TadLog();
		}
		return instance;
	}

	/**
	 * @param reqType 请求类型（lv、vi、im）
	 * @param netStatus 网络情况
	 * @param timeCost 耗时（毫秒），失败为-1
	 */
	public synchronized void reqNetLog(String reqType, String netStatus, String timeCost) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("type", reqType);
			obj.put("net", netStatus);
			obj.put("time", timeCost);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		netLogs.add(obj);
	}

	/**
	 * @param cacheHitStatus 见TadLogFillItem.dealWithRequst
	 */
	public synchronized void reqCacheLog(String channel, String adType, int cacheHitStatus) {
		// For example channel "news" with adType "splash" gives key "news_splash"; repeated calls
		// with that pair update the same item, and the LinkedHashMap keeps first-seen order in
		// clstat.
		String key = channel + "_" + adType;
		TadLogFillItem item = fillItems.get(key);
		if (item == null) {
			item = new TadLogFillItem(adType, channel);
			fillItems.put(key, item);
		}
		item.dealWithRequst(cacheHitStatus);
	}

	public synchronized void reqSplashVideoLog(String oid, int dev, int res, int limit, int play, int finish) {
		videoItems.add(new TadLogSplashVideoItem(oid, dev, res, limit, play, finish));
	}

	public synchronized boolean needReport() {
		// True as soon as any of the three lists holds an entry.
		return !netLogs.isEmpty() || !fillItems.isEmpty() || !videoItems.isEmpty();
	}

	public synchronized void clear() {
		netLogs.clear();
		fillItems.clear();
		videoItems.clear();
	}

	@Override
	public synchronized String toString() {
		// Empty collections still produce their keys with empty arrays.
		JSONObject obj = new JSONObject();
		try {
			JSONArray net = new JSONArray();
			for (JSONObject log : netLogs) {
				net.put(log);
			}
			obj.put("netstat", net);
			JSONArray fill = new JSONArray();
			for (TadLogFillItem item : fillItems.values()) {
				fill.put(item.toJson());
			}
			obj.put("clstat", fill);
			JSONArray video = new JSONArray();
			for (TadLogSplashVideoItem item : videoItems) {
				video.put(item.toJson());
			}
			obj.put("vstat", video);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj.toString();
	}
}
