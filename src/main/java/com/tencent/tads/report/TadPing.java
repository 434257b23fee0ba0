/*
 * Sends ad report pings over HTTP: exposure, click and mind URLs built from order fields, plus
 * other and MMA report URLs. It retries those that fail. doPing schedules each event as a one-shot
 * PingOnce 10 ms later and records it in onceQueue; without a timer the event waits in waitQueue.
 * A PingMore task every three minutes merges buffered exposure records into batched URLs and
 * resends waitQueue. Cancelling the timer stores unsent events in SharedPreferences as URL to
 * failure count, and startTimer reads them back and sends them at once.
 */
package com.tencent.tads.report;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.com.mma.mobile.tracking.api.Countly;

import com.tencent.ads.data.ReportClickItem;
import com.tencent.ads.data.ReportItem;
import com.tencent.tads.data.TadOrder;
import com.tencent.tads.manager.TadConfig;
import com.tencent.tads.manager.TadManager;
import com.tencent.ads.service.AdConfig;
import com.tencent.tads.service.AdPing;
import com.tencent.tads.service.AppAdConfig;
import com.tencent.ads.service.PingService;
import com.tencent.tads.service.ReportEvent;
import com.tencent.ads.utility.SLog;
import com.tencent.tads.utility.SystemUtil;
import com.tencent.tads.utility.TadHttpUtils;
import com.tencent.tads.utility.TadUtil;
import com.tencent.ads.utility.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentLinkedQueue;

public class TadPing
{
	private static final String TAG = "AdPing";
	/**
	 * Sent as the st parameter: PingOnce always sends PING_MODE_FRONT, and PingMore sends its own
	 * mode, which is PING_MODE_LAST for events restored from storage.
	 */
	public static final int PING_MODE_FRONT = 0;
	public static final int PING_MODE_END = 1;
	public static final int PING_MODE_LAST = 2;

	/**
	 * PingMore requeues a failed event only while its incremented count is at most 5. An event
	 * that failed once in PingOnce gets five more tries, with rt 1 to 5, and is dropped when the
	 * count reaches 6.
	 */
	private static final int MAX_REPEAT_COUNT = 5;

	private static final String PARAM_DTYPE = "dtype";
	private static final String PARAM_OID = "oid";
	private static final String PARAM_CID = "cid";
	private static final String PARAM_LOID = "loid";
	private static final String PARAM_CHID = "chid";
	private static final String PARAM_LOC = "loc";
	private static final String PARAM_DTYPE_VALUE = "3"; //总是3
	private static final String PARAM_APPVERSION = "appversion";
	private static final String PARAM_ACTID = "actid";
	private static final String PARAM_RT = "rt";
	private static final String PARAM_ST = "st";

	public static final String PARAM_ACTID_DOWNLOAD = "10002";
	public static final String ACTID_TYPE_LANDING_SHARE_JUMP = "10233";

	public static final String PARAM_ACTID_READ = "16001";

	private static TadPing adPing = null;

	private static final long SCAN_PERIOD = 60 * 1000 * 3;

	private Timer timer; // 定时器

	private boolean initialized = false;
	/** 缓存 */
	private Queue<PingEvent> waitQueue;
	/**
	 * Exposure records that mergeExpoPing joins into batched URLs and then clears; the list is
	 * synchronized because timer tasks and cancelTimer both reach it.
	 */
	private List<PingInfo> infoList;
	/**
	 * Events scheduled as PingOnce that have not run yet. cancelTimer drains this queue into
	 * waitQueue, and PingOnce's remove check means each event is sent by only one of the two
	 * paths.
	 */
	private final Queue<PingEvent> onceQueue = new ConcurrentLinkedQueue<PingEvent>();


	private TadPing ()
	{

	}

	public static synchronized TadPing getInstance()
	{
		if (null == adPing)
		{
			adPing = new TadPing ();
		}

		// Runs on every call but builds the queues and starts the timer only until stop() clears
		// the flag.
		adPing.init();

		return adPing;
	}

	private void init() {
		if(!initialized) {
			// The queues must exist before startTimer, because initSp and doPing add to waitQueue.
			waitQueue = new ConcurrentLinkedQueue<PingEvent>();
			infoList = Collections.synchronizedList(new ArrayList<PingInfo> ());

			startTimer();

			initialized = true;
		}
	}

	/**
	 * 素材类广告
	 * @param order
	 * @param adType
	 * @param pingType
	 */
	public void pingFodderAd(TadOrder order, int adType, int pingType) {
		// Orders whose oid is "1" are skipped; here adType becomes the loid parameter of the ping.
		if(order != null && !"1".equals(order.getOid())) {
			SLog.d(TAG, "ping fodder adType: " + adType + ", pingType: " + pingType);
			ping(order, adType, pingType);
			pingOther(order, pingType);
		}
	}

	public void pingSplashAd(TadOrder order, int pingType) {
		if(order != null) {
			SLog.d(TAG, "pingSplashAd: oid " + order.getOid() + " cid " + order.getCid() + " loc " + order.getLoc() + " pingType: " + pingType);
			ping(order, 0, pingType);
			pingOther(order, pingType);
		}
	}

	/**
	 * MindAd上报
	 * @param order
	 * @param mindType 指非预加载MindAd，预加载是使用曝光PING
	 */
	public void pingMind(TadOrder order, String mindType) {
		if(order != null) {
			SLog.d(TAG, "pingMind: oid " + order.getOid() + " cid " + order.getCid() + " loc " + order.getLoc() + " mindType: " + mindType);
			Map<String, String> data = new HashMap<String, String>();
			// Merged over the base parameters, so the mind ping carries actid set to mindType.
			data.put(TadPing.PARAM_ACTID, mindType);
			ping(order, 0, TadUtil.PING_TYPE_MIND, data);
		}
	}

	private void pingOther(TadOrder order, int pingType) {
		if(order == null) {
			return ;
		}

		// MMA exposure tracking runs only when both the app config and the ad config enable it.
		boolean isUseMma = AppAdConfig.getInstance().isUseMma() && AdConfig.getInstance().isUseMma();
		if(pingType == TadUtil.PING_TYPE_EXPOSURE) {
			ArrayList<ReportItem> reportUrlOtherList = order.getReportUrlOtherList();
			if(!TadUtil.isEmpty(reportUrlOtherList)) {
				for(ReportItem reportItem : reportUrlOtherList) {
					if (reportItem != null) {
						String reportUrl = reportItem.getUrl();
						ReportEvent event = new ReportEvent();
						event.setUrl(reportUrl);
						SLog.d("api: " + reportItem.getUrl());
						PingService.getInstance().doPing(event);
					}
				}
			}

			// mma PING
			if(isUseMma) {
				ArrayList<ReportItem> reportUrlSdkList = order.getReportUrlSdkList();
				if (!TadUtil.isEmpty(reportUrlSdkList)) {
					for (ReportItem item : reportUrlSdkList) {
						if (item != null && !TextUtils.isEmpty(item.getUrl())) {
							SLog.d("onExpose: " + item.getUrl());
							Countly.sharedInstance().init(
									Utils.CONTEXT, AdConfig.getInstance().getMmaConfig());
							Countly.sharedInstance().onExpose(item.getUrl());
						}
					}
				}
			}

		} else if(pingType == TadUtil.PING_TYPE_CLICK) {
			ArrayList<ReportClickItem> clickList = order.getClickReportUrlOtherListList();
			if(!TadUtil.isEmpty(clickList)) {
				AdPing.doClickPing(clickList.toArray(new ReportClickItem[clickList.size()]), true, isUseMma);
			}
		}
	}

	/**
	 * 普通PING
	 * @param order
	 * @param loid 上报参数
	 * @param pingType 上报类型，1是曝光，2是点击，5是MindAd
	 */
	private void ping(TadOrder order, int loid, int pingType) {
		ping(order, loid, pingType, null);
	}

	private void ping(TadOrder order, int loid, int pingType, Map<String, String> data) {
		String host = "";
		// The host is picked by ping type, and an unknown type leaves it empty, so the URL is only
		// the query string. The mind host gets a trailing & because parameters are appended
		// directly to it.
		switch (pingType)
		{
			case TadUtil.PING_TYPE_EXPOSURE:
				host = TadConfig.getInstance().getExposureUrl();
				break;
			case TadUtil.PING_TYPE_CLICK:
				host = TadConfig.getInstance().getClickUrl();
				break;
			case TadUtil.PING_TYPE_MIND:
				host = TadConfig.getInstance().getMindUrl();
				host = fixUrl(host);
				break;
			default:
				break;
		}

		Map<String, String> baseData = getBaseParams(order, loid);
		if(data != null) {
			// putAll runs after the base map is built, so caller keys with the same name replace
			// base values.
			baseData.putAll(data);
		}
		// Example: host "h?" and {oid=5, cid=7} give "h?oid=5&cid=7", though HashMap does not fix
		// the order of the pairs.
		String url = host + jointUrl(baseData);
		PingEvent event = new PingEvent(TadUtil.createUrl(url));
		doPing(event);
	}

	/**
	 * 启动ping定时器
	 */
	private void startPingSchedule() {
		// The first PingMore runs one period after start and then every three minutes; nothing is
		// scheduled if the timer is null.
		long period = SCAN_PERIOD;

		if (null != timer) {
			timer.schedule(new PingMore(), period, period);

			SLog.d(TAG, "PingSchedule timer started");
		}
	}

	/**
	 * 点击ping，3是阅读，4是下载
	 */
	private void pingClick(String oid, String cid, String loc, String loid, int type) {
		String url; // ping url
		// Types 3 and 4 build the mind URL with a read or download actid appended; every other
		// type uses the click URL.
		if (type == 3) {
			url = createMindClickPingUrl(oid, cid, loid, loc);
			url += "&actid=" + TadPing.PARAM_ACTID_READ;
		} else if (type == 4) {
			url = createMindClickPingUrl(oid, cid, loid, loc);
			url += "&actid=" + TadPing.PARAM_ACTID_DOWNLOAD;
		} else {
			url = createClickPingUrl(oid, cid, loid, loc);
		}

		PingEvent event = new PingEvent(url);
		doPing(event);
	}

	private String jointUrl(Map<String, String> data) {
		StringBuffer url = new StringBuffer();
		for(Map.Entry<String, String> entry : data.entrySet()) {
			if(entry != null) {
				url.append(entry.getKey());
				url.append("=");
				url.append(entry.getValue());
				url.append("&");
			}
		}

		// Strips the last "&": {a=1, b=2} gives "a=1&b=2", and an empty map gives "". Values are
		// not encoded.
		return url.length() > 1 ? url.substring(0, url.length() - 1) : "";
	}

	/**
	 * 添加ping任务
	 * @param event
	 */
	public void doPing(PingEvent event) {
		int delay = 10;
		if (null != timer)
		{
			// Recorded before scheduling, so cancelTimer can save the event if the timer stops
			// before the task runs.
			onceQueue.add(event);
			timer.schedule(new PingOnce(event), delay);
		}
		else
		{
			// Without a timer, the event waits for the next PingMore run or for savePingData.
			waitQueue.add(event);
		}
	}

	/**
	 * 曝光ping
	 */
	private void pingExposure(String oid, String cid, String loc, String loid) {
		String expoUrl = createExpoPingUrl(oid, cid, loid, loc);
		PingEvent event = new PingEvent(expoUrl);
		doPing(event);
	}

	private Map<String, String> getBaseParams(TadOrder order, int loid) {
		Map<String, String> data = new HashMap<String, String>();
		// Same keys as createBaseParams, but built as a map so callers can add or override
		// entries; order must be non-null.
		data.put(PARAM_DTYPE, PARAM_DTYPE_VALUE);
		data.put(PARAM_OID, order.getOid());
		data.put(PARAM_CID, order.getCid());
		data.put(PARAM_LOID, String.valueOf(loid));
		data.put(PARAM_LOC, order.getLoc());
		data.put(PARAM_CHID, String.valueOf(11));
		data.put(PARAM_APPVERSION, SystemUtil.getAppVersionCode());
		data.put("pf", SystemUtil.getPf());
		return  data;
	}

	/**
	 * 组合多个参数，返回基本ping url
	 * @param oid
	 * @param cid
	 * @param loid
	 * @param loc
	 * @return
	 */
	private String createBaseParams(String oid, String cid, String loid, String loc) {
		// A fixed-order query string, used where oid, cid, loid and loc may be comma-joined lists
		// from mergeExpoPing.
		String baseParams = PARAM_OID + "=" + oid + "&"
			+ PARAM_CID + "=" + cid + "&"
			+ PARAM_DTYPE + "=" + PARAM_DTYPE_VALUE + "&"
			+ PARAM_LOID + "=" + loid + "&"
			+ PARAM_LOC + "=" + loc + "&"
			+ PARAM_CHID + "=" + 11 + "&"
			+ PARAM_APPVERSION + "=" + SystemUtil.getAppVersionCode() + "&"
			+ "pf" + "=" + SystemUtil.getPf();

		return baseParams;
	}

	/**
	 * 合并ping
	 */
	private void mergeExpoPing() {
		// Batches hold at most 10 records: 23 records give three URLs carrying 10, 10 and 3 values
		// per parameter.
		int MAX_MERGE_LEN = 10;
		String oids = "";
		String cids = "";
		String loids = "";
		String locs = "";
		String suffix = ",";

		int len = infoList.size();
		for (int i = 0; i < len ; i++)
		{
			PingInfo info = infoList.get(i);
			oids += info.oid + suffix;
			cids += info.cid + suffix;
			loids += info.loid + suffix;
			locs += info.loc + suffix;

			// Closes a batch at every tenth record and at the last one, stripping the trailing
			// comma from each list.
			if ((i + 1) % MAX_MERGE_LEN == 0 || i == len - 1)
			{

				oids = fixParams(oids, suffix);
				cids = fixParams(cids, suffix);
				loids = fixParams(loids, suffix);
				locs = fixParams(locs, suffix);

				// 拼凑ping请求
				String expoUrl = createExpoPingUrl(oids, cids, loids, locs);
				PingEvent event = new PingEvent(expoUrl);

				// Batched URLs are only queued; the PingMore pass or the save loop that called
				// this handles them next.
				waitQueue.add(event);

				oids = "";
				cids = "";
				loids = "";
				locs = "";
			}
		}

		infoList.clear();

	}

	private String createExpoPingUrl(String oid, String cid, String loid, String loc) {
		String baseParams = createBaseParams(oid, cid, loid, loc);
		String exposureUrl = TadConfig.getInstance().getExposureUrl();

		return TadUtil.createUrl(exposureUrl + baseParams);
	}

	private String createClickPingUrl(String oid, String cid, String loid, String loc) {
		String baseParams = createBaseParams(oid, cid, loid, loc);
		String clickUrl = TadConfig.getInstance().getClickUrl();

		return TadUtil.createUrl(clickUrl + baseParams);
	}

	private String createMindClickPingUrl(String oid, String cid, String loid, String loc) {
		String baseParams = createBaseParams(oid, cid, loid, loc);
		String mindClickUrl = TadConfig.getInstance().getMindUrl();
		mindClickUrl = fixUrl(mindClickUrl);

		return TadUtil.createUrl(mindClickUrl + baseParams);
	}

	private String fixUrl(String url) {
		// Null passes through; "h?a=1" becomes "h?a=1&", and a URL already ending in & is
		// unchanged.
		if(url != null && !url.endsWith("&")) {
			url += "&";
		}

		return url;
	}

	private String fixParams(String str, String suffix)
	{
		if (str.endsWith(suffix))
		{
			str = str.substring(0 , str.length() - suffix.length());
		}

		return str;
	}

	private class PingMore extends TimerTask
	{
		/**
		 * The default mode merges exposure records before sending; PING_MODE_LAST skips the merge
		 * and only sends what is queued.
		 */
		private int pingMode = PING_MODE_FRONT;

		public PingMore() {}
		public PingMore(int mode) {
			pingMode = mode;
		}

		@Override
		public void run()
		{
			if (pingMode != PING_MODE_LAST)
			{
				mergeExpoPing();
			}

			PingEvent event;
			// The size is taken first, so failed events offered back to the queue are not retried
			// again in the same pass.
			int size = waitQueue.size();
			boolean isSuccess = true;

			while(size-- > 0)
			{
				event = waitQueue.poll();
				if (null != event)
				{
					String url = event.getUrl();
					// st and rt go onto a local copy, so the stored URL never collects them across
					// retries.
					url = url + "&" + PARAM_ST + "=" + pingMode;
					if (event.failedCount > 0) {
						url = url + "&" + PARAM_RT + "=" + event.failedCount;
					}

					isSuccess = TadHttpUtils.ping(url);

					if (!isSuccess)
					{
						event.failedCount++;
						if (event.failedCount <= MAX_REPEAT_COUNT)
						{
							waitQueue.offer(event);
						}

					}
				}
			}
			// If cancelTimer ran during this pass, whatever remains in waitQueue is stored.
			saveIfStopped();
		}
	}

	private class PingOnce extends TimerTask
	{
		private PingEvent event;

		public PingOnce(PingEvent event) {
			this.event = event;
		}

		@Override
		public void run()
		{
			// False means cancelTimer already moved the event to waitQueue, so it is not sent here
			// as well.
			if (!onceQueue.remove(event)) {
				return;
			}
			String url = event.getUrl();
			url = url + "&" + PARAM_ST + "=" + PING_MODE_FRONT;

			if (event.failedCount > 0) {
				url = url + "&" + PARAM_RT + "=" + event.failedCount;
			}

			boolean isSuccess = TadHttpUtils.ping(url);
			if (!isSuccess)
			{
				// No retry limit applies here; the failed event joins waitQueue, where PingMore
				// applies MAX_REPEAT_COUNT.
				event.failedCount++;

				waitQueue.add(event);
				saveIfStopped();
			}
		}
	}

	private synchronized void saveIfStopped() {
		if (null == timer) {
			savePingData();
		}
	}

	private class PingInfo
	{
		public String oid;
		public String cid;
		public String loc;
		public String loid;
		public PingInfo(String oid, String cid, String loc, String loid) {
			this.oid = oid;
			this.cid = cid;
			this.loc = loc;
			this.loid = loid;
		}
	}

	private void initSp() {
		Context context = TadManager.getInstance().getContext();
		if(context != null) {
			String SP_NAME = "com.tencent.tad.ping";
			SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
			// Keys are URLs and values are failure counts, as written by savePingData.
			Map<String, Integer> mapData = (Map<String, Integer>) sp.getAll();
			if(waitQueue == null) {
				waitQueue = new ConcurrentLinkedQueue<PingEvent>();
			}

			for(Map.Entry<String, Integer> entry: mapData.entrySet()) {
				String url = entry.getKey();
				int failedCount = entry.getValue();
				PingEvent event = new PingEvent(url, failedCount);
				waitQueue.add(event);
			}

			// 清空sp
			SharedPreferences.Editor editor = sp.edit();
			// Cleared right after loading, so the same events are not restored twice.
			editor.clear();
			editor.commit();

			if(waitQueue.size() > 0) {
				//start PingMore
				if(timer != null) {
					// Restored events are sent at once with st set to 2 and no merge step.
					timer.schedule(new PingMore(PING_MODE_LAST), 0);
				}
			}
		}
	}

	private void savePingData() {
		Context context = TadManager.getInstance().getContext();
		if(context != null && waitQueue != null) {
			String SP_NAME = "com.tencent.tad.ping";
			SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();

			// Pending exposure records are merged first, so they are stored as well.
			mergeExpoPing();
			PingEvent event;
			int size = waitQueue.size();
			while(size-- > 0) {
				event = waitQueue.poll();
				if(null != event) {
					SLog.d(TAG, "savePingData " + "url: " + event.getUrl());

					// The URL is the key, so two events with the same URL keep one entry holding
					// the later count.
					editor.putInt(event.getUrl(), event.failedCount);
				}
			}


			editor.commit();
		}
	}

	/**
	 * 释放实例，清空内存
	 */
	public void stop () {
		// Clearing the flag makes the next getInstance run init again, which creates new queues
		// and a new timer that restores the saved events.
		this.initialized = false;
		this.cancelTimer();
	}

	/**
	 * 取消定时器
	 */
	public synchronized void cancelTimer() {
		// Runs after the timer is cancelled and drains the in-memory queue into storage.
		if (null != timer) {
			SLog.d(TAG, "timer canceled");

			// A cancelled Timer drops tasks it has not run yet, which is why onceQueue is drained
			// below.
			timer.cancel();
			timer = null;
		}

		if (waitQueue != null) {
			PingEvent pending;
			while ((pending = onceQueue.poll()) != null) {
				waitQueue.add(pending);
			}
		}
		savePingData();
	}

	/**
	 * 启动定时器
	 */
	public synchronized void startTimer() {
		// initSp runs after the timer exists, so restored events can be scheduled on it.
		if (null == timer) {
			SLog.d(TAG, "timer started");

			timer = new Timer("tad.report.TadPing.startTimer");

			this.startPingSchedule();

			// 从sp读取
			this.initSp();
		}
	}
}
