package com.tencent.qqcar.manager.http;

/**
 * 图片请求: the address of one image. Callers waiting for the same image are grouped by it
 * (see ImageCallbackManager).
 */
public class GetImageRequest {

    private String url;

    public GetImageRequest(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
