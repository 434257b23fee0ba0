/*
 * Represents one price news entry in a list: id, picture link, title, a long timestamp and a link,
 * copied in and out of a Parcel. NewsPriceModelList rebuilds a list of these through CREATOR.
 * String getters go through StringUtils.safeString, while the timestamp is returned as stored.
 */
package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.qqcar.utils.StringUtils;

public class NewsPriceModel implements Parcelable{

    private String newsId;

    private String picUrl;

    private String title;

    /**
     * A primitive, so it is 0 when never set and its getter needs no null guard.
     */
    private long timestamp;

    private String url;

    public NewsPriceModel() {
    }

    /**
     * The long is read fourth, between title and url, matching writeToParcel. Moving it on one
     * side only would shift every value that follows and misread the bytes around it.
     */
    protected NewsPriceModel(Parcel in) {
        newsId = in.readString();
        picUrl = in.readString();
        title = in.readString();
        timestamp = in.readLong();
        url = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(newsId);
        dest.writeString(picUrl);
        dest.writeString(title);
        dest.writeLong(timestamp);
        dest.writeString(url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<NewsPriceModel> CREATOR = new Creator<NewsPriceModel>() {
        @Override
        public NewsPriceModel createFromParcel(Parcel in) {
            return new NewsPriceModel(in);
        }

        @Override
        public NewsPriceModel[] newArray(int size) {
            return new NewsPriceModel[size];
        }
    };

    public String getNewsId() {
        return StringUtils.safeString(newsId);
    }

    public String getPicUrl() {
        return StringUtils.safeString(picUrl);
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getTitle() {
        return StringUtils.safeString(title);
    }

    public String getUrl() {
        return StringUtils.safeString(url);
    }

    public void setNewsId(String newsId) {
        this.newsId = newsId;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
