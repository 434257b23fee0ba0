/*
 * Holds one snapshot of home-screen data: an update time, a news section title, and a set of
 * sections (ads, current city, hot sellers, news, brand shops, deals, navigation, sales ranking,
 * quality used cars, red dot, live video, past competitor cars, navigation buttons). Every field
 * except createTime is read-only from outside, and list getters return the stored list directly,
 * which stays null if the section was never filled. It implements Parcelable so a whole home page
 * can travel in a Bundle or Intent. writeToParcel and the Parcel constructor must handle fields in
 * exactly the same order.
 */
package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.qqcar.utils.StringUtils;

import java.util.ArrayList;

/**
 * 首页数据信息
 */

public class HomeV7DataModel implements Parcelable{
    /**
     * 更新时间
     */
    private long createTime;

    /**
     * 广告
     */
    private ArrayList<Ad> ads;

    /**
     * 当前城市
     */
    private CityCue cityCue;

    /**
     * 热销车
     */
    private ArrayList<LimitedModels> hotSaleList;

    /**
     * 新闻列表的标题名称
     */
    private String newsTitle;

    /**
     * 新闻列表
     */
    private ArrayList<News> newsList;

    /**
     * 品牌店列表
     */
    private ArrayList<BrandShop> brandShopList;

    /**
     * 今日推荐特卖
     */
    private ArrayList<UsedCar> todayRecmd;

    /**
     * 中部导航区
     */
    private ArrayList<Navigation> middleNavigation;

    /**
     * 销量排行榜
     */
    private SalesRank salesRank;

    /**
     * 优质二手车推荐
     */
    private ArrayList<UsedCar> qualityRecmd;

    /**
     * 小圆点
     */
    private RedDot livereddot;

    /**
     * 视频直播
     */
    private VideoLive live;

    /**
     * 历史竞品车型
     */
    private ArrayList<Car> historyCompetition;

    /**
     * 首页新的导航配置
     */
    private ArrayList<HomeNavigation> button;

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

    /**
     * The getter name differs from its field: it returns the list stored in button.
     */
    public ArrayList<HomeNavigation> getHomeNavigation() {
        return button;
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

    /**
     * Unlike the other getters, this one passes the value through StringUtils.safeString instead
     * of returning the raw field.
     */
    public String getNewsTitle() {
        return StringUtils.safeString(newsTitle);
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

    /**
     * createTime is the only field with a setter, so the caller stamps it.
     */
    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }


    @Override
    public int describeContents() {
        // Zero means the parcel holds no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each write here is matched by a read in the Parcel constructor at the same position.
        // newsTitle is written last even though it is declared earlier, so a new field must be
        // appended at the same point in both methods.
        dest.writeLong(this.createTime);
        // For a null list, writeTypedList writes a length of -1, and createTypedArrayList then
        // returns null, so absent sections stay null after the round trip.
        dest.writeTypedList(this.ads);
        // writeParcelable records the object's class name before its contents, and a null object
        // round-trips as null.
        dest.writeParcelable(this.cityCue, flags);
        dest.writeTypedList(this.hotSaleList);
        dest.writeTypedList(this.newsList);
        dest.writeTypedList(this.brandShopList);
        dest.writeTypedList(this.todayRecmd);
        dest.writeTypedList(this.middleNavigation);
        dest.writeParcelable(this.salesRank, flags);
        dest.writeTypedList(this.qualityRecmd);
        dest.writeParcelable(this.livereddot, flags);
        dest.writeParcelable(this.live, flags);
        dest.writeTypedList(this.historyCompetition);
        dest.writeTypedList(this.button);
        dest.writeString(this.newsTitle);
    }

    /**
     * Every field starts at its default: 0 for createTime and null for every reference.
     */
    public HomeV7DataModel() {
    }

    protected HomeV7DataModel(Parcel in) {
        this.createTime = in.readLong();
        this.ads = in.createTypedArrayList(Ad.CREATOR);
        // The class loader lets readParcelable load the concrete class named in the parcel.
        this.cityCue = in.readParcelable(CityCue.class.getClassLoader());
        this.hotSaleList = in.createTypedArrayList(LimitedModels.CREATOR);
        this.newsList = in.createTypedArrayList(News.CREATOR);
        this.brandShopList = in.createTypedArrayList(BrandShop.CREATOR);
        this.todayRecmd = in.createTypedArrayList(UsedCar.CREATOR);
        this.middleNavigation = in.createTypedArrayList(Navigation.CREATOR);
        this.salesRank = in.readParcelable(SalesRank.class.getClassLoader());
        // Both todayRecmd and qualityRecmd hold UsedCar items, so both are read with
        // UsedCar.CREATOR.
        this.qualityRecmd = in.createTypedArrayList(UsedCar.CREATOR);
        this.livereddot = in.readParcelable(RedDot.class.getClassLoader());
        this.live = in.readParcelable(VideoLive.class.getClassLoader());
        this.historyCompetition = in.createTypedArrayList(Car.CREATOR);
        this.button = in.createTypedArrayList(HomeNavigation.CREATOR);
        this.newsTitle = in.readString();
    }

    /**
     * Android calls this creator to rebuild instances from a Parcel; newArray supplies typed
     * arrays for parcelled arrays.
     */
    public static final Creator<HomeV7DataModel> CREATOR = new Creator<HomeV7DataModel>() {
        @Override
        public HomeV7DataModel createFromParcel(Parcel source) {
            return new HomeV7DataModel(source);
        }

        @Override
        public HomeV7DataModel[] newArray(int size) {
            return new HomeV7DataModel[size];
        }
    };
}
