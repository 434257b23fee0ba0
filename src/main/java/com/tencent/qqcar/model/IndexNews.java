/*
 * One headline news entry: id, item type, cover image URL, title, source, detail URL, comment id
 * and comment count. The four ITEM_TYPE constants name the item-type strings this class defines.
 * Every string getter except getCommentId goes through StringUtils.safeString. The Parcel
 * constructor reads the seven strings and then the int in the order writeToParcel writes them.
 */
package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.qqcar.utils.StringUtils;

/**
 * 头条资讯数据
 */

public class IndexNews implements Parcelable {

    /**
     * These are String values, so matching one against getItemType needs equals rather than ==.
     */
    public static final String ITEM_TYPE_NEWS = "news";   //资讯
    public static final String ITEM_TYPE_IMAGE = "image";  //图集
    public static final String ITEM_TYPE_LIVE = "live";    //直播
    public static final String ITEM_TYPE_OM = "om";        //H5原创
    public static final Creator<IndexNews> CREATOR = new Creator<IndexNews>() {
        @Override
        public IndexNews createFromParcel(Parcel in) {
            return new IndexNews(in);
        }

        @Override
        public IndexNews[] newArray(int size) {
            return new IndexNews[size];
        }
    };
    private String id;       //新闻id
    private String itemType; //新闻跳转类型
    private String picUrl;   //封面图片
    private String title;    //新闻标题
    private String source;   //新闻来源
    private String url;         //点击跳转新闻详情
    private String commentId;   //新闻评论id，评论
    private int commentCount;   //新闻评论数

    public IndexNews() {
    }

    /**
     * commentCount is the only int and comes last; a new field must go at the same position here
     * and in writeToParcel.
     */
    protected IndexNews(Parcel in) {
        id = in.readString();
        itemType = in.readString();
        picUrl = in.readString();
        title = in.readString();
        source = in.readString();
        url = in.readString();
        commentId = in.readString();
        commentCount = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getCommentCount() {
        return commentCount;
    }

    /**
     * Unlike the other string getters, this returns commentId unchanged, so callers must handle
     * null.
     */
    public String getCommentId() {
        return commentId;
    }

    public String getId() {
        return StringUtils.safeString(id);
    }

    public String getItemType() {
        return StringUtils.safeString(itemType);
    }

    public String getPicUrl() {
        return StringUtils.safeString(picUrl);
    }

    public String getSource() {
        return StringUtils.safeString(source);
    }

    public String getTitle() {
        return StringUtils.safeString(title);
    }

    public String getUrl() {
        return StringUtils.safeString(url);
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(itemType);
        dest.writeString(picUrl);
        dest.writeString(title);
        dest.writeString(source);
        dest.writeString(url);
        dest.writeString(commentId);
        dest.writeInt(commentCount);
    }
}
