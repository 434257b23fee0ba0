/*
 * Holds two VideoLive lists and moves both through a Parcel, the followed-anchor list first. Each
 * getter replaces a null list with an empty one, and isValid reports whether either list has
 * content.
 */
package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class LiveAttentionModel implements Parcelable {
    private List<VideoLive> myAttAnchorLive;     // 我关注的主播
    private List<VideoLive> recommendAnchorLive; // 推荐主播

    protected LiveAttentionModel(Parcel in) {
        myAttAnchorLive = in.createTypedArrayList(VideoLive.CREATOR);
        recommendAnchorLive = in.createTypedArrayList(VideoLive.CREATOR);
    }

    public static final Creator<LiveAttentionModel> CREATOR = new Creator<LiveAttentionModel>() {
        @Override
        public LiveAttentionModel createFromParcel(Parcel in) {
            return new LiveAttentionModel(in);
        }

        @Override
        public LiveAttentionModel[] newArray(int size) {
            return new LiveAttentionModel[size];
        }
    };

    public LiveAttentionModel() {
    }

    /**
     * On the first call with a null field, creates and stores an empty list, so callers never get
     * null; from then on writeToParcel writes an empty list instead of null.
     */
    public List<VideoLive> getMyAttAnchorLive() {
        if (myAttAnchorLive == null) {
            myAttAnchorLive = new ArrayList<>();
        }
        return myAttAnchorLive;
    }

    public List<VideoLive> getRecommendAnchorLive() {
        if (recommendAnchorLive == null) {
            recommendAnchorLive = new ArrayList<>();
        }
        return recommendAnchorLive;
    }

    /**
     * Reads the fields directly, so it creates no lists as a side effect. It is true when at least
     * one list has an item: a null followed list with one recommended entry gives true, and two
     * empty lists give false.
     */
    public boolean isValid() {
        return (myAttAnchorLive != null && myAttAnchorLive.size() > 0)
                || (recommendAnchorLive != null && recommendAnchorLive.size() > 0);
    }

    public void setMyAttAnchorLive(List<VideoLive> myAttAnchorLive) {
        this.myAttAnchorLive = myAttAnchorLive;
    }

    public void setRecommendAnchorLive(List<VideoLive> recommendAnchorLive) {
        this.recommendAnchorLive = recommendAnchorLive;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(myAttAnchorLive);
        dest.writeTypedList(recommendAnchorLive);
    }
}
