/*
 * Plain holder for one news article: head fields with getters and setters, a comment count, and
 * the body as a list of NewsDetailItem. Only setContent does more than store its argument. It
 * accepts a list of any element type and copies out just the NewsDetailItem elements, so
 * getContent returns either null or a list typed to NewsDetailItem.
 */
package com.tencent.qqcar.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 新闻详情: the article's head fields and its body as a list of items (text, images, videos).
 */
public class NewsDetail {

    private String id;
    private String title;
    private String targetid; // 评论id
    private String source;
    private String summary;
    private String commonKeyword;
    private String time;
    private String url;
    private String surl;
    private String picUrl;
    private String shareUrl;
    private int commentCount;
    private ArrayList<NewsDetailItem> content;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTargetid() {
        return targetid;
    }

    public void setTargetid(String targetid) {
        this.targetid = targetid;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getCommonKeyword() {
        return commonKeyword;
    }

    public void setCommonKeyword(String commonKeyword) {
        this.commonKeyword = commonKeyword;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSurl() {
        return surl;
    }

    public void setSurl(String surl) {
        this.surl = surl;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public ArrayList<NewsDetailItem> getContent() {
        return content;
    }

    /**
     * Keeps the items of the list that are NewsDetailItems (video items included), in order;
     * anything else in the list is skipped.
     */
    public void setContent(List<?> items) {
        // A null input clears content to null instead of an empty list, so callers of getContent
        // must handle both null and empty.
        if (items == null) {
            this.content = null;
            return;
        }
        // The list is presized to the input's size, the most items that can survive the filter,
        // and it is a new list, so later changes to the argument list do not reach content.
        ArrayList<NewsDetailItem> list = new ArrayList<NewsDetailItem>(items.size());
        for (Object item : items) {
            // instanceof is false for null, so null elements are dropped along with other types;
            // for example [item A, "x", null, item B] becomes [A, B].
            if (item instanceof NewsDetailItem) {
                list.add((NewsDetailItem) item);
            }
        }
        this.content = list;
    }
}
