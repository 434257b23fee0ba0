/*
 * Groups a category id and name with a list of VideoItem entries and moves them through a Parcel,
 * nesting each item through VideoItem.CREATOR.
 */
package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.qqcar.utils.StringUtils;

import java.util.List;

public class LiveAlbum implements Parcelable {
    private String categoryId;
    private String categoryName;
    private List<VideoItem> liveList;

    public LiveAlbum() {
    }

    protected LiveAlbum(Parcel in) {
        categoryId = in.readString();
        categoryName = in.readString();
        // Comes back null when writeToParcel was given a null list, because writeTypedList records
        // the null and createTypedArrayList restores it as null.
        liveList = in.createTypedArrayList(VideoItem.CREATOR);
    }

    public static final Creator<LiveAlbum> CREATOR = new Creator<LiveAlbum>() {
        @Override
        public LiveAlbum createFromParcel(Parcel in) {
            return new LiveAlbum(in);
        }

        @Override
        public LiveAlbum[] newArray(int size) {
            return new LiveAlbum[size];
        }
    };

    public String getCategoryId() {
        return StringUtils.nullToEmpty(categoryId);
    }

    public String getCategoryName() {
        return StringUtils.nullToEmpty(categoryName);
    }

    /**
     * Returns the stored list directly, which may be null, unlike the string getters.
     */
    public List<VideoItem> getLiveList() {
        return liveList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(categoryId);
        parcel.writeString(categoryName);
        parcel.writeTypedList(liveList);
    }
}
