/*
 * Describes a car-show live channel with an id, title, slogan, three VideoLive lists (current,
 * upcoming, past), a share Ad and a BBSBanner background, and parcels them. The Parcel constructor
 * and writeToParcel use one fixed field order. List getters turn a null list into a stored empty
 * ArrayList so callers can iterate without null checks, while isValid inspects the raw fields.
 */
package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.qqcar.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 车展直播列表信息
 */
public class ShowListInfo implements Parcelable {
    /**
     * 直播频道ID
     */
    private String id;
    /**
     * 车展名称
     */
    private String title;
    /**
     * 车展宣传
     */
    private String slogan;
    /**
     * 正在直播list
     */
    private List<VideoLive> liveList;
    /**
     * 即将直播list
     */
    private List<VideoLive> orderList;
    /**
     * 直播历史list
     */
    private List<VideoLive> historyList;
    /**
     * 分享信息
     */
    private Ad shareInfo;
    /**
     * 背景
     */
    private BBSBanner banner;

    /**
     * A list written as null by writeTypedList comes back null from createTypedArrayList, so the
     * three lists can still be null here. The two readParcelable calls use the Ad and BBSBanner
     * class loaders to find their creators.
     */
    protected ShowListInfo(Parcel in) {
        id = in.readString();
        title = in.readString();
        slogan = in.readString();
        liveList = in.createTypedArrayList(VideoLive.CREATOR);
        orderList = in.createTypedArrayList(VideoLive.CREATOR);
        historyList = in.createTypedArrayList(VideoLive.CREATOR);
        shareInfo = in.readParcelable(Ad.class.getClassLoader());
        banner = in.readParcelable(BBSBanner.class.getClassLoader());
    }

    public static final Creator<ShowListInfo> CREATOR = new Creator<ShowListInfo>() {
        @Override
        public ShowListInfo createFromParcel(Parcel in) {
            return new ShowListInfo(in);
        }

        @Override
        public ShowListInfo[] newArray(int size) {
            return new ShowListInfo[size];
        }
    };

    /**
     * Returns the field as is, so it may be null; getShareInfo behaves the same.
     */
    public BBSBanner getBanner() {
        return banner;
    }

    /**
     * Replaces a null list with a new empty ArrayList and keeps it, so later calls and the
     * caller's edits share that list; getLiveList and getOrderList follow the same pattern.
     */
    public List<VideoLive> getHistoryList() {
        if (historyList == null) {
            historyList = new ArrayList<>();
        }
        return historyList;
    }

    public String getId() {
        return StringUtils.safeString(id);
    }

    public List<VideoLive> getLiveList() {
        if (liveList == null) {
            liveList = new ArrayList<>();
        }
        return liveList;
    }

    public List<VideoLive> getOrderList() {
        if (orderList == null) {
            orderList = new ArrayList<>();
        }
        return orderList;
    }

    public Ad getShareInfo() {
        return shareInfo;
    }

    public String getSlogan() {
        return StringUtils.safeString(slogan);
    }

    public String getTitle() {
        return StringUtils.safeString(title);
    }

    /**
     * True if at least one of the three lists has an element. Because it reads fields directly, a
     * getter that only stored an empty list does not change the result. Example: live and upcoming
     * empty, history with 2 items, returns true.
     */
    public boolean isValid() {
        return (liveList != null && liveList.size() > 0) || (orderList != null && orderList.size() > 0) || (historyList != null && historyList.size() > 0);
    }

    public void setHistoryList(List<VideoLive> historyList) {
        this.historyList = historyList;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLiveList(List<VideoLive> liveList) {
        this.liveList = liveList;
    }

    public void setOrderList(List<VideoLive> orderList) {
        this.orderList = orderList;
    }

    public void setShareInfo(Ad shareInfo) {
        this.shareInfo = shareInfo;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(slogan);
        dest.writeTypedList(liveList);
        dest.writeTypedList(orderList);
        dest.writeTypedList(historyList);
        // writeParcelable records the class name before the object so readParcelable can locate
        // its creator, and a null object is read back as null.
        dest.writeParcelable(shareInfo, flags);
        dest.writeParcelable(banner, flags);
    }
}
