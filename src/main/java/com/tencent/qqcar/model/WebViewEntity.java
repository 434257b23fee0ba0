/*
 * Describes a page to open in a web view: its url and title, where the link comes from, how
 * loading is shown, optional share content, an event payload and an arbitrary Parcelable.
 * Instances are made with Builder, which defaults the source to FROM_COMMON and the loading style
 * to LOADING_VIEW, or rebuilt from a Parcel. writeToParcel and the Parcel constructor share one
 * field order and store both enums as ordinals. Reordering enum constants or fields therefore
 * changes what a parcelled entity means. isValid only checks that a url is present.
 */
package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.tencent.qqcar.utils.StringUtils;

/**
 * 传递给Web 展示页面的参数
 * 
 */
public class WebViewEntity implements Parcelable {

    /**
     * Parcels carry the ordinal, so LOADING_VIEW travels as 0 and PROGRESSBAR as 1; the order of
     * constants must not change.
     */
    public enum LoadingType {
        /** 应用内置的加载动画框loading dialog */
        LOADING_VIEW,
        /** 使用ProgressBar 的方式展示加载情况 */
        PROGRESSBAR;
    }

    /**
     * Parcelled by ordinal, so new sources go at the end to keep existing values readable.
     */
    public static enum FromType {
        FROM_COMMON, // 普通链接

        FROM_MALL, // 商城内部链接

        FROM_BBS, // 论坛内部链接

        FROM_BOTH_LOGIN,

        FROM_KUAIBAO; // 快报
    }

    private FromType from;
    private String title;
    private String url;
    private Parcelable data;
    private EventArgs eventArgs;
    private ShareModel shareInfo; // 分享的内容
    private LoadingType loadingType; // ProgressBar 或加载动画

    protected WebViewEntity(Parcel in) {
        title = in.readString();
        url = in.readString();
        shareInfo = in.readParcelable(ShareModel.class.getClassLoader());
        data = in.readParcelable(Parcelable.class.getClassLoader());
        eventArgs = in.readParcelable(EventArgs.class.getClassLoader());
        // Indexes values() with the stored ordinal; writeToParcel never writes a null enum, so
        // after unparcelling both from and loadingType are set.
        from = FromType.values()[in.readInt()];
        loadingType = LoadingType.values()[in.readInt()];
    }

    private WebViewEntity(Builder builder) {
        // A null source falls back to FROM_COMMON, so getFrom is non-null for built instances.
        from = builder.from != null ? builder.from : FromType.FROM_COMMON;
        this.title = builder.title;
        this.url = builder.url;
        this.data = builder.data;
        this.eventArgs = builder.eventArgs;
        this.shareInfo = builder.shareInfo;
        // Not defaulted here: calling setLoadingType(null) leaves loadingType null until
        // writeToParcel substitutes LOADING_VIEW.
        this.loadingType = builder.loadingType;
    }

    public static class Builder {

        private FromType from;
        private String title;
        private String url;
        private Parcelable data;
        private EventArgs eventArgs;
        private ShareModel shareInfo; // 分享的内容
        private LoadingType loadingType = LoadingType.LOADING_VIEW; // ProgressBar 或加载动画

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * A null ad leaves any earlier share content untouched; otherwise share content is rebuilt
         * from the ad with the given image resource. Whichever of this and setShareModel2 runs
         * last wins.
         */
        public Builder setShareAd(Ad ad, int shareImgResId) {
            if (ad != null) {
                shareInfo = new ShareModel(ad);
                shareInfo.setShareImgResId(shareImgResId);
            }
            return this;
        }

        public Builder setEventArgs(EventArgs eventArgs) {
            this.eventArgs = eventArgs;
            return this;
        }

        public Builder setShareModel2(ShareModel shareInfo) {
            this.shareInfo = shareInfo;
            return this;
        }

        public Builder setFrom(FromType from) {
            this.from = from;
            return this;
        }

        public Builder setLoadingType(LoadingType loadingType) {
            this.loadingType = loadingType;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public WebViewEntity build() {
            return new WebViewEntity(this);
        }
    }

    public String getTitle() {
        return StringUtils.safeString(title);
    }

    public String getUrl() {
        return StringUtils.safeString(url);
    }

    public ShareModel getShareInfo() {
        return shareInfo;
    }

    /**
     * Replaces the share content after building; isShareValid then reflects the new value.
     */
    public void setShareModel(ShareModel shareInfo) {
        this.shareInfo = shareInfo;
    }

    /**
     * True only when share content exists and reports itself valid.
     */
    public boolean isShareValid() {
        return shareInfo != null && shareInfo.isValid();
    }

    /**
     * Checks the raw field, so a null or empty url is invalid.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(url);
    }

    public EventArgs getEventArgs() {
        return eventArgs;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(url);
        dest.writeParcelable(shareInfo, flags);
        dest.writeParcelable(data, flags);
        dest.writeParcelable(eventArgs, flags);
        // Substitutes the same defaults the Builder uses, so a null enum is never written.
        dest.writeInt((from != null ? from : FromType.FROM_COMMON).ordinal());
        dest.writeInt((loadingType != null ? loadingType : LoadingType.LOADING_VIEW).ordinal());
    }

    public static final Parcelable.Creator<WebViewEntity> CREATOR = new Parcelable.Creator<WebViewEntity>() {

        @Override
        public WebViewEntity[] newArray(int size) {
            return new WebViewEntity[size];
        }

        @Override
        public WebViewEntity createFromParcel(Parcel source) {
            return new WebViewEntity(source);
        }
    };

    public FromType getFrom() {
        return from;
    }

    public LoadingType getLoadingType() {
        return loadingType;
    }

    public Parcelable getData() {
        return data;
    }

}
