/*
 * Extends NewsDetailItem with one nested VideoModel and keeps it across Parcel round trips.
 */
package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoNewsDetailItem extends NewsDetailItem {

    public static final Parcelable.Creator<VideoNewsDetailItem> CREATOR = new Parcelable.Creator<VideoNewsDetailItem>() {

        @Override
        public VideoNewsDetailItem createFromParcel(Parcel source) {
            return readFromParcel(source);
        }

        @Override
        public VideoNewsDetailItem[] newArray(int size) {
            return newVideoNewsDetailItemArray(size);
        }

        private VideoNewsDetailItem readFromParcel(Parcel in) {
            return new VideoNewsDetailItem(in);
        }

        public VideoNewsDetailItem[] newVideoNewsDetailItemArray(int size) {
            return new VideoNewsDetailItem[size];
        }

    };

    protected VideoModel video;

    public VideoNewsDetailItem() {
        super();
    }

    /**
     * super(in) must run first so the parent's fields are read before the video, matching
     * writeToParcel, which writes the parent's data first. A null video is written and read back
     * as null.
     */
    public VideoNewsDetailItem(Parcel in) {
        super(in);
        video = in.readParcelable(VideoModel.class.getClassLoader());
    }

    public VideoModel getVideo() {
        return video;
    }

    public void setVideo(VideoModel video) {
        this.video = video;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(video, flags);
    }

}
