/*
 * Bundles the pieces of a share action: a title, a local image resource id, an image address, body
 * text and a target URL. It can be filled by setters, by the five-argument constructor, from an
 * Ad, or from a Parcel. The string getters pass fields through StringUtils.nullToEmpty, and
 * isValid decides usability from the URL alone.
 */
package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.tencent.qqcar.utils.StringUtils;

public class ShareModel implements Parcelable {
    private String shareTitle;
    /**
     * An int resource id kept alongside the shareImage string; it stays 0 unless set through the
     * five-argument constructor, setShareImgResId or a Parcel.
     */
    private int  shareImgResId;
    private String shareImage;
    private String shareContent;
    private String shareUrl;

    public ShareModel() {
    }

    protected ShareModel(Parcel in) {
        shareTitle = in.readString();
        shareImgResId = in.readInt();
        shareImage = in.readString();
        shareContent = in.readString();
        shareUrl = in.readString();
    }

    /**
     * Copies the four share strings from the ad; a null ad leaves every field at its default, and
     * shareImgResId is never taken from the ad, so it stays 0.
     */
    public ShareModel(Ad ad) {
        if (null == ad) {
            return;
        }

        shareTitle = ad.getAdShareTitle();
        shareImage = ad.getAdSharePic();
        shareContent = ad.getAdShareContent();
        shareUrl = ad.getAdShareUrl();
    }

    public ShareModel(String shareTitle, int shareImgResId, String shareImage, String shareContent, String shareUrl) {
        this.shareTitle = shareTitle;
        this.shareImgResId = shareImgResId;
        this.shareImage = shareImage;
        this.shareContent = shareContent;
        this.shareUrl = shareUrl;
    }

    public static final Creator<ShareModel> CREATOR = new Creator<ShareModel>() {
        @Override
        public ShareModel createFromParcel(Parcel in) {
            return new ShareModel(in);
        }

        @Override
        public ShareModel[] newArray(int size) {
            return new ShareModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public String getShareContent() {
        return StringUtils.nullToEmpty(shareContent);
    }

    public String getShareImage() {
        return StringUtils.nullToEmpty(shareImage);
    }

    public int getShareImgResId() {
        return shareImgResId;
    }

    public String getShareTitle() {
        return StringUtils.nullToEmpty(shareTitle);
    }

    public String getShareUrl() {
        return StringUtils.nullToEmpty(shareUrl);
    }

    /**
     * Tests the raw field with TextUtils.isEmpty, so both null and an empty string count as
     * invalid; title, image and content are not checked.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(shareUrl);
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public void setShareImage(String shareImage) {
        this.shareImage = shareImage;
    }

    public void setShareImgResId(int shareImgResId) {
        this.shareImgResId = shareImgResId;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(shareTitle);
        dest.writeInt(shareImgResId);
        dest.writeString(shareImage);
        dest.writeString(shareContent);
        dest.writeString(shareUrl);
    }
}
