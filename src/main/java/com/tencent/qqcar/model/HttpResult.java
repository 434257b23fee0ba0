package com.tencent.qqcar.model;

import android.text.TextUtils;

import com.tencent.qqcar.manager.http.HttpEngine.HttpCode;
import com.tencent.qqcar.utils.LogUtil;

import java.io.UnsupportedEncodingException;

/**
 * 网络请求结果: the result code of one request and what it received, either the body bytes (with
 * the charset from the response headers) or the path of the file the body was saved to.
 */
public class HttpResult {

    private static final String DEFAULT_CHARSET = "UTF-8";

    private HttpCode code;
    private byte[] body;
    private String charset;
    private String filePath;

    public HttpCode getCode() {
        return code;
    }

    public void setCode(HttpCode code) {
        this.code = code;
    }

    public HttpCode getResultCode() {
        return code;
    }

    public void setResultCode(HttpCode code) {
        this.code = code;
    }

    public byte[] getData() {
        return body;
    }

    public void setBody(byte[] body) {
        this.body = body;
    }

    public void setCharset(String charset) {
        this.charset = charset;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    /**
     * The body decoded with the response's charset, or UTF-8 when it gave none or an unknown one.
     * An empty body gives "".
     */
    public String getResultString() {
        if (body == null || body.length == 0) {
            return "";
        }
        String cs = TextUtils.isEmpty(charset) ? DEFAULT_CHARSET : charset.trim();
        try {
            return new String(body, cs);
        } catch (UnsupportedEncodingException e) {
            LogUtil.handleException(e);
            try {
                return new String(body, DEFAULT_CHARSET);
            } catch (UnsupportedEncodingException e1) {
                return new String(body);
            }
        }
    }
}
