/*
 * Result of an image upload: a return code, a message and, when it succeeded, a picture URL,
 * parceled as an int followed by two strings.
 */
package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.tencent.qqcar.utils.StringUtils;

/**
 * 上传图片 响应
 */
public class UploadImageResponse implements Parcelable {
    private int retcode;
    private String retmsg;
    private String picUrl;

    /**
     * Leaves picUrl null, so isUploadSuccess stays false until setPicUrl supplies a non-empty URL,
     * even when retcode is 0.
     */
    public UploadImageResponse(int retcode, String retmsg) {
        this.retcode = retcode;
        this.retmsg = retmsg;
    }

    protected UploadImageResponse(Parcel in) {
        retcode = in.readInt();
        retmsg = in.readString();
        picUrl = in.readString();
    }

    public static final Creator<UploadImageResponse> CREATOR = new Creator<UploadImageResponse>() {
        @Override
        public UploadImageResponse createFromParcel(Parcel in) {
            return new UploadImageResponse(in);
        }

        @Override
        public UploadImageResponse[] newArray(int size) {
            return new UploadImageResponse[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(retcode);
        dest.writeString(retmsg);
        dest.writeString(picUrl);
    }

    public String getPicUrl() {
        return StringUtils.safeString(picUrl);
    }

    /**
     * Returned raw, so callers can tell failure codes apart; only 0 counts toward success in
     * isUploadSuccess.
     */
    public int getRetcode() {
        return retcode;
    }

    public String getRetmsg() {
        return StringUtils.safeString(retmsg);
    }

    /**
     * 判断上传图片是否成功
     */
    public boolean isUploadSuccess() {
        // Success needs both a zero code and a non-empty URL: retcode 0 with an empty picUrl gives
        // false, and so does retcode 1 with a URL.
        return 0 == retcode && !TextUtils.isEmpty(picUrl);
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setRetcode(int retcode) {
        this.retcode = retcode;
    }

    public void setRetmsg(String retmsg) {
        this.retmsg = retmsg;
    }

    @Override
    public String toString() {
        // Uses the raw fields rather than the safeString getters, so a missing message or URL
        // prints as null.
        return "retcode:" + retcode + " retmsg:" + retmsg + " url:" + picUrl;
    }
}
