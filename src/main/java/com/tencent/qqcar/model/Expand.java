/*
 * Holds the title, subhead, picture and link strings of a source page extension and parcels them.
 * Getters pass each field through StringUtils.nullToEmpty, and writeToParcel and the Parcel
 * constructor share one field order: title, subhead, pic, url.
 */
package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.qqcar.utils.StringUtils;

/**
 * 来源页的拓展
 */
public class Expand implements Parcelable{
    private String title;

    private String subhead;

    private String pic;

    private String url;

    public static final Creator<Expand> CREATOR = new Creator<Expand>() {
        public Expand createFromParcel(Parcel source) {
            return new Expand(source);
        }

        public Expand[] newArray(int size) {
            return new Expand[size];
        }
    };

    /**
     * The only constructor takes a Parcel, so instances come from CREATOR or from code that
     * already holds a Parcel; the read order must mirror writeToParcel.
     */
    public Expand(Parcel in) {
        title = in.readString();
        subhead = in.readString();
        pic = in.readString();
        url = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(subhead);
        dest.writeString(pic);
        dest.writeString(url);
    }

    /**
     * Setters store values as given, null included; only these getters apply
     * StringUtils.nullToEmpty.
     */
    public String getPic() {
        return StringUtils.nullToEmpty( pic);
    }
    public String getSubhead() {
        return StringUtils.nullToEmpty( subhead);
    }
    public String getTitle() {
        return StringUtils.nullToEmpty( title);
    }
    public String getUrl() {
        return StringUtils.nullToEmpty( url);
    }


    public void setPic(String pic) {
        this.pic = pic;
    }
    public void setSubhead(String subhead) {
        this.subhead = subhead;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public void setUrl(String url) {
        this.url = url;
    }
}
