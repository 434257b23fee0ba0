/*
 * Lists HTTP call outcomes, success or a kind of failure, each carrying a fixed integer code from
 * 1 to 7.
 */
package com.tencent.qqcar.http;

public enum HttpCode {
    STATUS_OK(1),
    ERROR_NO_CONNECT(2), //没有网络
    ERROR_NET_TIMEOUT(3), //网络请求超时
    ERROR_DATA_PARSE_ERROR(4), //本地解析返回JSON数据失败
    ERROR_SERVER_ERROR(5),
    ERROR_COMMON_ERROR(6),
    ERROR_TOO_FREQUENTLY(7); //http请求过于频繁

    final int nativeInt;

    @SuppressWarnings("UnusedDeclaration")
    HttpCode(int codeInt) {
        this.nativeInt = codeInt;
    }
};
