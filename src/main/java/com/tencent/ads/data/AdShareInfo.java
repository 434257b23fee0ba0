/*
 * Holds the title, subtitle, link and icon for sharing an ad's landing page; AdItem creates it
 * only when the reply carries a share url.
 */
package com.tencent.ads.data;

import java.io.Serializable;

/**
 * 广告落地页的分享信息：标题、副标题、链接和图标。
 */
public class AdShareInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String title;
    private String subtitle;
    private String url;
    private String logo;

    /**
     * Note the argument order: logo first, then title, subtitle and url.
     */
    public AdShareInfo(String logo, String title, String subtitle, String url) {
        this.title = title;
        this.subtitle = subtitle;
        this.url = url;
        this.logo = logo;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getUrl() {
        return url;
    }

    public String getLogo() {
        return logo;
    }
}
