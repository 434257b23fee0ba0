/*
 * Runs native methods on a target object for calls that a page sends as JSON with the keys method,
 * types, args and instanceName. Each entry in types picks both the Java parameter class and the
 * way its arg is read. The resulting signature must match a public method annotated
 * @JavascriptInterface. If no entry has type "function", the method's result comes back as a JSON
 * string with code 200. If one does, the result goes to the page through JsCallback and null is
 * returned. Any failure returns code 500 with a message.
 */
package com.tencent.qqcar.jsbridge;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.tencent.qqcar.utils.LogUtil;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsBridgeHandler {

    /**
     * Object whose public methods pages may call; its runtime class is what getMethod searches.
     */
    private Object target;

    public JsBridgeHandler(Object target) {
        this.target = target;
    }

    /**
     * 基于反射获取方法名和参数,调用本地方法和JS回调
     */
    public String invokeMethod(WebView webView, String jsonStr, String url) {
        // A null or empty message skips parsing and returns a 500 reply with "call data empty".
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                // A malformed message, or one that lacks method, types, args or instanceName,
                // throws here and ends as a 500 reply.
                JSONObject json = new JSONObject(jsonStr);
                String methodName = json.getString("method");
                JSONArray types = json.getJSONArray("types");
                JSONArray args = json.getJSONArray("args");
                String instanceObject = json.getString("instanceName");
                int count = types.length();
                Class<?>[] clazz = new Class[types.length()];
                Object[] values = new Object[count];
                JsCallback cb = null;
                for (int i = 0; i < count; i++) {
                    String type = types.optString(i);
                    if ("string".equals(type)) {
                        clazz[i] = String.class;
                        values[i] = args.isNull(i) ? null : args.getString(i);
                    } else if ("number".equals(type)) {
                        // JS numbers map to int only, so a target method needs int parameters for
                        // getMethod to match; getInt turns a value like 2.7 into 2.
                        clazz[i] = int.class;
                        values[i] = args.getInt(i);
                    } else if ("boolean".equals(type)) {
                        clazz[i] = boolean.class;
                        values[i] = args.getBoolean(i);
                    } else if ("object".equals(type)) {
                        values[i] = args.isNull(i) ? null : args.getJSONObject(i);
                        clazz[i] = JSONObject.class;
                    } else if ("function".equals(type)) {
                        // The arg at this index is the numeric callback id, not a method argument,
                        // and clazz[i] stays null until the compaction below drops it. With
                        // several function entries, only the last one's callback is kept.
                        cb = new JsCallback(webView, instanceObject, args.getInt(i));
                    }
                }
                // Example: types ["string","function"] with args ["hi",3] give clazz
                // [String.class, null] and values ["hi", null]. Compaction turns them into
                // [String.class] and ["hi"], and the result goes to callback id 3.
                if (cb != null) {
                    // The callback is no parameter of the method: it gets the method's return value.
                    int n = 0;
                    for (int i = 0; i < count; i++) {
                        if (!"function".equals(types.optString(i))) {
                            clazz[n] = clazz[i];
                            values[n++] = values[i];
                        }
                    }
                    clazz = Arrays.copyOf(clazz, n);
                    values = Arrays.copyOf(values, n);
                }
                // getMethod looks only at public methods, including inherited ones, and needs
                // these exact parameter classes; no match throws NoSuchMethodException, which ends
                // as a 500 reply.
                Method method = target.getClass().getMethod(methodName, clazz);
                // Pages reach only the methods the bridge offers them, as addJavascriptInterface does.
                if (!method.isAnnotationPresent(JavascriptInterface.class)) {
                    throw new NoSuchMethodException(methodName);
                }
                // The bridge objects are private inner classes of their pages.
                method.setAccessible(true);
                Object res = method.invoke(target, values);
                if (cb != null) {
                    // res is typed Object, so sendResult receives it as its single value. The null
                    // return tells the caller that the answer has already gone through the
                    // callback.
                    cb.sendResult(res);
                    return null;
                } else {
                    return buildResult(200, res);
                }
            } catch (Throwable e) {
                LogUtil.handleThrowable(e);
                String errMsg = "";
                if (e != null) {
                    // An exception thrown inside the target method arrives wrapped in
                    // InvocationTargetException, so its cause carries the method's own message.
                    if (e.getCause() != null) {
                        errMsg = "method execute error:" + e.getCause().getMessage();
                    } else {
                        errMsg = "method execute error:" + e.getMessage();
                    }
                    logError(jsonStr, url, errMsg);
                }
                return buildResult(500, errMsg);
            }
        } else {
            logError(jsonStr, url, "call data empty");
            return buildResult(500, "call data empty");
        }
    }

    /**
     * Builds the reply as a JSON object with keys code and result; this class uses 200 for success
     * and 500 for failure.
     */
    private String buildResult(int code, Object obj) {
        Gson gson = new Gson();
        Map<String, Object> map = new HashMap<>();
        map.put("code", code);
        map.put("result", obj);
        return gson.toJson(map);
    }

    private void logError(String jsonStr, String url, String errMsg) {
        LogUtil.logDebug("JsCallError", "jsonStr:" + jsonStr + "\nerrMsg: " + errMsg);
    }
}
