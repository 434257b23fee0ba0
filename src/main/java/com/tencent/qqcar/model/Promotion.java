/*
 * Holds a promotion's id, picture, link, and share image, title, content and link as strings, and
 * parcels them in a fixed order. The Parcel constructor is private, so other code rebuilds a
 * Promotion only through CREATOR. Otherwise the empty constructor and the setters fill it.
 */
package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.qqcar.utils.StringUtils;

/**
 * 促销Model
 */
public class Promotion implements Parcelable{
    private String id;          // 促销Id
    private String pic;         // 图片地址
    /**
     * url and shareUrl are separate fields with separate setters, and setting one never fills the
     * other.
     */
    private String url;         // 跳转地址
    private String shareImage;  // 分享图片地址
    private String shareTitle;  // 分享标题
    private String shareContent;// 分享内容
    private String shareUrl;    // 分享跳转地址

    public Promotion() {
    }

    /**
     * Being private, this constructor is reached only through CREATOR. Its seven reads follow
     * writeToParcel's order from id to shareUrl.
     */
    private Promotion(Parcel in) {
        id = in.readString();
        pic = in.readString();
        url = in.readString();
        shareImage = in.readString();
        shareTitle = in.readString();
        shareContent = in.readString();
        shareUrl = in.readString();
    }

    public static final Creator<Promotion> CREATOR = new Creator<Promotion>() {
        @Override
        public Promotion createFromParcel(Parcel in) {
            return new Promotion(in);
        }

        @Override
        public Promotion[] newArray(int size) {
            return new Promotion[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(pic);
        dest.writeString(url);
        dest.writeString(shareImage);
        dest.writeString(shareTitle);
        dest.writeString(shareContent);
        dest.writeString(shareUrl);
    }

    public String getId() {
        return StringUtils.safeString(id);
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPic() {
        return StringUtils.safeString(pic);
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getUrl() {
        return StringUtils.safeString(url);
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getShareImage() {
        return StringUtils.safeString(shareImage);
    }

    public void setShareImage(String shareImage) {
        this.shareImage = shareImage;
    }

    public String getShareTitle() {
        return StringUtils.safeString(shareTitle);
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getShareContent() {
        return StringUtils.safeString(shareContent);
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    /**
     * Returns the raw field, unlike the other getters that go through StringUtils.safeString, so
     * an unset share link comes back null.
     */
    public String getShareUrl() {
        return shareUrl;
    }

    /**
     * The parameter is named url but only sets shareUrl; the url field keeps whatever setUrl
     * stored.
     */
    public void setShareUrl(String url) {
        shareUrl = url;
    }
}
