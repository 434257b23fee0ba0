/*
 * Builds a JSON string for error reporting from a throwable and an optional extra error text,
 * adding user data, the app name and the platform.
 */
package com.tencent.tads.service;

import android.text.TextUtils;

import com.tencent.tads.utility.SystemUtil;
import com.tencent.ads.utility.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//1、ex_name: 异常名称
//        2、ex_reason: 异常原因
//        3、ex_msg: 异常信息
//        4、data: userdata数据
//        5、appname
//        6、ex_callStackSymbols: 调用栈
//        7、pf: aphone

public class AdExceptionMonitor {
	public static String toJsonObject(Throwable throwable, String error)
			throws JSONException {
		JSONObject jsonObj = new JSONObject();
		String ex_reason = "";
		String ex_msg = "";
		if (throwable != null) {
			if (throwable.getClass() != null) {
				jsonObj.put("ex_name", throwable.getClass().getName());
			}
			if (throwable.getCause() != null) {
				ex_reason = throwable.getCause().toString();
			}	
			if (throwable.getMessage() != null) {
				ex_msg = throwable.getMessage();
			}
		}
		// The error text is added to both reason and message after a space. For example, cause
		// "java.io.IOException: reset" with error "timeout" gives ex_reason "java.io.IOException:
		// reset timeout".
		if (!TextUtils.isEmpty(error)) {
			if (TextUtils.isEmpty(ex_reason)) {
				ex_reason = error;
			} else {
				ex_reason += " " + error;
			}
			if (TextUtils.isEmpty(ex_msg)) {
				ex_msg = error;
			} else {
				ex_msg += " " + error;
			}
		}
		// Empty fields are left out, so with a null throwable and an empty error only data,
		// appname and pf are written.
		if (!TextUtils.isEmpty(ex_reason)) {
			jsonObj.put("ex_reason", ex_reason);
		}
		if (!TextUtils.isEmpty(ex_msg)) {
			jsonObj.put("ex_msg", ex_msg);
		}
		jsonObj.put("data", Utils.getUserData());
		jsonObj.put("appname", SystemUtil.getApkName());
		jsonObj.put("pf", "aphone");

		if (throwable != null) {
			StackTraceElement[] callStackSymbols = throwable
					.getStackTrace();
			if (callStackSymbols != null && callStackSymbols.length > 0) {
				int i = 0;
				JSONArray jarray = new JSONArray();
				for (StackTraceElement t : callStackSymbols) {
					if (t != null) {
						// i advances only for non-null frames, so the array has no gaps.
						jarray.put(i++, t.toString());
					}
				}
				jsonObj.put("ex_callStackSymbols", jarray);
			}
		}
		return jsonObj.toString();
	}
}
