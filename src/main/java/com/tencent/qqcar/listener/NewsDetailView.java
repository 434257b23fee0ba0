/*
 * Gives access to a news item's id and URL, and lets its NewsDetail be read or replaced.
 */
package com.tencent.qqcar.listener;

import com.tencent.qqcar.model.NewsDetail;

public interface NewsDetailView {
    NewsDetail getNewsDetail();
    String getNewsUrl();
    void setNewsDetail(NewsDetail newsDetail);
    String getNewsId();
}
