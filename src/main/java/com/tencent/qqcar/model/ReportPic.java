/*
 * Pairs a photo's local file path with its server picture URL for a report, and passes both
 * through Parcel in the order filePath then picurl.
 */
package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.qqcar.utils.StringUtils;

/**
 * 上报照片
 */
public class ReportPic implements Parcelable {
    /**
     * 本地图片路径
     */
    private String filePath;
    /**
     * 服务器图片路径
     */
    private String picurl;

    /**
     * Reads filePath before picurl, matching writeToParcel; a null that was written comes back
     * null, and the getters pass it through StringUtils.safeString.
     */
    protected ReportPic(Parcel in) {
        filePath = in.readString();
        picurl = in.readString();
    }

    public String getFilePath() {
        return StringUtils.safeString(filePath);
    }

    public String getPicurl() {
        return StringUtils.safeString(picurl);
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setPicurl(String picurl) {
        this.picurl = picurl;
    }

    public static final Creator<ReportPic> CREATOR = new Creator<ReportPic>() {
        @Override
        public ReportPic createFromParcel(Parcel source) {
            return new ReportPic(source);
        }

        @Override
        public ReportPic[] newArray(int size) {
            return new ReportPic[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(filePath);
        dest.writeString(picurl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Leaves both paths null until the setters fill them.
     */
    public ReportPic() {
    }

}
