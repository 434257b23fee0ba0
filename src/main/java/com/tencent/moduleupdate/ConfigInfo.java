/*
 * Stores the device, app and server strings that the module update code reads, each starting as ""
 * and each setter turning null into "", so no getter returns null. Several getters read a
 * differently named field or share one field: the base path comes from packageName, the CGI host
 * from appKey and appVersion, the CGI path from updateUrl, and the dev id, device id and IMEI all
 * return deviceId.
 */
package com.tencent.moduleupdate;

import java.io.File;

/**
 * 模块升级系统的本地信息：ModuleUpdateManager.init给出的保存目录和升级服务地址，
 * 以及设备、应用信息。这些信息拼进升级请求（UpdateWorker）和上报（ReportSender、ReportTask）。
 * 未设置的项为""。
 */
public class ConfigInfo {
	private String packageName = "";
	private String updateUrl = "";
	private String appKey = "";
	private String androidPhone = "";
	private String appVersion = "";
	private String androidId = "";
	private String channelId = "";
	private String sdkType = "";
	private String osVersion = "";
	private String interfaceType = "";
	private String iForm = "";
	private String deviceModel = "";
	private String networkType = "";
	private String appId = "";
	private String guid = "";
	private String deviceId = "";
	private String subscriberId = "";
	private String macAddress = "";
	private String cpuCoreCount = "";
	private String cpuFreq = "";
	private String cpuType = "";
	private String random = "";
	private String encodedModel = "";
	private String osRelease = "";
	private String serverUrl = "";
	private String videoId = "";
	private String segmentId = "";
	private String versionName = "";
	private String buildNumber = "";
	private String revision = "";
	private String playerVersion = "";
	private String sdkVersion = "";
	private String bizType = "";
	private String qq = "";
	private String platform = "";
	private String sdtFrom = "";
	private String marketId = "";

	/**
	 * 模块和配置文件保存的根目录（init的第一个参数），以分隔符结尾。
	 */
	public String getBasePath() {
		// An empty value stays empty rather than becoming a bare separator; "/data/mod" becomes
		// "/data/mod/" and "/data/mod/" is returned as is.
		if (packageName.length() == 0 || packageName.endsWith(File.separator)) {
			return packageName;
		}
		return packageName + File.separator;
	}

	/**
	 * The config directory and the save path are both the same base path.
	 */
	public String getConfigDir() {
		return getBasePath();
	}

	public String getSavePath() {
		return getBasePath();
	}

	/**
	 * 升级服务的主机和端口。
	 */
	public String getCgiHost() {
		// Joined as appKey, a colon and appVersion; with "host" and "8080" the result is
		// "host:8080", and an empty appVersion returns appKey alone.
		if (appVersion.length() == 0) {
			return appKey;
		}
		return appKey + ":" + appVersion;
	}

	public String getAppName() {
		// Same value as getAppId.
		return appId;
	}

	public String getBizType() {
		return bizType;
	}

	public String getCgiPath() {
		// Comes from updateUrl, set through setUpdateUrl.
		return updateUrl;
	}

	public String getDevId() {
		// getDevId, getDeviceId and getImei all return deviceId.
		return deviceId;
	}

	public String getGuid() {
		return guid;
	}

	public String getSdkVersion() {
		return sdkVersion;
	}

	public String getAppId() {
		return appId;
	}

	public String getAppVersionBuild() {
		// Same value as getBuildNumber; setRevision does not affect it.
		return buildNumber;
	}

	public String getAppVersionName() {
		return versionName;
	}

	public String getBuildNumber() {
		return buildNumber;
	}

	public String getCpuArch() {
		// Reads cpuType, set through setCpuType.
		return cpuType;
	}

	public String getCpuCoreCount() {
		return cpuCoreCount;
	}

	public String getCpuFreq() {
		return cpuFreq;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public String getImei() {
		return deviceId;
	}

	public String getImsi() {
		// Reads subscriberId, set through setSubscriberId.
		return subscriberId;
	}

	public String getMac() {
		// Reads macAddress, set through setMacAddress.
		return macAddress;
	}

	public String getMarketId() {
		// Returns channelId, not the marketId field.
		return channelId;
	}

	public String getModel() {
		// Returns encodedModel, not deviceModel.
		return encodedModel;
	}

	public String getPlatform() {
		return platform;
	}

	public String getPlayerVersion() {
		return playerVersion;
	}

	public String getQq() {
		return qq;
	}

	public String getRandNum() {
		// Reads random, set through setRandom.
		return random;
	}

	public String getSdtFrom() {
		return sdtFrom;
	}

	public String getSysVersion() {
		// Reads osRelease, not osVersion.
		return osRelease;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setAndroidId(String androidId) {
		// Null is stored as "" here and in each setter below, keeping the no-null rule for
		// getters.
		this.androidId = androidId == null ? "" : androidId;
	}

	public void setAndroidPhone(String androidPhone) {
		this.androidPhone = androidPhone == null ? "" : androidPhone;
	}

	public void setAppId(String appId) {
		// Feeds both getAppId and getAppName.
		this.appId = appId == null ? "" : appId;
	}

	public void setAppKey(String appKey) {
		// Feeds getCgiHost as the part before the colon.
		this.appKey = appKey == null ? "" : appKey;
	}

	public void setAppVersion(String appVersion) {
		// Feeds getCgiHost as the part after the colon; an empty value drops the colon.
		this.appVersion = appVersion == null ? "" : appVersion;
	}

	public void setChannelId(String channelId) {
		// Feeds getMarketId.
		this.channelId = channelId == null ? "" : channelId;
	}

	public void setCpuCoreCount(String cpuCoreCount) {
		this.cpuCoreCount = cpuCoreCount == null ? "" : cpuCoreCount;
	}

	public void setCpuFreq(String cpuFreq) {
		this.cpuFreq = cpuFreq == null ? "" : cpuFreq;
	}

	public void setCpuType(String cpuType) {
		this.cpuType = cpuType == null ? "" : cpuType;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId == null ? "" : deviceId;
	}

	public void setDeviceModel(String deviceModel) {
		this.deviceModel = deviceModel == null ? "" : deviceModel;
	}

	public void setEncodedModel(String encodedModel) {
		// Feeds getModel.
		this.encodedModel = encodedModel == null ? "" : encodedModel;
	}

	public void setGuid(String guid) {
		this.guid = guid == null ? "" : guid;
	}

	public void setIForm(String iForm) {
		this.iForm = iForm == null ? "" : iForm;
	}

	public void setInterfaceType(String interfaceType) {
		this.interfaceType = interfaceType == null ? "" : interfaceType;
	}

	public void setMacAddress(String macAddress) {
		this.macAddress = macAddress == null ? "" : macAddress;
	}

	public void setNetworkType(String networkType) {
		this.networkType = networkType == null ? "" : networkType;
	}

	public void setOsRelease(String osRelease) {
		this.osRelease = osRelease == null ? "" : osRelease;
	}

	public void setOsVersion(String osVersion) {
		this.osVersion = osVersion == null ? "" : osVersion;
	}

	public void setPackageName(String packageName) {
		// Feeds getBasePath, getConfigDir and getSavePath.
		this.packageName = packageName == null ? "" : packageName;
	}

	public void setRandom(String random) {
		this.random = random == null ? "" : random;
	}

	public void setSdkType(String sdkType) {
		this.sdkType = sdkType == null ? "" : sdkType;
	}

	public void setSegmentId(String segmentId) {
		this.segmentId = segmentId == null ? "" : segmentId;
	}

	public void setServerUrl(String serverUrl) {
		this.serverUrl = serverUrl == null ? "" : serverUrl;
	}

	public void setSubscriberId(String subscriberId) {
		this.subscriberId = subscriberId == null ? "" : subscriberId;
	}

	public void setUpdateUrl(String updateUrl) {
		// Feeds getCgiPath.
		this.updateUrl = updateUrl == null ? "" : updateUrl;
	}

	public void setVideoId(String videoId) {
		this.videoId = videoId == null ? "" : videoId;
	}

	public void setBuildNumber(String buildNumber) {
		// Feeds getBuildNumber and getAppVersionBuild.
		this.buildNumber = buildNumber == null ? "" : buildNumber;
	}

	public void setPlayerVersion(String playerVersion) {
		this.playerVersion = playerVersion == null ? "" : playerVersion;
	}

	public void setRevision(String revision) {
		this.revision = revision == null ? "" : revision;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName == null ? "" : versionName;
	}
}
