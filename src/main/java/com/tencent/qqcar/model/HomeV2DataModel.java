/*
 * HomeV2DataModel is a Parcelable snapshot of home-screen data: a creation timestamp, a current
 * position, and lists of discounts, news ids, ads and news items. writeToParcel and the Parcel
 * constructor move these in one fixed order that differs from the field declaration order. Getters
 * and setters pass the lists through as the same references, without copying.
 */
package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class HomeV2DataModel implements Parcelable {
    private int position; // 当前位置
    private ArrayList<News> newsList; // 资讯列表
    private ArrayList<String> newsIds; // 资讯列表Id
    private ArrayList<Ad> ads; // 广告列表
    private ArrayList<HomeDiscount> discounts; // 优惠折扣
    private long createTime; // 数据创建时间

    public HomeV2DataModel(){}

    /**
     * The order is time, position, discounts, ids, ads, news, which matches writeToParcel and not
     * the field order above. Each list is read with its element type's class loader so Parcelable
     * elements can be rebuilt.
     */
    HomeV2DataModel(Parcel p) {
        createTime = p.readLong();
        position = p.readInt();
        discounts = p.readArrayList(HomeDiscount.class.getClassLoader());
        newsIds = p.readArrayList(String.class.getClassLoader());
        ads = p.readArrayList(Ad.class.getClassLoader());
        newsList = p.readArrayList(News.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public ArrayList<Ad> getAds() {
        return ads;
    }

    public long getCreateTime() {
        return createTime;
    }

    public ArrayList<HomeDiscount> getDiscounts() {
        return discounts;
    }

    public ArrayList<String> getNewsIds() {
        return newsIds;
    }

    public ArrayList<News> getNewsList() {
        return newsList;
    }

    public int getPosition() {
        return position;
    }

    public void setAds(ArrayList<Ad> ads) {
        this.ads = ads;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDiscounts(ArrayList<HomeDiscount> discounts) {
        this.discounts = discounts;
    }

    public void setNewsIds(ArrayList<String> newsIds) {
        this.newsIds = newsIds;
    }

    public void setNewsList(ArrayList<News> newsList) {
        this.newsList = newsList;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * writeList writes each element as a typed value, and a null list is written as a marker that
     * readArrayList turns back into null, so null lists survive the round trip.
     */
    @Override
    public void writeToParcel(Parcel p, int arg1) {
        p.writeLong(createTime);
        p.writeInt(position);
        p.writeList(discounts);
        p.writeList(newsIds);
        p.writeList(ads);
        p.writeList(newsList);
    }

    public static final Parcelable.Creator<HomeV2DataModel> CREATOR = new HomeV2DataModelCreator();
}
