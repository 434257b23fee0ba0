/*
 * Connects Java callers to a native download and playback engine: most public methods are native
 * declarations, while the Java code converts lists to arrays, expands config items and routes
 * engine events to listeners. Events enter through pushCallerMessage, which hands them to the
 * single instance. pushMessage posts them to the Handler built by initHandler, and
 * dispatchCallerMessage then runs on that Handler's Looper, casting each payload by message code
 * and calling whichever listener is set. initHandler must run before any event is pushed, because
 * pushMessage uses mMsgHandler without a null check. The static getters let the engine poll
 * playback figures from the play listener, with fallbacks when none is set.
 */
package com.tencent.p2pproxy;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.httpproxy.ProxyCore;
import com.tencent.httpproxy.VideoInfoWrapper;
import com.tencent.httpproxy.download.ClickStats;
import com.tencent.httpproxy.a.ConfigItem2;
import com.tencent.httpproxy.download.DownloadRecordInfo;
import com.tencent.httpproxy.download.LoadRecordsListener;
import com.tencent.httpproxy.download.RecordSwitchInfo;
import com.tencent.httpproxy.download.RecordSwitchListener;
import com.tencent.httpproxy.download.VideoDirSwitchListener;
import com.tencent.httpproxy.b.InitListener;
import com.tencent.httpproxy.b.ProxyStats;
import com.tencent.httpproxy.player.QualityReport;
import com.tencent.qqlive.mediaplayer.player.SelfMediaPlayerAdapter;
import com.tencent.httpproxy.b.TimecostReport;
import com.tencent.httpproxy.b.VideoInfo2;
import com.tencent.qqlive.mediaplayer.sysinfo.Logger;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * DownloadFacade是一个单件类，提供用户状态信息记录、设置，点播、点播下载和直播功能。
 * 
 */
public class DownloadFacade implements ProxyCore {
	private static final String TAG = "p2pDownloadFacade";

	/**
	 * Codes 200 to 207 are routed to mPlayListener, and every case casts param1 to Integer, so the
	 * engine must send boxed integers for these.
	 */
	private static final int MSG_PLAY_ERROR = 200; // 播放器状态
	private static final int MSG_PLAY_INFO_ERROR = 203;
	private static final int MSG_PLAY_INFO_DATA = 204;
	private static final int MSG_PLAY_PLAY_DATA_DOWNLOAD_FINISHED = 205;
	private static final int MSG_PLAY_PLAY_DATA_CONNECCTED = 206;
	private static final int MSG_PLAY_PLAY_URL_REQUEST_FAILED = 207;

	/**
	 * Codes 300 to 313 and 399 go to mDownloadListener with a String id in param1, except that the
	 * batched codes carry Object arrays in both params; 314 goes to mSwitchRecListener instead.
	 */
	private static final int MSG_OFFLINE_ADDED = 300; // 下载器状态
	private static final int MSG_OFFLINE_ERROR = 301;
	private static final int MSG_OFFLINE_FINISH = 302;
	private static final int MSG_OFFLINE_PROGRESS = 303;
	private static final int MSG_OFFLINE_FAILEDTOADD = 304;
	private static final int MSG_OFFLINE_REMOVED = 305;
	private static final int MSG_OFFLINE_FAILED_TO_REMOVE = 306;
	private static final int MSG_OFFLINE_STOPED = 307;
	private static final int MSG_OFFLINE_FAILED_TO_STOP = 308;
	private static final int MSG_OFFLINE_STARTED = 309;
	private static final int MSG_OFFLINE_FAILED_TO_START = 310;
	private static final int MSG_OFFLINE_BATCHED_REMOVE = 311;
	private static final int MSG_OFFLINE_BATCHED_START = 312;
	private static final int MSG_OFFLINE_BATCHED_STOP = 313;
	private static final int MSG_RECORD_DIRECTORY_SWITCHED = 314;

	/**
	 * These small codes share the switch with the larger ones; 3 and 4 reach mSwitchDirListener
	 * with a String in param1, and 5 reaches mLoadRecordsListener with no payload.
	 */
	private static final int MSG_SWITCH_VIDEO_DIRECTORY_FAILED = 3;
	private static final int MSG_SWITCH_VIDEO_DIRECTORY_SUCC = 4;
	private static final int MSG_LOAD_RECORDS = 5;
	private static final int MSG_OFFLINE_STATE_CHANGED = 399;

	/**
	 * Dispatched to mAdvDownloadListener.onReady() with no payload.
	 */
	private static final int MSG_AllAdvDownloadFinish = 600;

	private static final int MSG_PREPARE_OK = 400;
	private static final int MSG_PREPARE_ERROR = 401;

	/**
	 * Created lazily by instance() and never reset, so every static entry point shares one object
	 * and its listener fields.
	 */
	private static DownloadFacade mInstance = null;

	/**
	 * Set through setPlayListener and read both by dispatchCallerMessage on the handler thread and
	 * by the static getters, which return fallback values while it is null.
	 */
	private ProxyStats mPlayListener = null;
	private SelfMediaPlayerAdapter mPrepareListener = null;

	/**
	 * Each listener field is replaced by its setter and only read in dispatchCallerMessage; while
	 * one is null, the events meant for it are dropped, not queued for later.
	 */
	private VideoDirSwitchListener mSwitchDirListener = null;
	private LoadRecordsListener mLoadRecordsListener = null;
	private RecordSwitchListener mSwitchRecListener = null;

	private InitListener mAdvDownloadListener = null;

	private ClickStats mDownloadListener = null;
	/**
	 * Created once by initHandler; every pushed event is posted here, so it must exist before the
	 * first event arrives.
	 */
	private Handler mMsgHandler = null;

	/**
	 * Static entry point that logs play-info events, casting oJ to Integer for the log, then
	 * forwards every code to the singleton. For MSG_PLAY_INFO_DATA a non-Integer oJ throws
	 * ClassCastException here, before the message is queued, and the event is lost.
	 */
	private static void pushCallerMessage(int what, Object oJ, Object oS) {
		if (what == MSG_PLAY_INFO_DATA)
			Logger.print("DownloadFacade.java", 563, 30, TAG, "pushCallerMessage:OnPlayInfoData, id:%d.", (Integer) oJ);

		instance().pushMessage(what, oJ, oS);
	}

	/**
	 * Posts the event instead of dispatching inline, so listeners always run on the Looper given
	 * to initHandler rather than on the calling thread. The runnable copies the code and both
	 * payloads into its own fields. A NullPointerException is thrown if initHandler has not run
	 * yet.
	 */
	private synchronized void pushMessage(int what, Object oJ, Object oS) {
		mMsgHandler.post(new Runnable() {
			private int msg = what;
			private Object param1 = oJ;
			private Object param2 = oS;

			@Override
			public void run() {
				dispatchCallerMessage(msg, param1, param2);
			}
		});
	}

	// 以下方法由本地代码调用，用于查询播放器的当前状态
	private static long getCurrentAdvRemainTime() {
		return instance().getAdvRemainTime();
	}

	private static int getCurrentPlayClipNo() {
		return instance().getPlayClipNo();
	}

	private static long getCurrentPlayPosition() {
		return instance().getPlayPosition();
	}

	private static long getPlayerBufferLength() {
		return instance().getBufferLength();
	}

	/**
	 * Returns the play listener's getSpeed() value, or -1 when no play listener is set.
	 */
	private long getAdvRemainTime() {
		if (mPlayListener != null)
			return mPlayListener.getSpeed();
		return -1L;
	}

	/**
	 * Unlike the other three getters, this one falls back to 0 rather than -1 when no listener is
	 * set; otherwise it returns getTotalBytes().
	 */
	private long getBufferLength() {
		if (mPlayListener != null)
			return mPlayListener.getTotalBytes();
		return 0L;
	}

	/**
	 * Returns getRetryCount() from the play listener, narrowed to the int this getter exposes, or
	 * -1 without a listener.
	 */
	private int getPlayClipNo() {
		if (mPlayListener != null)
			return mPlayListener.getRetryCount();
		return -1;
	}

	/**
	 * Returns getDownloadedBytes() from the play listener, or -1 without a listener.
	 */
	private long getPlayPosition() {
		if (mPlayListener != null)
			return mPlayListener.getDownloadedBytes();
		return -1L;
	}

	/**
	 * Runs on the handler thread. Each case logs, then calls the matching listener only if it is
	 * non-null. The whole switch sits in one try, so a payload of the wrong type
	 * (ClassCastException), a null unboxed to int, or an exception thrown by a listener is logged
	 * at level 10 and swallowed; codes with no case fall to the empty default and are ignored.
	 */
	final void dispatchCallerMessage(int msg, Object param1, Object param2) {
		try {
			switch (msg) {
			case MSG_PLAY_ERROR:
				Logger.print("DownloadFacade.java", 572, 30, TAG, "Dispatch callback: play error, vid:%d.",
						(Integer) param1);
				if (mPlayListener != null)
					mPlayListener.setStatus((Integer) param1);
				break;
			case MSG_PLAY_INFO_ERROR:
				Logger.print("DownloadFacade.java", 580, 30, TAG, "Dispatch callback: play info error, id:%d",
						(Integer) param1);
				// Both params are unboxed from Integer for setRange, so a null param2 throws
				// NullPointerException, which the catch below logs.
				if (mPlayListener != null)
					mPlayListener.setRange((Integer) param1, (Integer) param2);
				break;
			case MSG_PLAY_INFO_DATA: {
				Logger.print("DownloadFacade.java", 563, 30, TAG, "Dispatch callback:OnPlayInfoData, id:%d.",
						(Integer) param1);

				if (mPlayListener != null) {
					// param2 is converted by GetvinfoResult.fromRefObject and then wrapped in a
					// VideoInfoWrapper, which is delivered together with the id from param1.
					GetvinfoResult vinfo = GetvinfoResult.fromRefObject(param2);
					mPlayListener.setPlayInfo((Integer) param1, new VideoInfoWrapper(vinfo));
				}
			}
				break;
			case MSG_PLAY_PLAY_DATA_DOWNLOAD_FINISHED:
				Logger.print("DownloadFacade.java", 563, 30, TAG,
						"Dispatch callback: play download finish, clip, id:%d.", (Integer) param1);

				if (mPlayListener != null)
					mPlayListener.setProgress((Integer) param1, (Integer) param2);
				break;

			case MSG_PLAY_PLAY_DATA_CONNECCTED:
				Logger.print("DownloadFacade.java", 563, 30, TAG, "Dispatch callback: play data connected, clip, id:%d.",
						(Integer) param1);

				if (mPlayListener != null)
					mPlayListener.setPriority((Integer) param1);
				break;

			case MSG_PLAY_PLAY_URL_REQUEST_FAILED:
				Logger.print("DownloadFacade.java", 563, 30, TAG, "Dispatch callback: play data failed, clip, id:%d.",
						(Integer) param1);

				if (mPlayListener != null)
					mPlayListener.setRetryLimit((Integer) param1);
				break;

			case MSG_OFFLINE_ADDED:
				Logger.print("DownloadFacade.java", 611, 30, TAG, "Dispatch callback: offline added, id:%s",
						(String) param1);
				if (mDownloadListener != null)
					mDownloadListener.onDownloadAdded((String) param1);
				break;
			case MSG_OFFLINE_ERROR:
				Logger.print("DownloadFacade.java", 588, 30, TAG, "Dispatch callback: offline error, id:%s",
						(String) param1);
				if (mDownloadListener != null)
					mDownloadListener.onDownloadError((String) param1);
				break;
			case MSG_OFFLINE_FINISH:
				Logger.print("DownloadFacade.java", 597, 30, TAG, "Dispatch callback: offline finish, id:%s",
						(String) param1);
				if (mDownloadListener != null)
					mDownloadListener.onDownloadFinish((String) param1);
				break;
			case MSG_OFFLINE_STATE_CHANGED:
				Logger.print("DownloadFacade.java", 700, 30, TAG, "Dispatch callback: offline state change, id:%s",
						(String) param1);
				if (mDownloadListener != null)
					mDownloadListener.onDownloadStateChanged((String) param1);
				break;
			case MSG_OFFLINE_PROGRESS:
				// The only offline case without a log line, so progress events add nothing to the
				// log.
				if (mDownloadListener != null)
					mDownloadListener.onDownloadProgress((String) param1);
				break;
			case MSG_OFFLINE_FAILEDTOADD:
				Logger.print("DownloadFacade.java", 619, 30, TAG, "Dispatch callback: offline failed to add, id:%s",
						(String) param1);
				if (mDownloadListener != null)
					mDownloadListener.onDownloadFailedToAdd((String) param1);
				break;
			case MSG_OFFLINE_REMOVED:
				Logger.print("DownloadFacade.java", 627, 30, TAG, "Dispatch callback: offline removed, id:%s",
						(String) param1);
				if (mDownloadListener != null)
					mDownloadListener.onDownloadRemoved((String) param1);
				break;
			case MSG_OFFLINE_FAILED_TO_REMOVE:
				Logger.print("DownloadFacade.java", 660, 30, TAG, "Dispatch callback: offline failed to remove, id:%s",
						(String) param1);
				if (mDownloadListener != null)
					mDownloadListener.onDownloadFailedToRemove((String) param1);
				break;
			case MSG_OFFLINE_STOPED: // 下载任务停止
				Logger.print("DownloadFacade.java", 668, 30, TAG, "Dispatch callback: offline stoped, id:%s",
						(String) param1);
				if (mDownloadListener != null)
					mDownloadListener.onDownloadStopped((String) param1);
				break;
			case MSG_OFFLINE_FAILED_TO_STOP:
				Logger.print("DownloadFacade.java", 676, 30, TAG, "Dispatch callback: offline failed to stop, id:%s",
						(String) param1);
				if (mDownloadListener != null)
					mDownloadListener.onDownloadFailedToStop((String) param1);
				break;
			case MSG_OFFLINE_STARTED: // 下载任务开始
				Logger.print("DownloadFacade.java", 684, 30, TAG, "Dispatch callback: offline started, id:%s",
						(String) param1);
				if (mDownloadListener != null)
					mDownloadListener.onDownloadStarted((String) param1);
				break;
			case MSG_OFFLINE_FAILED_TO_START:
				Logger.print("DownloadFacade.java", 692, 30, TAG, "Dispatch callback: offline failed to start, id:%s",
						(String) param1);
				if (mDownloadListener != null)
					mDownloadListener.onDownloadFailedToStart((String) param1);
				break;
			// param1 is collected into the list passed first (failed) and param2 into the one
			// passed second (success), each expected to be an Object[] of Strings. A null array
			// becomes an empty list, so the listener always gets two non-null lists. Example:
			// param1 = null and param2 = {"a", "b"} give failed = [] and success = [a, b].
			case MSG_OFFLINE_BATCHED_REMOVE:
				Logger.print("DownloadFacade.java", 523, 30, TAG, "Dispatch callback: offline batched remove");
				if (mDownloadListener != null) {
					List<String> failed = new ArrayList<String>();
					{
						if (param1 != null) {
							Object[] array = (Object[]) param1;
							for (Object s : array)
								failed.add((String) s);
						}
					}

					List<String> success = new ArrayList<String>();
					{
						if (param2 != null) {
							Object[] array = (Object[]) param2;
							for (Object s : array)
								success.add((String) s);
						}
					}

					mDownloadListener.onBatchedRemove(failed, success);
				}
				break;
			// Same array-to-list conversion as the batched remove case, delivered to
			// onBatchedStart.
			case MSG_OFFLINE_BATCHED_START:
				Logger.print("DownloadFacade.java", 644, 30, TAG, "Dispatch callback: offline batched start.");
				if (mDownloadListener != null) {
					List<String> failed = new ArrayList<String>();
					{
						if (param1 != null) {
							Object[] array = (Object[]) param1;
							for (Object s : array)
								failed.add((String) s);
						}
					}

					List<String> success = new ArrayList<String>();
					{
						if (param2 != null) {
							Object[] array = (Object[]) param2;
							for (Object s : array)
								success.add((String) s);
						}
					}

					mDownloadListener.onBatchedStart(failed, success);
				}
				break;
			// Same array-to-list conversion, delivered to onBatchedStop.
			case MSG_OFFLINE_BATCHED_STOP:
				Logger.print("DownloadFacade.java", 652, 30, TAG, "Dispatch callback: offline batched stop.");
				if (mDownloadListener != null) {
					List<String> failed = new ArrayList<String>();
					{
						if (param1 != null) {
							Object[] array = (Object[]) param1;
							for (Object s : array)
								failed.add((String) s);
						}
					}

					List<String> success = new ArrayList<String>();
					{
						if (param2 != null) {
							Object[] array = (Object[]) param2;
							for (Object s : array)
								success.add((String) s);
						}
					}

					mDownloadListener.onBatchedStop(failed, success);
				}
				break;
			// Same two-array conversion, but delivered to the record-switch listener rather than
			// the download listener.
			case MSG_RECORD_DIRECTORY_SWITCHED:
				Logger.print("DownloadFacade.java", 801, 30, TAG, "Dispatch callback: record directory switched.");
				if (mSwitchRecListener != null) {
					List<String> failed = new ArrayList<String>();
					{
						if (param1 != null) {
							Object[] array = (Object[]) param1;
							for (Object s : array)
								failed.add((String) s);
						}
					}

					List<String> success = new ArrayList<String>();
					{
						if (param2 != null) {
							Object[] array = (Object[]) param2;
							for (Object s : array)
								success.add((String) s);
						}
					}

					mSwitchRecListener.onRecordDirectorySwitched(failed, success);
				}
				break;

			case MSG_SWITCH_VIDEO_DIRECTORY_FAILED:
				Logger.print("DownloadFacade.java", 708, 30, TAG, "Dispatch callback: failed to switch video directory");
				if (mSwitchDirListener != null)
					mSwitchDirListener.onSwitchFailed((String) param1);
				break;
			case MSG_SWITCH_VIDEO_DIRECTORY_SUCC:
				Logger.print("DownloadFacade.java", 716, 30, TAG, "Dispatch callback: successs to switch video directory");
				if (mSwitchDirListener != null)
					mSwitchDirListener.onSwitchSucceeded((String) param1);
				break;
			case MSG_LOAD_RECORDS:
				Logger.print("DownloadFacade.java", 808, 30, TAG, "Dispatch callback: load records.");
				if (mLoadRecordsListener != null)
					mLoadRecordsListener.onRecordsLoaded();
				break;
			case MSG_AllAdvDownloadFinish:
				Logger.print("DownloadFacade.java", 563, 30, TAG, "Dispatch callback:AllAdvDownloadFinish");
				if (mAdvDownloadListener != null)
					mAdvDownloadListener.onReady();
				break;
			default:
				;
			}
		} catch (Exception e) {
			Logger.print("DownloadFacade.java", 813, 10, TAG, e.toString());
		}
	}

	/**
	 * Called only from init, with the same three strings passed through unchanged.
	 */
	private native int initNative(String libPath, String dir, String logDirPV);

	private DownloadFacade() {
	}

	/**
	 * Synchronized on the class, so concurrent first calls still create only one instance. The
	 * constructor is private, so this is the only way to get an instance.
	 */
	public synchronized static DownloadFacade instance() {
		if (mInstance == null)
			mInstance = new DownloadFacade();

		return mInstance;
	}

	/**
	 * 查询是否支持离线下载
	 * 
	 * @return true... false
	 */
	public native boolean currentProxySupportOfflineDownload();

	/**
	 * 设置与MSG_SWITCH_VIDEO_DIRECTORY_FAILED和MSG_SWITCH_VIDEO_DIRECTORY_SUCC有关的回调函数
	 * 
	 * @param listener
	 *            回调函数的接口
	 */
	public synchronized void setSwitchVideoDirectoryListener(VideoDirSwitchListener listener) {
		mSwitchDirListener = listener;
	}

	/**
	 * 设置与MSG_RECORD_DIRECTORY_SWITCHED有关的回调函数
	 * 
	 * @param listener
	 *            回调函数的接口
	 */
	public synchronized void setSwitchRecordDirectoryListener(RecordSwitchListener listener) {
		mSwitchRecListener = listener;
	}

	/**
	 * 设置广告全部下载完成的回调函数
	 * 
	 * @param listener
	 *            回调函数的接口
	 */
	@Override
	public synchronized void setAdvDownloadListener(InitListener listener) {
		mAdvDownloadListener = listener;
	}

	/**
	 * 设置与MSG_LOAD_RECORDS有关的回调函数
	 * 
	 * @param listener
	 *            回调函数的接口
	 */
	public synchronized void setLoadRecordsListener(LoadRecordsListener listener) {
		mLoadRecordsListener = listener;
	}

	/**
	 * 设置与下载有关回调函数
	 * 
	 * @param l
	 *            回调函数的接口
	 * 
	 */
	public synchronized void setDownloadListener(ClickStats l) {
		mDownloadListener = l;
	}

	/**
	 * 设置与播放时状态有关的回调函数
	 * 
	 * @param listener
	 *            回调函数的接口
	 */
	@Override
	public synchronized void setPlayListener(ProxyStats listener) {
		mPlayListener = listener;
	}

	/**
	 * 设置准备过程的回调函数
	 */
	public synchronized void setPrepareListener(SelfMediaPlayerAdapter listener) {
		mPrepareListener = listener;
	}

	/**
	 * 准备播放MP4视频
	 * 
	 * @param vid
	 *            目标视频的ID
	 */
	@Override
	public native void prepareMP4(int vid);

	public void prepareClipMP4(int vid, int offset) {
	}

	/**
	 * 准备播放HLS视频
	 * 
	 * @param vid
	 *            目标视频的ID
	 */
	@Override
	public native void prepareHLS(int vid);

	/**
	 * Order matters: the native engine is initialised first, then events 2 and 4 are pushed, then
	 * the user data is applied. init does not check the native return code, so the events and
	 * setUserData run even when that code signals failure, and the code is then returned to the
	 * caller unchanged. A null items list throws NullPointerException inside setUserData.
	 */
	@Override
	public int init(String libPath, String dir, String logDirPV, ArrayList<ConfigItem2> items) {
		int ret = initNative(libPath, dir, logDirPV);
		pushEvent(2);
		pushEvent(4);
		setUserData(items);
		return ret;
	}

	@Override
	public boolean initLogClient(int maxFileNum, long maxSizePerFile) {
		return false;
	}

	/**
	 * initialize log server
	 * 
	 * @return successfully or not
	 */
	public native boolean initLogServer(String serverIp);

	/**
	 * Set the common parameters of the cookie
	 * 
	 * @param cookie
	 */
	@Override
	public native void setCookie(String cookie);

	public native void setUserDataString(String key, String value);

	public native void setUserDataInt(String key, int value);

	public native void clearUserData();

	public native String getCurrentVideoStorage();

	@Override
	public void setUserData(List<ConfigItem2> list) {
		clearUserData();
		final int size = list.size();
		for (int i = 0; i < size; ++i) {
			ConfigItem2 item = list.get(i);
			// 0: 字符串，1、2: 按整数传递
			switch (item.getType()) {
			case ConfigItem2.TYPE_STRING:
				setUserDataString(item.getKey(), item.getValue());
				break;
			case ConfigItem2.TYPE_INT:
			case 2:
				setUserDataInt(item.getKey(), Integer.parseInt(item.getValue()));
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void initHandler(Looper l) {
		// Only the first call takes effect; later calls with another Looper are ignored, so events
		// keep running on the first Looper.
		if (mMsgHandler == null)
			mMsgHandler = new Handler(l);
	}

	@Override
	public void setOpenApi(String userId, String accessToken, String userType, String appId) {
	}

	@Override
	public native void pushEvent(int type);

	/**
	 * 获取该视频当前的下载偏移量
	 * 
	 * @param vid
	 *            该函数仅为当前正在播放的视频提供参考数据
	 */
	@Override
	public native long getCurrentOffset(int vid);

	@Override
	public native long getTotalOffset(int vid);

	/**
	 * @param libPath
	 *            动态库的位置
	 */
	@Override
	public native int setLiveLibraryPath(String libPath);

	/**
	 * 启动一个直播流的播放
	 */
	@Override
	public native int startLivePlay(String url, String loc_id, String pid, int channelId, String guid);

	/**
	 * 停止观看一个直播流
	 * 
	 * @param vid
	 *            目标视频的ID
	 */
	@Override
	public native void stopLivePlay(int vid);

	/**
	 * 启动点播流程
	 * 
	 * @param vid
	 *            视频的id
	 */
	public native int startPlay(int vid, String format, String param, int subTaskId);

	/**
	 * 通知播放器启动一个新的点播周期
	 * 
	 * @param vid
	 *            视频编号
	 */
	public native int startPlayEx(int vid, String format, String formatID, boolean isMedialPlayer, int duration);

	/**
	 * isCached is not used; format, param, isChecked and seekTime fill startPlayEx's format,
	 * formatID, isMedialPlayer and duration slots by position.
	 */
	public int startPlayEx_V3(int vid, String format, String param, boolean isChecked, boolean isCached, int seekTime) {
		return startPlayEx(vid, format, param, isChecked, seekTime);
	}

	/**
	 * format and isCached are not used; p2 and p3 fill the native format and formatID slots, and
	 * isChecked and seekTime fill the last two.
	 */
	public int startPlayEx_V4(int vid, String format, String p2, String p3, boolean isChecked, boolean isCached,
			int seekTime) {
		return startPlayEx(vid, p2, p3, isChecked, seekTime);
	}

	/**
	 * format, autoGenM3u8, fmt and map are not used. param becomes format, languageID becomes
	 * formatID, isCached fills the isMedialPlayer slot, and seekTime fills duration.
	 */
	@Override
	public int startPlayEx_V5(int vid, String format, String param, String languageID, boolean isCached, boolean autoGenM3u8,
			String fmt, int seekTime, Map<String, String> map) {
		return startPlayEx(vid, param, languageID, isCached, seekTime);
	}

	/**
	 * 启动多视频播放
	 */
	@Override
	public native String startPlayMutliPlay(String param);

	/**
	 * 启动电视播放
	 */
	@Override
	public native int startPlayTV(int vid, String format, String param, boolean bAd, String ip, long adTime);

	@Override
	public native TimecostReport getTimecostReport(int vid);

	public native QualityReport getQualityReport(int vid);

	/**
	 * 停止播放
	 * 
	 * @param vid
	 *            视频编号
	 */
	@Override
	public native void stopPlay(int vid);

	public native void setVideoStorageState(String localVideoPos, int state);

	public native int getVideoStorageState(String localVideoPos);

	/**
	 * 获取视频当前在线播放的CDN地址
	 */
	@Override
	public native String getCurrentPlayCDNURL();

	/**
	 * 获取当前视频信息
	 * 
	 * @param vid
	 *            视频编号
	 */
	@Override
	public native VideoInfo2 getVideoInfo(int vid);

	/**
	 * 获取当前视频错误信息
	 * 
	 * @param vid
	 *            视频编号
	 */
	@Override
	public native int getErrorCode(int vid);

	@Override
	public native void setErrorCode(int vid, int error);

	/**
	 * 添加虚拟源视频信息
	 * 
	 * @param length
	 *            视频文件的大小
	 */
	public native boolean addFakeVideoInfo(String id, String title, long length);

	public native int setNextVid(int step, String param, String guid, boolean isChecked, boolean isFinished);

	public native int setNextVid(int nextVid, int nextCid, String van, String checkcode, boolean defn);

	public native boolean startDownload(String videoId);

	public native boolean stopDownload(String videoId, boolean force);

	public native boolean updateDownloadPosition(String videoId, int formatId);

	/**
	 * Delegates to the native overload with formatId 0.
	 */
	public boolean updateDownloadPosition(String videoId) {
		return updateDownloadPosition(videoId, 0);
	}

	/**
	 * Returns false for an empty list without calling native code; otherwise it copies the ids in
	 * order into an array for the native overload. A null list throws NullPointerException.
	 */
	public boolean startDownloads(List<String> videoIds) {
		if (videoIds.size() <= 0)
			return false;

		String[] strs = new String[videoIds.size()];
		for (int i = 0; i < videoIds.size(); i++)
			strs[i] = videoIds.get(i);

		return startDownloads(strs);
	}

	/**
	 * Same list-to-array conversion and empty-list shortcut as startDownloads; onlyThread is
	 * passed through unchanged.
	 */
	public boolean stopDownloads(List<String> videoIds, boolean onlyThread) {
		if (videoIds.size() <= 0)
			return false;

		String[] strs = new String[videoIds.size()];
		for (int i = 0; i < videoIds.size(); i++)
			strs[i] = videoIds.get(i);

		return stopDownloads(strs, onlyThread);
	}

	public native boolean startDownloads(String[] videoIds);

	public native boolean stopDownloads(String[] videoIds, boolean onlyThread);

	public native void loadOfflineDownloads(boolean news);

	public boolean restartDownload(String videoId) {
		return false;
	}

	/**
	 * Same empty-list shortcut and copy; the array goes to the native removeDownloadRecords
	 * overload.
	 */
	public boolean removeDownloadRecords(List<String> videoIds) {
		if (videoIds.size() <= 0)
			return false;

		String[] strs = new String[videoIds.size()];
		for (int i = 0; i < videoIds.size(); i++)
			strs[i] = videoIds.get(i);

		return removeDownloadRecords(strs);
	}

	public boolean restartDownloads(List<String> videoIds) {
		return false;
	}

	public native DownloadRecordInfo[] getDownloadRecords();

	public native boolean addDownloadRecord(DownloadRecordInfo record);

	public native boolean updateDownloadRecord(DownloadRecordInfo record);

	public native boolean removeDownloadRecords(String[] videoIds);

	public native boolean removeDownloadRecord(String videoId);

	@Override
	public native DownloadRecordInfo getDownloadRecord(String videoId);

	/**
	 * True when the native lookup returns a record; the record itself is built and then thrown
	 * away.
	 */
	public boolean hasDownloadRecord(String videoId) {
		return getDownloadRecord(videoId) != null;
	}

	/**
	 * Returns an empty list, never null, when the engine reports no storage names; otherwise the
	 * names keep their array order.
	 */
	public List<String> getVideoStoragesList() {
		List<String> strings = new ArrayList<String>();
		String[] names = getVideoStorageNames();
		if (names != null) {
			for (String name : names) {
				strings.add(name);
			}
		}
		return strings;
	}

	/**
	 * Maps each storage name to its directory with one native lookup per name, leaving out any
	 * pair where the name or the directory is null, so the map can be smaller than the name array.
	 * Example: names {A, B} where B's directory is null give {A -> dirA}.
	 */
	public HashMap<String, String> getVideoStorages_new() {
		HashMap<String, String> storages = new HashMap<String, String>();
		String[] names = getVideoStorageNames();
		if (names != null && names.length > 0) {
			for (String name : names) {
				String s = getVideoStorageDirectory(name);
				if (name != null && s != null)
					storages.put(name, s);
			}
		}

		return storages;
	}

	public native String[] getVideoStorageNames();

	public native String getVideoStorageDirectory(String name);

	public native void setVideoStorage(String name, String path);

	public native void switchVideoStorage(String name);

	public native void removeVideoStorage(String name);

	public String getVideoPath() {
		// Makes two native calls: one for the current storage name, then one to look up that
		// name's directory.
		return getVideoStorageDirectory(getCurrentVideoStorage());
	}

	public native String getP2POfflineVersion();

	public native void setPlayCapacity(int capacity);

	public native void clearCache();

	public native void deinit();

	/** 获取代理的版本号 **/
	@Override
	public native String getVersion();

	@Override
	public int getDWType() {
		return 1;
	}

	@Override
	public native String buildPlayURLMP4(int vid, boolean isMedialPlayer);

	public String[] buildPlayURLMP4Back(int vid) {
		return null;
	}

	@Override
	public native String buildCaptureImageURLMP4(int vid, boolean isMedialPlayer);

	public native String getReportID(int vid);

	public native boolean hasPlayId(int vid);

	@Override
	public native boolean isLocalVideo(int vid);

	public native String buildPlayURLHLS(int vid);

	public String[] buildPlayURLHLSBack(int vid) {
		return null;
	}

	public native boolean convertVideoCacheMP4v1(String vid, String dir_old, String dir_new);

	/**
	 * Decodes the three byte arrays as UTF-8 and maps native level 0 to 10, 1 to 20, 2 to 40, 3 to
	 * 50 and 4 to 60; any other level passes through unchanged, so 7 stays 7. If decoding throws,
	 * the exception is logged and the message is dropped.
	 */
	public void onPrintLog(byte[] filename, int subid, int level, byte[] fmt, byte[] datetime) {
		try {
			// 将本地日志级别 0~4 映射为 Java 端日志级别
			printTag(new String(filename, "UTF-8"), subid,
				level == 0 ? 10 : 1 == level ? 20 :
							 2 == level ? 40 :
							 3 == level? 50 :
							 4 == level? 60 :
							 level,
				new String(fmt, "UTF-8"),
				new String(datetime, "UTF-8"));
		} catch(UnsupportedEncodingException e) {
			Logger.printException(TAG, e);
		}
	}

	public void printTag(String filename, int subid, int level, String fmt, String datetime) {
		Logger.print(filename, subid, level, fmt, datetime);
	}

	public void setContext(Context onlineVideo) {
	}

	/**
	 * Each record map must contain "record_id", "storage_id" and "move_data". A missing id key
	 * throws NullPointerException from toString, and a move_data value that is not a Boolean
	 * throws ClassCastException. The helper reaches the native overload only when there is at
	 * least one record, so an empty list makes no native call.
	 */
	public void switchRecordStorage(RecordSwitchInfo info) {
		List<Map<String, Object>> map = info.getRecords();
		int size = map.size();
		// RecordSwitchHelper.create() starts an empty batch that add() fills one record at a time
		// before the single native call.
		RecordSwitchHelper changer = RecordSwitchHelper.create();

		for (int i = 0; i < size; ++i) {
			Map<String, Object> ri = map.get(i);
			changer.add(ri.get("record_id").toString(), ri.get("storage_id").toString(), (Boolean) ri.get("move_data"));
		}

		if (size > 0)
			switchRecordStorage(changer);
	}

	public DownloadRecordInfo createDownloadRecord() {
		return new DownloadRecordInfo();
	}

	public native void switchRecordStorage(RecordSwitchHelper switcher);

}
