/*
 * Collects request, cache and splash video logs into a shared TadLog and uploads the whole log as
 * one POST to the configured monitor URL on a repeating timer. getInstance creates the singleton
 * and runs init, which binds the log and starts the timer once. stop cancels the timer and clears
 * the flag, so the next getInstance starts it again. A successful upload clears the log, while a
 * failed one leaves it for the next tick. monitorOnce runs the same upload once on its own
 * short-lived timer.
 */
package com.tencent.tads.report;

import com.tencent.tads.data.TadLog;
import com.tencent.tads.manager.TadConfig;
import com.tencent.ads.utility.SLog;
import com.tencent.tads.utility.TadHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class TadMonitor {

	private static final String TAG = "AdMonitor";

	private static TadMonitor mAdMonitor = null;

	private TadLog adLogInstance = null;
	private long SCAN_PERIOD = 1000 * 60 * 3; // 日志上报周期
	private Timer timer = null;

	private boolean isInitialized = false; // 是否初始化过

	private TadMonitor () {

	}

	public static synchronized TadMonitor getInstance() {
		if (null == mAdMonitor) {
			mAdMonitor = new TadMonitor ();
		}

		// Runs on every call but does work only until stop() resets the flag, so adLogInstance is
		// set before any caller gets the instance.
		mAdMonitor.init();

		return mAdMonitor;
	}

	/**
	 * 启动上报定时器
	 */
	private void startPingSchedule() {
		// The first upload waits a full period too, so nothing is sent in the first interval.
		long delay = getScanPeriod();
		long period = getScanPeriod();

		if (null == timer) {
			timer = new Timer("tad.report.TadMonitor");

			timer.schedule(new MonitorTask(), delay, period);

			SLog.d(TAG, "report PingSchedule timer started");
		}
	}

	/**
	 * 获取日志上报周期
	 * @return
	 */
	private int getScanPeriod() {
		// The configured interval is in seconds and is raised to at least 30, then turned into
		// milliseconds: 10 becomes 30000 and 120 becomes 120000.
		int period = TadConfig.getInstance().getMonitorInterval();
		if (period < 30) {
			period = 30; // 单位秒, 至少半分钟
		}

		return period * 1000;
	}

	/**
	 * 初始化日志上报相关实例
	 */
	private synchronized void init() {
		if (!isInitialized) {
			adLogInstance = TadLog.getInstance();

			this.startPingSchedule();

			isInitialized = true;
		}
	}

	/**
	 * 请求的网络情况日志
	 * @param reqType	: 请求类型
	 * @param netStatus	: 网络情况
	 * @param timeCost	: 请求耗时
	 */
	public void reqNetLog(String reqType, String netStatus, long timeCost) {
		String timeCostString = Long.toString(timeCost);
		adLogInstance.reqNetLog(reqType, netStatus, timeCostString);
	}

	/**
	 * 请求的缓存日志
	 * @param channel	: 频道
	 * @param adType	: 库存类型
	 * @param cacheHitStatus		: 缓存命中状况
	 */
	public void reqCacheLog(String channel, String adType, int cacheHitStatus) {
		if(!shouldRecordLog(channel, adType)) {
			return;
		}

		adLogInstance.reqCacheLog(channel, adType, cacheHitStatus);
	}

	/**
	 * 开屏/贴片缓存请求日志
	 * @param oid
	 * @param dev
	 * @param res
	 * @param limit
	 */
	public void reqSplashVideoCacheLog(String oid, int dev, int res, int limit, int play, int finish) {
		adLogInstance.reqSplashVideoLog(oid, dev, res, limit, play, finish);
	}

	/**
	 * 判断是否读取日志
	 * @return
	 */
	private boolean shouldRecordLog(String channel, String adType) {
		// Splash logs are kept for every channel; other types are kept only when the config maps
		// the channel to a list holding the type. With {news: [pre]}, news/pre is kept but
		// news/mid is not.
		if("splash".equals(adType)) { // 开屏
			return true;
		} else {
			HashMap<String, ArrayList<String>> reportChannelType = TadConfig.getInstance().getReportChannelType();
			if(reportChannelType.containsKey(channel)) {
				ArrayList<String> adTypeList = reportChannelType.get(channel);
				if(adTypeList != null && adTypeList.contains(adType)) {
					return true;
				}

			}

			return false;
		}


	}

	/**
	 * 监控一次
	 */
	public synchronized void monitorOnce() {
		SLog.d(TAG, "monitor once");

		final Timer timer = new Timer("tad.report.TadMonitor.monitorOnce");
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				try {
					new MonitorTask().run();
				} finally {
					// Cancelling in finally ends this timer's thread after its single run, even if
					// the upload throws.
					timer.cancel();
				}
			}
		}, 0);
	}

	/**
	 * 释放实例
	 */
	public synchronized void stop () {
		cancelTimer();
		isInitialized = false;
	}

	/**
	 * 取消监控
	 */
	public synchronized void cancelTimer() {
		if (null != timer) {
			SLog.d(TAG, "monitor timer canceled");

			timer.cancel();
			// Nulling lets startPingSchedule build a new Timer, since a cancelled one accepts no
			// new tasks.
			timer = null;
		}
	}

	/**
	 * 开始监控
	 */
	public synchronized void startTimer() {
		SLog.d(TAG, "startTimer");

		startPingSchedule();
	}

	// 监控任务
	private class MonitorTask extends TimerTask {

		@Override
		public void run() {
			boolean isSuccess = false;

			// 无日志实例或无需上报
			if(adLogInstance == null || !adLogInstance.needReport()) {
				return;
			}

			try {
				SLog.d(TAG, String.valueOf(adLogInstance.toString()));
				String url = TadConfig.getInstance().getMonitorUrl();
				String reqMethod = "POST";
	      String postJsonStr = adLogInstance.toString();

        // 批量上报
        synchronized (adLogInstance) {
          isSuccess = TadHttpUtils.ping(url, reqMethod, postJsonStr);
        }

				if (isSuccess) {
					adLogInstance.clear();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
