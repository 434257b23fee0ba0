/*
 * Drains the module queue on a background thread, asking the update CGI about each module and
 * signalling the store when an update has been queued. Each pass holds owner.monitor. With items
 * queued, it calls initLocalInfo once and then processes the head item until the list is empty.
 * With none, it consults updateState under owner.lock and waits on monitor when no update is
 * pending. The loop ends only when owner.stopped is seen at the top of a pass.
 */
package com.tencent.moduleupdate;

import android.text.TextUtils;

import com.tencent.qqlive.mediaplayer.sysinfo.Logger;

class UpdateWorker implements Runnable {

	final ModuleUpdater owner;

	UpdateWorker(ModuleUpdater owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		// The monitor is held for a whole pass, including every network request of a drain, and is
		// released only inside wait().
		while (true) {
			synchronized (this.owner.monitor) {
				if (this.owner.stopped)
					break;
				try {
					if (!this.owner.requestQueue.getModuleInfos().isEmpty()) {
						this.owner.paramSource.initLocalInfo();
						while (this.owner.requestQueue.getModuleInfos().size() > 0) {
							try {
								String url = "";
								this.owner.moduleName = "";
								this.owner.soVersion = "";
								this.owner.updateVersion = "";
								// Every path through this body removes the head item;
								// parseUpdateInfo does so itself whenever it returns false.
								if (this.owner.requestQueue.getModuleInfos().size() > 0) {
									ModuleInfo moduleInfo = this.owner.requestQueue
											.getModuleInfos().get(0);
									// Items without a name or version are dropped without a
									// report.
									if ((moduleInfo == null)
											|| (TextUtils.isEmpty(moduleInfo.getModuleName()))
											|| (TextUtils.isEmpty(moduleInfo.getVersion()))) {
										this.owner.requestQueue.getModuleInfos().remove(
												0);
										continue;
									}
									String moduleNameString = moduleInfo.getModuleName();
									String versionString = moduleInfo.getVersion();

									// Every parameter is joined with a leading '&' and without URL
									// encoding, so getCgiPath() has to supply the start of the
									// query string.
									url = "http://"
											+ this.owner.paramSource.getReportParams().getCgiHost()
											+ this.owner.paramSource.getReportParams()
													.getCgiPath() + "&app_version_name="
											+ this.owner.paramSource.getReportParams()
													.getAppVersionName() + "&app_version_build="
											+ this.owner.paramSource.getReportParams()
													.getAppVersionBuild() + "&so_name=" + moduleNameString
											+ "&so_ver=" + versionString + "&app_id="
											+ this.owner.paramSource.getReportParams()
													.getAppId() + "&sdk_version="
											+ this.owner.paramSource.getReportParams()
													.getSdkVersion() + "&imei="
											+ this.owner.paramSource.getReportParams()
													.getImei() + "&imsi="
											+ this.owner.paramSource.getReportParams()
													.getImsi() + "&mac="
											+ this.owner.paramSource.getReportParams()
													.getMac() + "&numofcpucore="
											+ this.owner.paramSource.getReportParams()
													.getCpuCoreCount() + "&cpufreq="
											+ this.owner.paramSource.getReportParams()
													.getCpuFreq() + "&cpuarch="
											+ this.owner.paramSource.getReportParams()
													.getCpuArch() + "&market_id="
											+ this.owner.paramSource.getReportParams()
													.getMarketId() + "&randnum="
											+ this.owner.paramSource.getReportParams()
													.getRandNum() + "&model="
											+ this.owner.paramSource.getReportParams()
													.getModel() + "&sysver="
											+ this.owner.paramSource.getReportParams()
													.getSysVersion() + "&qq="
											+ this.owner.paramSource.getReportParams()
													.getQq() + "&device_id="
											+ this.owner.paramSource.getReportParams()
													.getDeviceId() + "&guid="
											+ this.owner.paramSource.getReportParams()
													.getGuid() + "&platform="
											+ this.owner.paramSource.getReportParams()
													.getPlatform() + "&sdtfrom="
											+ this.owner.paramSource.getReportParams()
													.getSdtFrom();

									Logger.log("UpdateAssembly.java", 0, Logger.LEVEL_DEBUG,
											"ModuleUpdate", "添加请求CGI：" + url);

									// These are set only after the URL is built, so a failure
									// while building it is reported with the empty values set
									// above.
									this.owner.moduleName = moduleInfo.getModuleName();
									this.owner.soVersion = moduleInfo.getVersion();
								}
								if (!TextUtils.isEmpty(url)) {
									String data = this.owner.requestCgi(url);

									// A "" result from requestCgi, meaning all attempts failed,
									// also lands here and is reported as 286.
									if (!this.owner.isValidJson(data)) {
										if (this.owner.requestQueue.getModuleInfos()
												.size() > 0) {
											this.owner.requestQueue.getModuleInfos().remove(
													0);

										}
										Logger.log("UpdateAssembly.java", 0, Logger.LEVEL_DEBUG,
												"ModuleUpdate", "GetUpdateInfo(): 模块 "
														+ this.owner.moduleName
														+ " 无效json：" + data);
										this.owner.reporter.reportAsync(286, 1, 4, 3,
												this.owner.soVersion,
												this.owner.updateVersion,
												this.owner.moduleName, 0);
										continue;
									} else if (!this.owner.parseUpdateInfo(data)) {
										continue;
									} else {
										// Notifies one thread waiting on store.lock after
										// parseUpdateInfo has added the update task.
										synchronized (this.owner.store.lock) {
											this.owner.store.lock.notify();
										}
										if (this.owner.requestQueue.getModuleInfos()
												.size() > 0) {
											this.owner.requestQueue.getModuleInfos().remove(
													0);

										}
										this.owner.reporter.reportAsync(16385, 2, 4, 1,
												this.owner.soVersion,
												this.owner.updateVersion,
												this.owner.moduleName, 0);
										continue;
									}
								} else if (this.owner.requestQueue.getModuleInfos()
										.size() > 0) {
									this.owner.requestQueue.getModuleInfos().remove(0);
								}
							} catch (Throwable e) {

								if (this.owner.requestQueue.getModuleInfos().size() > 0) {
									this.owner.requestQueue.getModuleInfos().remove(0);

								}
								Logger.log("UpdateAssembly.java", 0, Logger.LEVEL_DEBUG,
										"ModuleUpdate", "GetUpdateInfo(): CGI request failed"
												+ e.toString());
								this.owner.reporter.reportAsync(512, 1, 4, 2,
										this.owner.soVersion,
										this.owner.updateVersion, this.owner.moduleName,
										0);
							}
						}
					} else {
						try {
							this.owner.lock.lock();
							this.owner.idle = false;
							// idle becomes true only if no update was flagged. The flag is cleared
							// either way, so a set flag buys exactly one more pass before the
							// worker sleeps.
							if (!this.owner.updateState.getUpdating()) {
								this.owner.idle = true;
							}
							this.owner.updateState.setUpdating(false);
						} catch (Exception e) {
						} finally {
							this.owner.lock.unlock();
						}

						if (this.owner.idle) {
							Logger.log("UpdateAssembly.java", 0, Logger.LEVEL_DEBUG,
									"ModuleUpdate", "CGI队列为空，设置cgi线程为wait状态");
							// wait() releases the monitor until another thread notifies it;
							// stopped and the queue are checked again on the next pass.
							this.owner.monitor.wait();
						}
					}
				} catch (InterruptedException e) {
					// An interrupt while waiting is only printed; the loop carries on and waits
					// again if nothing has changed.
					e.printStackTrace();
				}
			}
		}
	}
}
