/*
 * Callback that receives an IllegalParamException describing a failure.
 */
package com.tencent.omgid.exception;

/**
 * 错误信息回调，见ApkInstaller.setErrorListener。
 */
public interface ErrorListener {

	void onError(IllegalParamException exception);
}
