/*
 * Holds an entry with an id, title, slogan and a list of VideoLive items, and carries them through
 * Parcels with the list stored as a typed list. getTitle and getSlogan pass through
 * StringUtils.safeString. getId and getLiveList return the raw fields, which may be null.
 */
package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.qqcar.utils.StringUtils;

import java.util.List;

public class AutoShow implements Parcelable {
    public static final Creator<AutoShow> CREATOR = new AutoShowCreator();
    private String id;
    private String title;
    private String slogan;
    private List<VideoLive> liveList;

    public AutoShow() {}


    /**
     * createTypedArrayList pairs with writeTypedList below; a list written there as null is read
     * back as null.
     */
    protected AutoShow(Parcel in) {
        id = in.readString();
        title = in.readString();
        slogan = in.readString();
        liveList = in.createTypedArrayList(VideoLive.CREATOR);
    }

    public String getId() {
        return id;
    }

    public List<VideoLive> getLiveList() {
        return liveList;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLiveList(List<VideoLive> liveList) {
        this.liveList = liveList;
    }

    public String getTitle() {
        return StringUtils.safeString(title);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSlogan() {
        return StringUtils.safeString(slogan);
    }

    public void setSlogan(String slogan) {
        this.slogan = slogan;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order of id, title, slogan and then the list must match the protected constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(slogan);
        dest.writeTypedList(liveList);
    }
}
