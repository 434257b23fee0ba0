package com.tencent.qqcar.helper;

public class ImageRequests {

    /**
     * 创建并配置实例
     */
    public static com.facebook.c.a.c_2 createImageRequest(CharSequence uri, int width,
            int height, float rotation, int downsample) {
        com.facebook.c.a.c_2 request = new com.facebook.c.a.c_2();
        request.b(true);
        request.a(true);
        request.a(width);
        request.a(new com.facebook.c.a.a.a());
        request.b(height);
        request.a(rotation);
        request.a(uri);
        request.c(downsample);
        return request;
    }

}
