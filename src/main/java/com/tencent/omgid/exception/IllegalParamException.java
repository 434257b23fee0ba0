/*
 * Unchecked exception carrying an integer error code beside the message.
 */
package com.tencent.omgid.exception;

/**
 * OMGID SDK的错误：带错误码（800起为网络、鉴权、数据校验等错误）和说明。
 */
public class IllegalParamException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	private final int errorCode;

	public IllegalParamException(int errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}

	@Override
	public String toString() {
		// Code 5 with message "x" prints as IllegalParamException[5]: x.
		return "IllegalParamException[" + errorCode + "]: " + getMessage();
	}
}
