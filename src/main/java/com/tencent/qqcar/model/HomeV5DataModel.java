/*
 * Holds the data for the home screen: ads, limited-time models, hot-sale models and ranking, an
 * online auction, brand shops, two used-car recommendation lists and a red-dot marker. It can be
 * passed between Android components as a Parcelable. The Parcel constructor must read the fields
 * in exactly the order writeToParcel writes them. Apart from setCreateTime and setOnlineAuction,
 * nothing changes the fields after construction, so the getters expose whatever the parcel or
 * other code in the package supplied.
 */
package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.qqcar.utils.StringUtils;

import java.util.ArrayList;

/**
 * V5首页数据
 */
public class HomeV5DataModel implements Parcelable {
    /**
     * Android unparcels a Parcelable by looking up a public static field named CREATOR, so this
     * field must keep that name and stay public.
     */
    public static final Parcelable.Creator<HomeV5DataModel> CREATOR = new HomeV5DataModelCreator();

    /**
     * Has no getter-side conversion; it is set only through setCreateTime or restored from a
     * parcel, and it is the first value in the parcel layout.
     */
    private long createTime;

    /**
     * 热销车型总数
     */
    private int hotSaleTotal;
    /**
     * 广告数据
     */
    private ArrayList<Ad> ads;
    /**
     * 首页限时车型数据
     */
    private ArrayList<LimitedModels> limitedModels;
    /**
     * 限时车型标题
     */
    private String limitedTitle;
    /**
     * 优惠url
     */
    private String preferentialUrl;
    /**
     * 首页热销车型列表
     */
    private ArrayList<SaleModel> hotSaleList;
    /**
     * 热销排行url
     */
    private String hotSaleUrl;
    /**
     * 在线拍卖
     */
    private Auction onlineAuction;
    /**
     * 热销排行
     */
    private Rank hotRankList;
    /**
     * 汽车品牌馆
     */
    private ArrayList<BrandShop> brandShopList;
    /**
     * 今日推荐二手车
     */
    private ArrayList<UsedCar> todayRecmd;
    /**
     * 优质二手车
     */
    private ArrayList<UsedCar> qualityRecmd;

    /**
     * 直播红点
     */
    private RedDot livereddot;

    public HomeV5DataModel() {
    }

    /**
     * The read sequence is a long, an int, two typed lists, two strings, a typed list, a string,
     * two parcelables, three typed lists and a parcelable. It mirrors writeToParcel. Adding,
     * removing or reordering a field on only one side shifts every later read onto the wrong data.
     */
    protected HomeV5DataModel(Parcel in) {
        createTime = in.readLong();
        hotSaleTotal = in.readInt();
        // createTypedArrayList rebuilds the list through the element type's CREATOR; a list
        // written as null by writeTypedList comes back as null, not as an empty list.
        ads = in.createTypedArrayList(Ad.CREATOR);
        limitedModels = in.createTypedArrayList(LimitedModels.CREATOR);
        limitedTitle = in.readString();
        preferentialUrl = in.readString();
        hotSaleList = in.createTypedArrayList(SaleModel.CREATOR);
        hotSaleUrl = in.readString();
        // The class loader is passed so the nested object's class can be resolved during
        // unparcelling; a null written by writeParcelable reads back as null.
        onlineAuction = in.readParcelable(Auction.class.getClassLoader());
        hotRankList = in.readParcelable(Rank.class.getClassLoader());
        brandShopList = in.createTypedArrayList(BrandShop.CREATOR);
        todayRecmd = in.createTypedArrayList(UsedCar.CREATOR);
        qualityRecmd = in.createTypedArrayList(UsedCar.CREATOR);
        livereddot = in.readParcelable(RedDot.class.getClassLoader());
    }

    /**
     * 广告数据
     */
    public ArrayList<Ad> getAds() {
        return ads;
    }

    /**
     * 汽车品牌馆
     */
    public ArrayList<BrandShop> getBrandShopList() {
        return brandShopList;
    }

    public long getCreateTime() {
        return createTime;
    }

    /**
     * 热销排行明细信息
     */
    public Rank getHotRank() {
        return hotRankList;
    }

    /**
     * 返回热销车型
     */
    public ArrayList<SaleModel> getHotSaleList() {
        return hotSaleList;
    }

    /**
     * 返回热销车型总数
     */
    public int getHotSaleTotal() {
        return hotSaleTotal;
    }

    /**
     * 返回热销排行网页URL
     */
    public String getHotSaleUrl() {
        // This is the only getter in the class routed through StringUtils.nullToEmpty;
        // getLimitedTitle and getPreferentialUrl return their raw field, which may be null.
        return StringUtils.nullToEmpty(hotSaleUrl);
    }

    /**
     * 返回限时车型列表
     */
    public ArrayList<LimitedModels> getLimitedModels() {
        return limitedModels;
    }

    /**
     * 限时车型标题
     */
    public String getLimitedTitle() {
        return limitedTitle;
    }

    public RedDot getLivereddot() {
        return livereddot;
    }

    /**
     * 在线拍卖
     */
    public Auction getOnlineAuction() {
        return onlineAuction;
    }

    /**
     * 优惠url
     */
    public String getPreferentialUrl() {
        return preferentialUrl;
    }

    /**
     * 优质二手车
     */
    public ArrayList<UsedCar> getQualityRecmd() {
        return qualityRecmd;
    }

    /**
     * 今日推荐二手车
     */
    public ArrayList<UsedCar> getTodayRecmd() {
        return todayRecmd;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setOnlineAuction(Auction onlineAuction) {
        this.onlineAuction = onlineAuction;
    }

    @Override
    public int describeContents() {
        // Returns 0 because none of the fields carry file descriptors.
        return 0;
    }

    /**
     * Writes the fields in the order the Parcel constructor reads them back; keep the two methods
     * in step.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(createTime);
        dest.writeInt(hotSaleTotal);
        dest.writeTypedList(ads);
        dest.writeTypedList(limitedModels);
        dest.writeString(limitedTitle);
        dest.writeString(preferentialUrl);
        dest.writeTypedList(hotSaleList);
        dest.writeString(hotSaleUrl);
        // writeParcelable records the object's class name before its contents, which is what
        // readParcelable in the constructor expects to find.
        dest.writeParcelable(this.onlineAuction, flags);
        dest.writeParcelable(this.hotRankList, flags);
        dest.writeTypedList(brandShopList);
        dest.writeTypedList(todayRecmd);
        dest.writeTypedList(qualityRecmd);
        dest.writeParcelable(livereddot, flags);
    }
}
