/*
 * Bundles the data for a live home screen, filled by setters and carried through a Parcel: a
 * banner list, a count, an anchor list and five VideoItem lists. Each list is nested through its
 * element type's CREATOR. The Parcel constructor must read the eight values in the same order
 * writeToParcel writes them. The getters return the fields as stored, so any list may be null.
 */
package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class LiveHomeData implements Parcelable {
    private List<BBSBanner> banner;               // 轮播图
    private int orderNum;                         // 当前直播中总数
    private List<LiveAnchor> anchorList;               // 热门主播列表
    private List<VideoItem> anchorLiveList;            // 主播直播列表
    private List<VideoItem> hotLiveList;               // 热门直播列表
    private List<VideoItem> doyenLiveList;             // 行家秀直播
    private List<VideoItem> categoryLiveList;          // 其他分类直播
    private List<VideoItem> livingList;                // 第一条直播列表

    public LiveHomeData() {
    }

    /**
     * Read order is banner, orderNum, anchorList, then anchorLiveList, hotLiveList, doyenLiveList,
     * categoryLiveList and livingList. The five VideoItem lists share one creator, so swapping two
     * of them would not fail; it would put the items in the wrong list without any error.
     */
    protected LiveHomeData(Parcel in) {
        banner = in.createTypedArrayList(BBSBanner.CREATOR);
        orderNum = in.readInt();
        anchorList = in.createTypedArrayList(LiveAnchor.CREATOR);
        anchorLiveList = in.createTypedArrayList(VideoItem.CREATOR);
        hotLiveList = in.createTypedArrayList(VideoItem.CREATOR);
        doyenLiveList = in.createTypedArrayList(VideoItem.CREATOR);
        categoryLiveList = in.createTypedArrayList(VideoItem.CREATOR);
        livingList = in.createTypedArrayList(VideoItem.CREATOR);
    }

    public static final Creator<LiveHomeData> CREATOR = new Creator<LiveHomeData>() {
        @Override
        public LiveHomeData createFromParcel(Parcel in) {
            return new LiveHomeData(in);
        }

        @Override
        public LiveHomeData[] newArray(int size) {
            return new LiveHomeData[size];
        }
    };

    public List<VideoItem> getAnchorLiveList() {
        return anchorLiveList;
    }

    public List<BBSBanner> getBanner() {
        return banner;
    }

    public List<VideoItem> getCategoryLiveList() {
        return categoryLiveList;
    }

    public List<VideoItem> getDoyenLiveList() {
        return doyenLiveList;
    }

    public List<VideoItem> getHotLiveList() {
        return hotLiveList;
    }

    /**
     * The accessor names say LiveAnchorList while the field is anchorList; both getLiveAnchorList
     * and setLiveAnchorList work on that field.
     */
    public List<LiveAnchor> getLiveAnchorList() {
        return anchorList;
    }

    public List<VideoItem> getLivingList() {
        return livingList;
    }

    /**
     * Plain int, so it is 0 both when no value was ever set and when the count really is zero.
     */
    public int getOrderNum() {
        return orderNum;
    }

    public void setAnchorLiveList(List<VideoItem> anchorLiveList) {
        this.anchorLiveList = anchorLiveList;
    }

    public void setBanner(List<BBSBanner> banner) {
        this.banner = banner;
    }

    public void setCategoryLiveList(List<VideoItem> categoryLiveList) {
        this.categoryLiveList = categoryLiveList;
    }

    public void setDoyenLiveList(List<VideoItem> doyenLiveList) {
        this.doyenLiveList = doyenLiveList;
    }

    public void setHotLiveList(List<VideoItem> hotLiveList) {
        this.hotLiveList = hotLiveList;
    }

    public void setLiveAnchorList(List<LiveAnchor> anchorList) {
        this.anchorList = anchorList;
    }

    public void setLivingList(List<VideoItem> livingList) {
        this.livingList = livingList;
    }

    public void setOrderNum(int orderNum) {
        this.orderNum = orderNum;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(banner);
        dest.writeInt(orderNum);
        dest.writeTypedList(anchorList);
        dest.writeTypedList(anchorLiveList);
        dest.writeTypedList(hotLiveList);
        dest.writeTypedList(doyenLiveList);
        dest.writeTypedList(categoryLiveList);
        dest.writeTypedList(livingList);
    }
}
