package com.tencent.qqcar.model;

/**
 * 询价提交结果: code "0" means success; msg is the server's message.
 */
public class EnquiryInfo {

    private String code;
    private String msg;

    public EnquiryInfo() {
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

}
