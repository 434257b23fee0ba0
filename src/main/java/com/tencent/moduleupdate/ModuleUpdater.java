/*
 * Asks an update CGI over HTTP whether a native module has a newer build and turns the answer into
 * an update task. A background thread running UpdateWorker, created by start, drives it. For each
 * queued module the worker calls requestCgi, checks the body with isValidJson and hands it to
 * parseUpdateInfo, which adds a ModuleUpdateInfo to the shared ModuleQueue. moduleName, soVersion
 * and updateVersion hold the module currently being checked so that reports carry it. lock and
 * monitor coordinate the worker with updateState's updating flag.
 */
package com.tencent.moduleupdate;

import android.net.Uri;
import android.text.TextUtils;

import com.tencent.qqlive.mediaplayer.sysinfo.Logger;

import java.io.IOException;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class ModuleUpdater {
	// attempts per host: primary host first, then the backup host
	private static final int[] retryCounts = { 3, 2 };

	/**
	 * Both timeout arrays are indexed by the attempt number within a host, not by host. The
	 * primary host's three tries connect with 5s, 5s and 10s limits and the backup's two tries
	 * with 5s and 5s; socket timeouts follow the same pattern with 10s, 10s and 15s.
	 */
	private static final int[] connectTimeouts = new int[] { 5 * 1000,
			5 * 1000, 10 * 1000 };
	private static final int[] socketTimeouts = new int[] { 10 * 1000,
			10 * 1000, 15 * 1000 };

	/**
	 * Context of the module being checked. UpdateWorker resets and refills these for each queue
	 * item, and every report copies them.
	 */
	String moduleName;
	String soVersion;
	String updateVersion;
	ModuleQueue requestQueue;
	/**
	 * Read by UpdateWorker under monitor at the top of each pass; once it is true the worker loop
	 * exits.
	 */
	boolean stopped;
	ModuleConfigManager paramSource;
	ReportSender reporter;
	ModuleUpdateTask store;
	/**
	 * Its updating flag decides, under lock, whether the worker sleeps when the queue is empty.
	 */
	ModuleUpdateManager updateState;
	public Lock lock;
	public Object monitor;
	public Thread worker;
	/**
	 * Set by the worker when it finds the queue empty and no update pending, just before it waits
	 * on monitor.
	 */
	public boolean idle;

	public ModuleUpdater(ModuleUpdateTask store,
			ModuleConfigManager paramSource, ModuleQueue requestQueue,
			ModuleUpdateManager updateState) {

		lock = new ReentrantLock();
		moduleName = "";
		soVersion = "";
		updateVersion = "";
		this.requestQueue = requestQueue;
		this.monitor = new Object();
		this.stopped = false;
		this.idle = false;
		reporter = ReportSenderHolder.getReporter();
		this.store = store;
		this.updateState = updateState;
		this.paramSource = paramSource;
	}

	/**
	 * Reads the update answer for the module at the head of the queue. A "no record" answer, a
	 * missing one of the five required fields, or a parse error each remove that head item and
	 * return false; the latter two also report 275. On success a new ModuleUpdateInfo is added
	 * through addTask and the head item is left for the caller to remove.
	 */
	final boolean parseUpdateInfo(String json) {

		try {
			
			String jsonData = json;
			if (json.startsWith("QZOutputJson=")) {

				// replace drops every occurrence of the prefix, not only the leading one, leaving
				// the JSON object text.
				jsonData = json.replace("QZOutputJson=", "");

			}
			JSONObject jsonObj = new JSONObject(jsonData);
			if (jsonObj.optString("error_msg").equals("no record")) {

				Logger.log("UpdateAssembly.java", 0, Logger.LEVEL_DEBUG, "ModuleUpdate",
						"GetUpdateInfo(): 模块 " + moduleName + " 无对应的升级信息");

				if (this.requestQueue.getModuleInfos().size() > 0) {
					this.requestQueue.getModuleInfos().remove(0);

				}
				return false;
			}

			String strUrl = jsonObj.optString("c_so_url");
			String strname = jsonObj.optString("c_so_name");
			String strversion = jsonObj.optString("c_so_update_ver");
			String strmd5 = jsonObj.optString("c_so_md5");
			String strfilename = jsonObj.optString("ret");

			// Stored before validation so that the 275 report below already carries the offered
			// version.
			this.updateVersion = strversion;

			if ((TextUtils.isEmpty(strUrl)) || TextUtils.isEmpty(strname)
					|| (TextUtils.isEmpty(strversion))
					|| (TextUtils.isEmpty(strmd5))
					|| (TextUtils.isEmpty(strfilename))) {
				Logger.log("UpdateAssembly.java", 0, Logger.LEVEL_DEBUG, "ModuleUpdate",
						"SaveJsonData(): json invalid");

				if (this.requestQueue.getModuleInfos().size() > 0) {
					this.requestQueue.getModuleInfos().remove(0);

				}
				this.reporter.reportAsync(275, 1, 4, 3, this.soVersion,
						this.updateVersion, this.moduleName, 0);
				return false;
			}

			ModuleUpdateInfo moduleInfo = new ModuleUpdateInfo();
			moduleInfo.setUrl(strUrl);
			moduleInfo.setVersion(strname);
			moduleInfo.setMd5(strversion);
			moduleInfo.setPath(strmd5);
			moduleInfo.setFileName(strfilename);
			requestQueue.addTask(moduleInfo);

			Logger.log("UpdateAssembly.java", 0, Logger.LEVEL_DEBUG, "ModuleUpdate",
					"SaveJsonData(): CGI 接收到有更新文件模块名：" + strname + "；可以更新的版本号："
							+ strversion);

			return true;
		} catch (Throwable e) {

			if (this.requestQueue.getModuleInfos().size() > 0) {
				this.requestQueue.getModuleInfos().remove(0);

			}
			this.reporter.reportAsync(275, 1, 4, 3, this.soVersion,
					this.updateVersion, this.moduleName, 0);
			return false;
		}

	}

	/**
	 * Fetches the CGI answer with up to five attempts: three against cgiUrl, then two against its
	 * backup host. An attempt fails on a status above 300, a blank body or any exception, and
	 * exceptions are reported as 4352 to 4355 by type. The first non-blank body is returned, and
	 * "" once all attempts are used up.
	 */
	final String requestCgi(String cgiUrl) {
		HttpResponse response = null;
		String result = "";
		// These are process-wide system properties and are set again on every call.
		System.setProperty("http.keepAlive", "true");
		System.setProperty("http.maxConnections", "100");
		for (int i = 0; i < retryCounts.length; i++) {
			String bkUrl = cgiUrl;
			if (i == 1) {
				bkUrl = this.getBackupUrl(bkUrl);
				Logger.log("UpdateAssembly.java", 0, Logger.LEVEL_DEBUG, "ModuleUpdate",
						"请求备份域名:" + bkUrl);
			}
			for (int j = 0; j < retryCounts[i]; j++) {
				HttpClient client = null;
				try {
					Logger.log("UpdateAssembly.java", 0, Logger.LEVEL_DEBUG, "ModuleUpdate",
							" 第" + (j + 1) + " 次CGI请求:" + bkUrl);
					final HttpGet get = new HttpGet(bkUrl);
					// Each attempt gets a new client, which is shut down in finally, so no
					// connection carries over between retries.
					client = new DefaultHttpClient();
					client.getParams().setParameter(
							CoreConnectionPNames.CONNECTION_TIMEOUT,
							connectTimeouts[j]);
					client.getParams().setParameter(
							CoreConnectionPNames.SO_TIMEOUT, socketTimeouts[j]);

					long time = System.currentTimeMillis();
					response = client.execute(get);
					final int errorNo = response.getStatusLine().getStatusCode();

					// A status of 300 or below is accepted; a higher one moves straight to the
					// next attempt without reading the body.
					if (errorNo > 300) {
						Logger.log("UpdateAssembly.java", 0, Logger.LEVEL_DEBUG,
								"ModuleUpdate", " 返回代码code：" + errorNo + " 不可用");
						continue;
					}
					result = EntityUtils.toString(response.getEntity(), "utf-8");
					Logger.log(
							"UpdateAssembly.java",
							0,
							Logger.LEVEL_DEBUG,
							"ModuleUpdate",
							"【connect】连接时间："
									+ (System.currentTimeMillis() - time)
									+ "返回数据：" + result);

					if (!TextUtils.isEmpty(result) && !result.trim().isEmpty()) {

						return result;
					}
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					this.reporter.reportAsync(4352, 1, 4, 2, this.soVersion,
							this.updateVersion, this.moduleName, 0);
					Logger.log("UpdateAssembly.java", 0, Logger.LEVEL_DEBUG, "ModuleUpdate",
							"CGI请求失败:【ClientProtocolException】" + e.toString());
				} catch (ParseException e) {
					e.printStackTrace();
					this.reporter.reportAsync(4353, 1, 4, 2, this.soVersion,
							this.updateVersion, this.moduleName, 0);
					Logger.log("UpdateAssembly.java", 0, Logger.LEVEL_DEBUG, "ModuleUpdate",
							"CGI请求失败:【ParseException】" + e.toString());
				} catch (IOException e) {
					e.printStackTrace();
					this.reporter.reportAsync(4354, 1, 4, 2, this.soVersion,
							this.updateVersion, this.moduleName, 0);
					Logger.log("UpdateAssembly.java", 0, Logger.LEVEL_DEBUG, "ModuleUpdate",
							"CGI请求失败:【IOException】" + e.toString());
				} catch (Throwable e) {
					e.printStackTrace();
					this.reporter.reportAsync(4355, 1, 4, 2, this.soVersion,
							this.updateVersion, this.moduleName, 0);
					Logger.log("UpdateAssembly.java", 0, Logger.LEVEL_DEBUG, "ModuleUpdate",
							"CGI请求失败:【Throwable】" + e.toString());
				} finally {
					if (client != null) {
						client.getConnectionManager().shutdown();
					}
				}
			}
		}
		return "";
	}

	// backup host is the original host prefixed with "bk"
	private String getBackupUrl(String cgiUrl) {

		if (TextUtils.isEmpty(cgiUrl))
			return "";

		String bkUrl = cgiUrl;
		try {
			Uri uri = Uri.parse(cgiUrl);
			String host = uri.getHost();

			if (host != null)
				bkUrl = bkUrl.replace(host, "bk" + host);
		} catch (Throwable e) {
		}

		return bkUrl;
	}

	/**
	 * Accepts a body that parses as a JSON object after the QZOutputJson= prefix is stripped and
	 * whose "ret" field is 0, or whose "code" field is 0 when ret is absent; an object with
	 * neither field passes. optInt falls back to 0 for a value that is not a number, so a
	 * non-numeric ret or code also passes. Empty input or a parse error returns false.
	 */
	final boolean isValidJson(String str) {

		try {
			if (TextUtils.isEmpty(str)) {
				return false;
			}
			
			String jsonData = str;
			if (str.startsWith("QZOutputJson=")) {
				jsonData = str.replace("QZOutputJson=", "");

			}
			JSONObject jsonObj = new JSONObject(jsonData);
			if (jsonObj.has("ret")) {
				int ret = jsonObj.optInt("ret", 0);
				if (ret != 0) {
					return false;
				}
			} else if (jsonObj.has("code")) {
				int ret = jsonObj.optInt("code", 0);
				if (ret != 0) {
					return false;
				}
			}
			return true;

		} catch (Throwable e) {
			Logger.log("UpdateAssembly.java", 0, Logger.LEVEL_DEBUG, "ModuleUpdate",
					"[isValidJsonData] when close stream, throw exception = "
							+ e.toString());
			return false;
		}
	}

	/**
	 * Runs UpdateWorker on a new thread; each call creates and starts another one.
	 */
	public void start() {
		worker = new Thread(new UpdateWorker(this));
		if (worker == null) {
			this.reporter.reportAsync(12288, 2, 1, 0, "", "", "", 0);
			Logger.log("UpdateAssembly.java", 0, Logger.LEVEL_DEBUG, "ModuleUpdate",
					"thread create failed");
			return;
		} else {
			worker.start();
		}
	}
}
