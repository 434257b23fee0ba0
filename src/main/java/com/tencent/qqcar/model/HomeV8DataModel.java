/*
 * Holds one home-page load: banner ads, a city-switch prompt, two navigation lists, recommended
 * used cars, a red-dot marker, a news title with its news list, and a discount list. It carries
 * these between Android components as a Parcelable. The Parcel constructor and writeToParcel must
 * handle the ten fields in the same order with matching call pairs, because a Parcel stores no
 * field names. Apart from the news title, every getter returns the stored reference unchanged, so
 * the list getters return null when nothing was set.
 */
package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.qqcar.utils.StringUtils;

import java.util.ArrayList;

/**
 * 首页
 */

public class HomeV8DataModel implements Parcelable {

    /**
     * Android finds this static field by name when it unparcels the class; createFromParcel
     * delegates to the Parcel constructor and newArray only allocates an empty array of the
     * requested size.
     */
    public static final Creator<HomeV8DataModel> CREATOR = new Creator<HomeV8DataModel>() {
        @Override
        public HomeV8DataModel createFromParcel(Parcel in) {
            return new HomeV8DataModel(in);
        }

        @Override
        public HomeV8DataModel[] newArray(int size) {
            return new HomeV8DataModel[size];
        }
    };
    /**
     * First value in the parcel layout, written with writeLong; this class only stores it and
     * never compares or updates it.
     */
    private long createTime;
    private ArrayList<Ad> ads; //banner广告
    private CityCue cityCue;   //切换城市提示
    private ArrayList<Navigation> middleNavigation; //栏目导航
    private ArrayList<UsedCar> qualityRecmd;        //车源精选,二手车，推荐车源
    private RedDot livereddot;
    private ArrayList<HomeNavigation> button;  //栏目导航
    private String newsTitle;  //资讯推荐标题
    private ArrayList<IndexNews> indexNewsList; //资讯推荐
    private ArrayList<Discount> lowprice;       //特惠报价列表

    public HomeV8DataModel() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; swapping two lines shifts every
     * later read. A typed list written as null comes back null from createTypedArrayList, and
     * readParcelable uses the class loader to find the nested type's CREATOR.
     */
    protected HomeV8DataModel(Parcel in) {
        createTime = in.readLong();
        ads = in.createTypedArrayList(Ad.CREATOR);
        cityCue = in.readParcelable(CityCue.class.getClassLoader());
        middleNavigation = in.createTypedArrayList(Navigation.CREATOR);
        qualityRecmd = in.createTypedArrayList(UsedCar.CREATOR);
        livereddot = in.readParcelable(RedDot.class.getClassLoader());
        button = in.createTypedArrayList(HomeNavigation.CREATOR);
        newsTitle = in.readString();
        indexNewsList = in.createTypedArrayList(IndexNews.CREATOR);
        lowprice = in.createTypedArrayList(Discount.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public ArrayList<Ad> getAds() {
        return ads;
    }

    public ArrayList<HomeNavigation> getButton() {
        return button;
    }

    public CityCue getCityCue() {
        return cityCue;
    }

    public long getCreateTime() {
        return createTime;
    }

    public ArrayList<IndexNews> getIndexNewsList() {
        return indexNewsList;
    }

    public RedDot getLivereddot() {
        return livereddot;
    }

    public ArrayList<Discount> getLowprice() {
        return lowprice;
    }

    public ArrayList<Navigation> getMiddleNavigation() {
        return middleNavigation;
    }

    /**
     * Only this getter goes through StringUtils.safeString; the stored newsTitle, and the value
     * written to the parcel, stay as they were set.
     */
    public String getNewsTitle() {
        return StringUtils.safeString(newsTitle);
    }

    public ArrayList<UsedCar> getQualityRecmd() {
        return qualityRecmd;
    }

    public void setAds(ArrayList<Ad> ads) {
        this.ads = ads;
    }

    public void setButton(ArrayList<HomeNavigation> button) {
        this.button = button;
    }

    public void setCityCue(CityCue cityCue) {
        this.cityCue = cityCue;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setIndexNewsList(ArrayList<IndexNews> indexNewsList) {
        this.indexNewsList = indexNewsList;
    }

    public void setLivereddot(RedDot livereddot) {
        this.livereddot = livereddot;
    }

    public void setLowprice(ArrayList<Discount> lowprice) {
        this.lowprice = lowprice;
    }

    public void setMiddleNavigation(ArrayList<Navigation> middleNavigation) {
        this.middleNavigation = middleNavigation;
    }

    public void setNewsTitle(String newsTitle) {
        this.newsTitle = newsTitle;
    }

    public void setQualityRecmd(ArrayList<UsedCar> qualityRecmd) {
        this.qualityRecmd = qualityRecmd;
    }

    /**
     * flags is passed on to the two writeParcelable calls; writeTypedList records a null list so
     * the reader restores null rather than an empty list.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(createTime);
        dest.writeTypedList(ads);
        dest.writeParcelable(cityCue, flags);
        dest.writeTypedList(middleNavigation);
        dest.writeTypedList(qualityRecmd);
        dest.writeParcelable(livereddot, flags);
        dest.writeTypedList(button);
        dest.writeString(newsTitle);
        dest.writeTypedList(indexNewsList);
        dest.writeTypedList(lowprice);
    }
}
