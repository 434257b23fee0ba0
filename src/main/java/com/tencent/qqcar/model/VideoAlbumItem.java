/*
 * Holds one entry of a video album as nine strings and moves it between Android components through
 * a Parcel. The Parcel constructor reads the fields in exactly the order writeToParcel writes
 * them, and CREATOR builds both single objects and arrays through that constructor. Getters pass
 * playcount through StringUtils.safeNumberString and the other fields through safeString, while
 * setters store values unchanged.
 */
package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.qqcar.utils.StringUtils;

public class VideoAlbumItem implements Parcelable {

    private String playcount;

    private String timelen;

    public String videosourcetype;

    public String playmode;

    public String playurl;

    public String vid;

    public String desc;

    public String img;

    public String bigimg;

    public VideoAlbumItem() {
        super();
    }

    /**
     * Reads nine strings in writeToParcel's order: playcount, timelen, videosourcetype, playmode,
     * playurl, vid, desc, img, bigimg. Inserting a field on only one side shifts every later value
     * into the wrong field.
     */
    public VideoAlbumItem(Parcel in) {
        playcount = in.readString();
        timelen = in.readString();
        videosourcetype = in.readString();
        playmode = in.readString();
        playurl = in.readString();
        vid = in.readString();
        desc = in.readString();
        img = in.readString();
        bigimg = in.readString();
    }

    /**
     * CREATOR is the static field Android looks up to rebuild parcelled objects; both overrides
     * delegate to the helper methods below.
     */
    public static final Creator<VideoAlbumItem> CREATOR = new Creator<VideoAlbumItem>() {

        @Override
        public VideoAlbumItem createFromParcel(Parcel source) {
            return readFromParcel(source);
        }

        @Override
        public VideoAlbumItem[] newArray(int size) {
            return newVideoAlbumItemArray(size);
        }

        public VideoAlbumItem readFromParcel(Parcel in) {
            return new VideoAlbumItem(in);
        }

        public VideoAlbumItem[] newVideoAlbumItemArray(int size) {
            return new VideoAlbumItem[size];
        }

    };

    @Override
    public int describeContents() {
        return 0;
    }

    public String getBigimg() {
        return StringUtils.safeString(bigimg);
    }

    public String getDesc() {
        return StringUtils.safeString(desc);
    }

    public String getImg() {
        return StringUtils.safeString(img);
    }

    public String getPlayMode() {
        return StringUtils.safeString(playmode);
    }

    public String getPlayUrl() {
        return StringUtils.safeString(playurl);
    }

    public String getPlaycount() {
        return StringUtils.safeNumberString(playcount);
    }

    public String getTimelen() {
        return StringUtils.safeString(timelen);
    }

    public String getVid() {
        return StringUtils.safeString(vid);
    }

    public String getVideoSourceType() {
        return StringUtils.safeString(videosourcetype);
    }

    public void setBigimg(String bigimg) {
        this.bigimg = bigimg;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setImg(String img) {
        this.img = img;
    }

    /**
     * setPlayMode and setPlaymode both write playmode, so either spelling has the same effect; the
     * same holds for setPlayUrl and setPlayurl with playurl.
     */
    public void setPlayMode(String playmode) {
        this.playmode = playmode;
    }

    public void setPlayUrl(String playurl) {
        this.playurl = playurl;
    }

    public void setPlaycount(String playcount) {
        this.playcount = playcount;
    }

    public void setPlaymode(String playmode) {
        this.playmode = playmode;
    }

    public void setPlayurl(String playurl) {
        this.playurl = playurl;
    }

    public void setTimelen(String timelen) {
        this.timelen = timelen;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public void setVideosourcetype(String videosourcetype) {
        this.videosourcetype = videosourcetype;
    }

    /**
     * Any field added to the class must be written here and read at the same position in the
     * Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(playcount);
        dest.writeString(timelen);
        dest.writeString(videosourcetype);
        dest.writeString(playmode);
        dest.writeString(playurl);
        dest.writeString(vid);
        dest.writeString(desc);
        dest.writeString(img);
        dest.writeString(bigimg);
    }

}
