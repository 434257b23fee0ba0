/*
 * Models a video album, made of an id, two URL strings and a list of VideoAlbumItem entries, that
 * is passed between Android components as a Parcelable. writeToParcel and the Parcel constructor
 * handle the fields in the same order: id, url, surl, then the list. CREATOR builds instances and
 * arrays through that constructor. The list getter creates an empty list on first access, so
 * callers get a list object.
 */
package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.qqcar.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class VideoAlbum implements Parcelable {

    private String id;

    public String surl;

    private String url;

    private List<VideoAlbumItem> videoList;

    public VideoAlbum() {
        super();
    }

    public VideoAlbum(Parcel in) {
        id = in.readString();
        url = in.readString();
        surl = in.readString();
        // The class loader lets readArrayList rebuild the VideoAlbumItem elements that writeList
        // stored. A null list written by writeToParcel comes back as null.
        videoList = in.readArrayList(VideoAlbumItem.class.getClassLoader());
    }

    public static final Creator<VideoAlbum> CREATOR = new Creator<VideoAlbum>() {

        @Override
        public VideoAlbum createFromParcel(Parcel source) {
            return readFromParcel(source);
        }

        @Override
        public VideoAlbum[] newArray(int size) {
            return newVideoAlbumArray(size);
        }

        public VideoAlbum readFromParcel(Parcel in) {
            return new VideoAlbum(in);
        }

        public VideoAlbum[] newVideoAlbumArray(int size) {
            return new VideoAlbum[size];
        }

    };

    @Override
    public int describeContents() {
        return 0;
    }

    public String getId() {
        return StringUtils.safeNumberString(id);
    }

    public String getSurl() {
        return StringUtils.safeString(surl);
    }

    public String getUrl() {
        return StringUtils.safeString(url);
    }

    public List<VideoAlbumItem> getVideolist() {
        // Creates the list on the first call and keeps it, so items a caller adds to the returned
        // list stay with this album.
        if (videoList == null) {
            videoList = new ArrayList<VideoAlbumItem>();
        }
        return videoList;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSurl(String surl) {
        this.surl = surl;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVideolist(List<VideoAlbumItem> videoList) {
        this.videoList = videoList;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        // url is written before surl, matching the read order in the Parcel constructor; swapping
        // only one side would exchange the two values.
        dest.writeString(url);
        dest.writeString(surl);
        dest.writeList(videoList);
    }

}
