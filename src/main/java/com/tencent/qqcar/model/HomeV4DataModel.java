/*
 * Carries the data for one home-screen load (ads, hot-sale items, limited-model entries, mall
 * expands, an online auction and a few scalar values) and moves it between components as a
 * Parcelable. writeToParcel and the Parcel constructor form a pair: the constructor reads the nine
 * fields back in exactly the order writeToParcel wrote them. Any change to one side must be
 * mirrored in the other, or every later field is read from the wrong position. The remaining
 * methods are plain accessors that hand back and store the references as given.
 */
package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class HomeV4DataModel implements Parcelable {

    /**
     * Parcelable requires a public static field named CREATOR, and the framework looks it up by
     * that name when it rebuilds this type from a Parcel.
     */
    public static final Creator<HomeV4DataModel> CREATOR = new HomeV4DataModelCreator();

    private ArrayList<Ad> ads;
    private long createTime;
    private ArrayList<SaleModel> hotSaleList;
    private int hotSaleTotal;
    private ArrayList<LimitedModels>  limitedModels;
    private String limitedTitle;
    private ArrayList<Expand> mallExpands;
    private Auction onlineAuction;
    private String preferentialUrl;


    public HomeV4DataModel() {
        super();
    }
    /**
     * Package-private, so only code in this package can build from a Parcel. A list written as
     * null by writeList comes back null from readArrayList, so the list getters may return null.
     */
    HomeV4DataModel(Parcel in) {
        this.createTime = in.readLong();
        this.hotSaleTotal = in.readInt();
        // Each list is read with the loader of its element class, so the element types must
        // themselves be writable by writeList.
        this.limitedModels = in.readArrayList(LimitedModels.class.getClassLoader());
        this.ads = in.readArrayList(Ad.class.getClassLoader());
        this.preferentialUrl = in.readString();
        this.limitedTitle = in.readString();
        this.mallExpands = in.readArrayList(Expand.class.getClassLoader());
        this.hotSaleList = in.readArrayList(SaleModel.class.getClassLoader());
        this.onlineAuction = in.readParcelable(Auction.class.getClassLoader());
    }

    public int describeContents() {
        return 0;
    }

    public ArrayList<Ad> getAds() {
        return ads;
    }

    public long getCreateTime() {
        return createTime;
    }

    public ArrayList<SaleModel> getHotSaleList() {
        return hotSaleList;
    }

    public int getHotSaleTotal() {
        return hotSaleTotal;
    }

    public ArrayList<LimitedModels> getLimitedModels() {
        return limitedModels;
    }

    public String getLimitedTitle() {
        return limitedTitle;
    }

    public ArrayList<Expand> getMallExpands() {
        return mallExpands;
    }

    public Auction getOnlineAuction() {
        return onlineAuction;
    }

    public String getPreferentialUrl() {
        return preferentialUrl;
    }

    public void setAds(ArrayList<Ad> ads) {
        this.ads = ads;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setHotSaleList(ArrayList<SaleModel> hotSaleList) {
        this.hotSaleList = hotSaleList;
    }

    public void setHotSaleTotal(int hotSaleTotal) {
        this.hotSaleTotal = hotSaleTotal;
    }

    public void setLimitedModels(ArrayList<LimitedModels> limitedModels) {
        this.limitedModels = limitedModels;
    }

    public void setLimitedTitle(String limitedTitle) {
        this.limitedTitle = limitedTitle;
    }

    public void setMallExpands(ArrayList<Expand> mallExpands) {
        this.mallExpands = mallExpands;
    }

    public void setOnlineAuction(Auction onlineAuction) {
        this.onlineAuction = onlineAuction;
    }

    public void setPreferentialUrl(String preferentialUrl) {
        this.preferentialUrl = preferentialUrl;
    }

    public void writeToParcel(Parcel out, int flag) {
        out.writeLong(this.createTime);
        out.writeInt(this.hotSaleTotal);
        out.writeList(this.limitedModels);
        out.writeList(this.ads);
        out.writeString(this.preferentialUrl);
        out.writeString(this.limitedTitle);
        out.writeList(this.mallExpands);
        out.writeList(this.hotSaleList);
        // The flag is passed on so the nested auction is written under the same conditions as this
        // object. A null auction is written as null and read back as null.
        out.writeParcelable(this.onlineAuction, flag);
    }
}
