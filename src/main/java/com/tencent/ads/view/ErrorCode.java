/*
 * Read-only pair of an error code and its message; toString renders code 101 with message
 * "timeout" as ErrorCode[101]: timeout.
 */
package com.tencent.ads.view;

/**
 * 广告请求或播放失败的原因：错误码和说明。
 */
public class ErrorCode {
    private int code;
    private String msg;

    public ErrorCode(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return "ErrorCode[" + code + "]: " + msg;
    }
}
