/*
 * Checked exception GuidClient throws when called with a null Context; it carries a message and
 * optionally a cause.
 */
package com.tencent.oma.push.guid;

/**
 * GUID SDK的异常，如未初始化、参数错误。
 */
public class GuidSdkException extends Exception {

	private static final long serialVersionUID = 1L;

	public GuidSdkException(String message) {
		super(message);
	}

	public GuidSdkException(String message, Throwable cause) {
		super(message, cause);
	}
}
