/*
 * Describes one auction listing: id and display text, an upsetPrice string, counts, two countdown
 * values, a status code and two Bidder records, newest and transaction. The whole object,
 * including both nested Bidder values, passes through Parcels in one fixed order of thirteen
 * values. String getters run their fields through StringUtils.safeString, except getUpsetPrice,
 * which returns the stored value.
 */
package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.qqcar.utils.StringUtils;

/**
 * 竞价
 */
public class Auction implements Parcelable {
    /**
     * Android finds this factory by the field name CREATOR when it reads an Auction back.
     */
    public static final Creator<Auction> CREATOR = new AuctionCreator();
    private int orderPeople;
    private int status;
    private long bidCount;
    private long orderCountDown;
    private long auctionCountDown;
    private String id;
    private String pic;
    private String title;
    private String subTitle;
    private String url;
    private String upsetPrice;
    private Bidder newest;
    private Bidder transaction;

    public Auction() {
    }

    /**
     * Reads six strings, two ints, three longs and two Bidders, in the order writeToParcel writes
     * them. A Bidder written as null is read back as null.
     */
    Auction(Parcel in) {
        id = in.readString();
        pic = in.readString();
        title = in.readString();
        subTitle = in.readString();
        url = in.readString();
        upsetPrice = in.readString();
        orderPeople = in.readInt();
        status = in.readInt();
        orderCountDown = in.readLong();
        auctionCountDown = in.readLong();
        bidCount = in.readLong();
        newest = in.readParcelable(Bidder.class.getClassLoader());
        transaction = in.readParcelable(Bidder.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public long getAuctionCountDown() {
        return auctionCountDown;
    }

    public long getBidCount() {
        return bidCount;
    }

    public String getId() {
        return StringUtils.safeString(id);
    }

    /**
     * May return null, because no default Bidder is created; the same holds for getTransaction.
     */
    public Bidder getNewest() {
        return newest;
    }

    public long getOrderCountDown() {
        return orderCountDown;
    }

    public int getOrderPeople() {
        return orderPeople;
    }

    public String getPic() {
        return StringUtils.safeString(pic);
    }

    public int getStatus() {
        return status;
    }

    public String getSubTitle() {
        return StringUtils.safeString(subTitle);
    }

    public String getTitle() {
        return StringUtils.safeString(title);
    }

    public Bidder getTransaction() {
        return transaction;
    }

    /**
     * Unlike the other string getters, returns the field unchanged, so the result can be null.
     */
    public String getUpsetPrice() {
        return upsetPrice;
    }

    public String getUrl() {
        return StringUtils.safeString(url);
    }

    public void setAuctionCountDown(long auctionCountDown) {
        this.auctionCountDown = auctionCountDown;
    }

    public void setBidCount(long bidCount) {
        this.bidCount = bidCount;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setNewest(Bidder newest) {
        this.newest = newest;
    }

    public void setOrderCountDown(long orderCountDown) {
        this.orderCountDown = orderCountDown;
    }

    public void setOrderPeople(int orderPeople) {
        this.orderPeople = orderPeople;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTransaction(Bidder transaction) {
        this.transaction = transaction;
    }

    public void setUpsetPrice(String upsetPrice) {
        this.upsetPrice = upsetPrice;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Writes every field, so a round trip keeps the whole auction; this order must stay in step
     * with the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(pic);
        dest.writeString(title);
        dest.writeString(subTitle);
        dest.writeString(url);
        dest.writeString(upsetPrice);
        dest.writeInt(orderPeople);
        dest.writeInt(status);
        dest.writeLong(orderCountDown);
        dest.writeLong(auctionCountDown);
        dest.writeLong(bidCount);
        dest.writeParcelable(newest, flags);
        dest.writeParcelable(transaction, flags);
    }
}
