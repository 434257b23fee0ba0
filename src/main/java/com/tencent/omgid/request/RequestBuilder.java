/*
 * Builds the JSON body of an OMGID request from app settings in ApkInstaller, the stored OMGID and
 * business-ID records in EntityStore and device details from DeviceInfoUtil; the caller supplies
 * the retry flag and the two verification results.
 */
package com.tencent.omgid.request;

import android.content.Context;
import android.os.Build;

import com.tencent.omgid.ApkInstaller;
import com.tencent.omgid.deviceinfo.DeviceInfoUtil;
import com.tencent.omgid.entity.OmgIdEntity;
import com.tencent.omgid.store.EntityStore;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 组装向ID服务请求OMGID的数据：应用信息、设备信息和本地已有的ID及其校验结果。
 */
public class RequestBuilder {

	private final Context mContext;
	private final boolean mRetry;

	public RequestBuilder(Context context, boolean retry) {
		mContext = context;
		mRetry = retry;
	}

	/**
	 * @param omgVerify 本地OMGID的校验结果（DeviceInfoUtil.verifyId的返回值）
	 * @param bizVerify 本地业务ID的校验结果
	 */
	public JSONObject build(int omgVerify, int bizVerify) {
		JSONObject json = new JSONObject();
		try {
			DeviceInfoUtil.putString(json, "ak", ApkInstaller.getAppKey());
			DeviceInfoUtil.putString(json, "ch", ApkInstaller.getChannelId());
			DeviceInfoUtil.putString(json, "bid", ApkInstaller.getBizId());
			DeviceInfoUtil.putString(json, "sid", ApkInstaller.getSessionId());
			// rt is 1 for a retried request, 0 otherwise.
			DeviceInfoUtil.putInt(json, "rt", mRetry ? 1 : 0);
			// Timestamp in whole seconds: 12345678 ms becomes 12345.
			DeviceInfoUtil.putLong(json, "ts", System.currentTimeMillis() / 1000);
			DeviceInfoUtil.putInt(json, "ov", omgVerify);
			DeviceInfoUtil.putInt(json, "bv", bizVerify);

			// Type 0 is the OMGID record and type 1 the business ID; an absent record leaves out
			// oi or ohi instead of sending an empty value.
			OmgIdEntity.OmgIdRecord omg = EntityStore.from(mContext).get(0);
			if (omg != null) {
				DeviceInfoUtil.putString(json, "oi", omg.id);
			}
			OmgIdEntity.OmgIdRecord biz = EntityStore.from(mContext).get(1);
			if (biz != null) {
				DeviceInfoUtil.putString(json, "ohi", biz.id);
			}

			DeviceInfoUtil.putString(json, "im", DeviceInfoUtil.getImei(mContext));
			DeviceInfoUtil.putString(json, "aid", DeviceInfoUtil.getAndroidId(mContext));
			DeviceInfoUtil.putString(json, "mac", DeviceInfoUtil.getMacAddress(mContext));
			DeviceInfoUtil.putString(json, "nt", DeviceInfoUtil.getNetworkType(mContext));
			DeviceInfoUtil.putString(json, "sr", DeviceInfoUtil.getScreenSize(mContext));
			DeviceInfoUtil.putString(json, "md", Build.MODEL);
			DeviceInfoUtil.putString(json, "mf", Build.MANUFACTURER);
			DeviceInfoUtil.putString(json, "osv", Build.VERSION.RELEASE);
			DeviceInfoUtil.putString(json, "rom", DeviceInfoUtil.getRomMemory());
			DeviceInfoUtil.putString(json, "cpu", DeviceInfoUtil.getCpuInfo());
			DeviceInfoUtil.putString(json, "ext", DeviceInfoUtil.mapToString());
		} catch (JSONException e) {
			DeviceInfoUtil.logWarning("build request", e);
		}
		return json;
	}
}
