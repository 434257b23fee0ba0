/*
 * Carries the title, image, description and URL used when sharing a shop item. It can be passed
 * between components as a Parcelable, with the four strings written and read in the same fixed
 * order. Every getter routes its field through StringUtils.nullToEmpty.
 */
package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.qqcar.utils.StringUtils;

/**
 * 分享信息实体类
 */
public class ShopShareInfo implements Parcelable {
    public static final Parcelable.Creator<ShopShareInfo> CREATOR = new ShopShareInfoCreator();
    private String shareTitle;
    private String shareImage;
    private String shareContent;
    private String shareUrl;

    public ShopShareInfo() {
    }

    /**
     * Reads title, image, content and url in that order to match writeToParcel; swapping two lines
     * would silently exchange the values, since all four are strings.
     */
    protected ShopShareInfo(Parcel in) {
        shareTitle = in.readString();
        shareImage = in.readString();
        shareContent = in.readString();
        shareUrl = in.readString();
    }

    /**
     * 分享内容
     */
    public String getShareContent() {
        // The fields are never set outside the Parcel constructor, so an instance built with the
        // no-arg constructor has only null fields behind these getters.
        return StringUtils.nullToEmpty(shareContent);
    }

    /**
     * 分享图片
     */
    public String getShareImage() {
        return StringUtils.nullToEmpty(shareImage);
    }

    /**
     * 分享标题
     */
    public String getShareTitle() {
        return StringUtils.nullToEmpty(shareTitle);
    }

    /**
     * 分享URL
     */
    public String getShareUrl() {
        return StringUtils.nullToEmpty(shareUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(shareTitle);
        dest.writeString(shareImage);
        dest.writeString(shareContent);
        dest.writeString(shareUrl);
    }
}
