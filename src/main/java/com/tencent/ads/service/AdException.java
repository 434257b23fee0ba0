/*
 * Unchecked exception that carries the ErrorCode of a failed ad load; its message is the error's
 * message.
 */
package com.tencent.ads.service;

import com.tencent.ads.view.ErrorCode;

/**
 * 广告加载中途失败，带着失败原因。
 */
public class AdException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    private final ErrorCode errorCode;

    public AdException(ErrorCode errorCode) {
        // A null error code gives a null message rather than throwing.
        super(errorCode == null ? null : errorCode.getMsg());
        this.errorCode = errorCode;
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }
}
