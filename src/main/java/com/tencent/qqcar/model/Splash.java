/*
 * Describes one splash image with a display window and two flags, and parcels it. beginTime and
 * endTime are Unix seconds. isShow combines the stored show flag with a check against the device
 * clock. The two booleans travel as one boolean array written after the strings and longs.
 */
package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Splash implements Parcelable {
    private boolean isShow;
    private boolean isCloseAdSplash;

    /**
     * id
     */
    private String id;
    /**
     * 图片链接
     */
    private String imageUrl;
    /**
     * 开始时间是unix时间，秒作单位
     */
    private long beginTime;
    /**
     * 结束时间是unix时间，秒作单位
     */
    private long endTime;

    public Splash() {}

    public Splash(String id) {
        this.id = id;
    }

    private Splash(Parcel in) {
        id = in.readString();
        imageUrl = in.readString();
        beginTime = in.readLong();
        endTime = in.readLong();
        // readBooleanArray fills a pre-sized array and needs its length to equal the written
        // length, 2 here. Index 0 and index 1 must match writeToParcel.
        boolean[] arr = new boolean[2];
        in.readBooleanArray(arr);
        isShow = arr[0];
        isCloseAdSplash = arr[1];
    }

    public static final Creator<Splash> CREATOR = new Creator<Splash>() {
        @Override
        public Splash createFromParcel(Parcel in) {
            return new Splash(in);
        }

        @Override
        public Splash[] newArray(int size) {
            return new Splash[size];
        }
    };

    public long getBeginTime() {
        return beginTime;
    }

    public long getEndTime() {
        return endTime;
    }

    /**
     * Returns the raw field, which is null after the no-arg constructor.
     */
    public String getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public boolean isCloseAdSplash() {
        return isCloseAdSplash;
    }

    /**
     * True only when the flag is set and the current time lies inside the inclusive window.
     * Seconds are scaled to milliseconds to compare with System.currentTimeMillis. Example:
     * beginTime 1000 and endTime 2000 become 1,000,000 to 2,000,000 ms; a clock of 1,500,000
     * passes and 2,000,001 fails. With both times left at 0, the window covers only instant 0, so
     * a default instance reports false.
     */
    public boolean isShow() {
        long currentTime = System.currentTimeMillis ();
        long beginTimeToShow = beginTime * 1000;
        long endTimeToShow = endTime * 1000;
        boolean isDuringTime = (currentTime >= beginTimeToShow && currentTime <= endTimeToShow);
        return (isShow && isDuringTime);
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setIsCloseAdSplash(boolean isCloseAdSplash) {
        this.isCloseAdSplash = isCloseAdSplash;
    }

    public void setIsShow(boolean isShow) {
        this.isShow = isShow;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(imageUrl);
        dest.writeLong(beginTime);
        dest.writeLong(endTime);
        boolean[] arr = new boolean[2];
        arr[0] = isShow;
        arr[1] = isCloseAdSplash;
        dest.writeBooleanArray(arr);
    }
}
