/*
 * Describes one sale item (title, picture, several price and discount values kept as text, status
 * and type codes and two flags) and carries it between components as a Parcelable. The Parcel
 * constructor reads the seventeen fields in exactly the order writeToParcel writes them.
 * Inserting, dropping or reordering a field on one side shifts every read after it. Most string
 * getters pass through StringUtils.nullToEmpty, but getCoupon and getDeposit return the stored
 * field as is, so those two can yield null.
 */
package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.qqcar.utils.StringUtils;

public class SaleModel implements Parcelable {

    /**
     * Creator required by the framework, which finds it by the name CREATOR when a SaleModel is
     * rebuilt from a Parcel.
     */
    public static final Creator<SaleModel> CREATOR = new SaleModelCreator();

    private String coupon;
    private String deposit;
    private String discount;
    /**
     * The price-like fields are text, so this class does no numeric parsing or formatting of them.
     */
    private String guidePrice;
    private String id;
    private String inventory;
    private boolean isNecessary;
    private boolean isNew;
    private String marketDate;
    private String newPrice;
    private String pic;
    private String price;
    private String reducePrice;
    /**
     * status and type stay 0 when never set. No constants for their values appear in this class.
     */
    private int status;
    private String title;
    private int type;
    private String url;


    public SaleModel() {
        super();
    }

    /**
     * Protected so subclasses can reuse the unparcelling. Each boolean arrives as a single byte
     * and any nonzero byte counts as true, so the 1 written for true reads back true and 0 reads
     * back false.
     */
    protected SaleModel(Parcel in) {
        this.id = in.readString();
        this.title = in.readString();
        this.pic = in.readString();
        this.price = in.readString();
        this.guidePrice = in.readString();
        this.url = in.readString();
        this.inventory = in.readString();
        this.status = in.readInt();
        this.isNecessary = in.readByte() != 0;
        this.type = in.readInt();
        this.deposit = in.readString();
        this.coupon = in.readString();
        this.discount = in.readString();
        this.reducePrice = in.readString();
        this.marketDate = in.readString();
        this.isNew = in.readByte() != 0;
        this.newPrice = in.readString();
    }

    public int describeContents() {
        return 0;
    }

    public String getCoupon() {
        return coupon;
    }

    public String getDeposit() {
        return deposit;
    }

    public String getDiscount() {
        return StringUtils.nullToEmpty(discount);
    }

    public String getGuidePrice() {
        return StringUtils.nullToEmpty(guidePrice);
    }

    public String getId() {
        return StringUtils.nullToEmpty(id);
    }

    public String getInventory() {
        return StringUtils.nullToEmpty(inventory);
    }

    /**
     * Returns the raw flag, like isNew, but carries a get prefix where the other flag does not.
     */
    public boolean getIsNecessary() {
        return isNecessary;
    }

    public String getMarketDate() {
        return StringUtils.nullToEmpty(marketDate);
    }

    public String getNewPrice() {
        return StringUtils.nullToEmpty(newPrice);
    }

    public String getPic() {
        return StringUtils.nullToEmpty(pic);
    }

    public String getPrice() {
        return StringUtils.nullToEmpty(price);
    }

    public String getReducePrice() {
        return StringUtils.nullToEmpty(reducePrice);
    }

    public int getStatus() {
        return status;
    }

    public String getTitle() {
        return StringUtils.nullToEmpty(title);
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return StringUtils.nullToEmpty(url);
    }

    /**
     * Paired with setNew. The field changes only through that setter or through the Parcel
     * constructor.
     */
    public boolean isNew() {
        return isNew;
    }

    public void setCoupon(String coupon) {
        this.coupon = coupon;
    }

    public void setDeposit(String deposit) {
        this.deposit = deposit;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public void setGuidePrice(String guidePrice) {
        this.guidePrice = guidePrice;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setInventory(String inventory) {
        this.inventory = inventory;
    }

    public void setIsNecessary(boolean isNecessary) {
        this.isNecessary = isNecessary;
    }

    public void setMarketDate(String marketDate) {
        this.marketDate = marketDate;
    }

    public void setNew(boolean isNew) {
        this.isNew = isNew;
    }

    public void setNewPrice(String newPrice) {
        this.newPrice = newPrice;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setReducePrice(String reducePrice) {
        this.reducePrice = reducePrice;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Flags are encoded as byte 1 for true and 0 for false, which matches the != 0 test on read.
     * The flag argument goes unused because no field is a nested Parcelable.
     */
    public void writeToParcel(Parcel out, int flag) {
        out.writeString(this.id);
        out.writeString(this.title);
        out.writeString(this.pic);
        out.writeString(this.price);
        out.writeString(this.guidePrice);
        out.writeString(this.url);
        out.writeString(this.inventory);
        out.writeInt(this.status);
        out.writeByte(this.isNecessary ? (byte) 1 : 0);
        out.writeInt(this.type);
        out.writeString(this.deposit);
        out.writeString(this.coupon);
        out.writeString(this.discount);
        out.writeString(this.reducePrice);
        out.writeString(this.marketDate);
        out.writeByte(this.isNew ? (byte) 1 : 0);
        out.writeString(this.newPrice);
    }
}
