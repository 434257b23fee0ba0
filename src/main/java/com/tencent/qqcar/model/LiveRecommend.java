/*
 * Holds three lists for a live recommendation screen: channels, anchors and recommended live
 * videos. It can be passed between Android components as a Parcel. The Parcel constructor reads
 * the lists in the same order that writeToParcel writes them, so the two must always change
 * together.
 */
package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class LiveRecommend implements Parcelable {

    ArrayList<LiveChannel> categoryList;
    ArrayList<LiveAnchor> anchorList;
    ArrayList<VideoLive> recommendLiveList;

    public LiveRecommend() {

    }

    protected LiveRecommend(Parcel in) {
        // Each list is rebuilt with its element type's CREATOR. A list written as null comes back
        // null, so every getter here can return null.
        categoryList = in.createTypedArrayList(LiveChannel.CREATOR);
        anchorList = in.createTypedArrayList(LiveAnchor.CREATOR);
        recommendLiveList = in.createTypedArrayList(VideoLive.CREATOR);
    }

    public ArrayList<LiveChannel> getCategoryList() {
        return categoryList;
    }

    public ArrayList<LiveAnchor> getAnchorList() {
        return anchorList;
    }

    public ArrayList<VideoLive> getRecommendList() {
        return recommendLiveList;
    }

    public static final Creator<LiveRecommend> CREATOR = new Creator<LiveRecommend>() {
        @Override
        public LiveRecommend createFromParcel(Parcel in) {
            return new LiveRecommend(in);
        }

        @Override
        public LiveRecommend[] newArray(int size) {
            return new LiveRecommend[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(categoryList);
        dest.writeTypedList(anchorList);
        dest.writeTypedList(recommendLiveList);
    }
}
