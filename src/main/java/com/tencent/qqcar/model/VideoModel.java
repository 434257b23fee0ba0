/*
 * Holds a video's vid, image, description and source type, and is parcelled so it can travel
 * between Android components or nest inside other Parcelables such as VideoNewsDetailItem. CREATOR
 * rebuilds it through the protected Parcel constructor, which reads the four strings in the order
 * writeToParcel writes them. isLegal reports whether both vid and img are set.
 */
package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.tencent.qqcar.utils.StringUtils;

public class VideoModel implements Parcelable {

    public static final Creator<VideoModel> CREATOR =
            new Creator<VideoModel>() {

                @Override
                public VideoModel createFromParcel(Parcel source) {
                    return readFromParcel(source);
                }

                @Override
                public VideoModel[] newArray(int size) {
                    return newVideoModelArray(size);
                }

                private VideoModel readFromParcel(Parcel in) {
                    return new VideoModel(in);
                }

                public VideoModel[] newVideoModelArray(int size) {
                    return new VideoModel[size];
                }

            };

    private String vid;
    private String img;
    private String desc;

    private String videosourcetype;

    public VideoModel() {
        super();
    }

    /**
     * Reads vid, img, desc and videosourcetype; this order must stay identical to writeToParcel or
     * values land in the wrong fields.
     */
    protected VideoModel(Parcel in) {
        vid = in.readString();
        img = in.readString();
        desc = in.readString();
        videosourcetype = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getDesc() {
        return StringUtils.safeString(desc);
    }

    public String getImg() {
        return StringUtils.safeString(img);
    }

    public String getVid() {
        return StringUtils.safeString(vid);
    }

    public String getVideosourcetype() {
        return StringUtils.safeString(videosourcetype);
    }

    /**
     * Both vid and img must be non-empty. desc and videosourcetype are not checked, so an item
     * with vid and img but no desc still passes.
     */
    public boolean isLegal() {
        return !TextUtils.isEmpty(vid) && !TextUtils.isEmpty(img);
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public void setVideosourcetype(String videosourcetype) {
        this.videosourcetype = videosourcetype;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(vid);
        dest.writeString(img);
        dest.writeString(desc);
        dest.writeString(videosourcetype);
    }

}
