/*
 * Holds one snapshot of the home screen's sections (ads, city cue, hot-sale models, news, brand
 * shops, two used-car recommendation lists, middle navigation, sales rank, live red dot, live
 * video and competitor history) and moves it through an Android Parcel. The protected constructor
 * reads the fields in exactly the order writeToParcel writes them, so the two must change
 * together. Apart from createTime, which has a setter, the shown code fills fields only from a
 * Parcel. Each getter returns the stored object itself rather than a copy.
 */
package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class HomeV6DataModel implements Parcelable {

    /**
     * Android finds this static field by its name, CREATOR, when rebuilding instances from a
     * Parcel.
     */
    public static final Parcelable.Creator<HomeV6DataModel> CREATOR = new HomeV6DataModelCreator();
    private long createTime;
    private ArrayList<Ad> ads;
    private CityCue cityCue;
    private ArrayList<LimitedModels> hotSaleList;
    private ArrayList<News> newsList;
    private ArrayList<BrandShop> brandShopList;
    private ArrayList<UsedCar> todayRecmd;
    private ArrayList<UsedCar> qualityRecmd;
    private ArrayList<Navigation> middleNavigation;
    private SalesRank salesRank;
    private RedDot livereddot;
    private VideoLive live;
    private ArrayList<Car> historyCompetition;

    public HomeV6DataModel() {
    }

    /**
     * Reads in the same sequence as writeToParcel, where qualityRecmd follows salesRank rather
     * than sitting in its declaration slot; changing one side alone shifts every later read.
     */
    protected HomeV6DataModel(Parcel in) {
        createTime = in.readLong();
        // createTypedArrayList gives back null when the writer stored a null list, so the list
        // getters can return null.
        ads = in.createTypedArrayList(Ad.CREATOR);
        // Passing the CityCue class loader lets the framework load the concrete class recorded in
        // the parcel.
        cityCue = in.readParcelable(CityCue.class.getClassLoader());
        hotSaleList = in.createTypedArrayList(LimitedModels.CREATOR);
        newsList = in.createTypedArrayList(News.CREATOR);
        brandShopList = in.createTypedArrayList(BrandShop.CREATOR);
        todayRecmd = in.createTypedArrayList(UsedCar.CREATOR);
        middleNavigation = in.createTypedArrayList(Navigation.CREATOR);
        salesRank = in.readParcelable(SalesRank.class.getClassLoader());
        qualityRecmd = in.createTypedArrayList(UsedCar.CREATOR);
        livereddot = in.readParcelable(RedDot.class.getClassLoader());
        live = in.readParcelable(VideoLive.class.getClassLoader());
        historyCompetition = in.createTypedArrayList(Car.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public ArrayList<Ad> getAds() {
        return ads;
    }

    public ArrayList<BrandShop> getBrandShopList() {
        return brandShopList;
    }

    public CityCue getCityCue() {
        return cityCue;
    }

    public long getCreateTime() {
        return createTime;
    }

    public ArrayList<Car> getHistoryCompetition() {
        return historyCompetition;
    }

    public ArrayList<LimitedModels> getHotSaleList() {
        return hotSaleList;
    }

    public VideoLive getLive() {
        return live;
    }

    public RedDot getLivereddot() {
        return livereddot;
    }

    public ArrayList<Navigation> getMiddleNavigation() {
        return middleNavigation;
    }

    public ArrayList<News> getNewsList() {
        return newsList;
    }

    public ArrayList<UsedCar> getQualityRecmd() {
        return qualityRecmd;
    }

    public SalesRank getSalesRank() {
        return salesRank;
    }

    public ArrayList<UsedCar> getTodayRecmd() {
        return todayRecmd;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(createTime);
        dest.writeTypedList(ads);
        dest.writeParcelable(cityCue, flags);
        dest.writeTypedList(hotSaleList);
        dest.writeTypedList(newsList);
        dest.writeTypedList(brandShopList);
        dest.writeTypedList(todayRecmd);
        dest.writeTypedList(middleNavigation);
        dest.writeParcelable(salesRank, flags);
        // Placed between salesRank and livereddot to match the reading constructor.
        dest.writeTypedList(qualityRecmd);
        dest.writeParcelable(livereddot, flags);
        dest.writeParcelable(live, flags);
        dest.writeTypedList(historyCompetition);
    }
}
