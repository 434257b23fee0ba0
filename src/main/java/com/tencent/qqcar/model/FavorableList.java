/*
 * Holds one page of grouped discounts: a total as text, the page count, the current page and the
 * groups on that page. Parcelling writes total, pages, page and then the groups, and the Parcel
 * constructor reads them in that order, with each group rebuilt by FavorableGroup.CREATOR.
 */
package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.qqcar.utils.StringUtils;

import java.util.List;

/**
 * 优惠列表
 */
public class FavorableList implements Parcelable {
    /**
     * Kept as a String, unlike pages and page; getTotal maps null through StringUtils.nullToEmpty.
     */
    private String total;

    private int pages;

    private int page;

    private List<FavorableGroup> groupList;

    public static final Creator<FavorableList> CREATOR = new Creator<FavorableList>() {
        public FavorableList createFromParcel(Parcel source) {
            return new FavorableList(source);
        }

        public FavorableList[] newArray(int size) {
            return new FavorableList[size];
        }
    };

    /**
     * Read order must match writeToParcel: string, two ints, then the typed list.
     */
    protected FavorableList(Parcel in) {
        this.total = in.readString();
        this.pages = in.readInt();
        this.page = in.readInt();
        this.groupList = in.createTypedArrayList(FavorableGroup.CREATOR);
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.total);
        dest.writeInt(this.pages);
        dest.writeInt(this.page);
        dest.writeTypedList(groupList);
    }
    /**
     * Returns the stored list itself, so changes made by the caller show up in this object.
     */
    public List<FavorableGroup> getGroupList() {
        return groupList;
    }
    public int getPage() {
        return page;
    }
    public int getPages() {
        return pages;
    }
    public String getTotal() {
        return StringUtils.nullToEmpty( total);
    }

    public void setGroupList(List<FavorableGroup> groupList) {
        this.groupList = groupList;
    }
    public void setPage(int page) {
        this.page = page;
    }
    public void setPages(int pages) {
        this.pages = pages;
    }
    public void setTotal(String total) {
        this.total = total;
    }
}
