/*
 * Data returned when a review is created: serial, brand and model ids, the review text fields,
 * province and city ids, purchase details (dealer, time, price, route, oil), a mark and mark
 * title, an image string and a list of PostItem. It is a Parcelable with a no-arg constructor and
 * setters for building by hand, and a Parcel constructor for rebuilding. All string getters pass
 * through StringUtils.safeString; the int, long and list getters return stored values unchanged.
 * The Parcel constructor and writeToParcel must keep the same order for all 18 fields.
 */
package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.qqcar.utils.StringUtils;

import java.util.List;

/**
 * 口碑create状态返回数据
 */

public class KoubeiCreateModel implements Parcelable {
    public static final Creator<KoubeiCreateModel> CREATOR = new Creator<KoubeiCreateModel>() {
        @Override
        public KoubeiCreateModel createFromParcel(Parcel in) {
            return new KoubeiCreateModel(in);
        }

        @Override
        public KoubeiCreateModel[] newArray(int size) {
            return new KoubeiCreateModel[size];
        }
    };
    private int serialid;
    private int brandid;
    private int modelid;
    private String title;
    private String advantage;
    private String disadvantage;
    private String content;
    private int provinceid;
    private int cityid;
    private int buyDealer;
    /**
     * The only long field; it uses readLong and writeLong, so changing its type means changing
     * both calls.
     */
    private long buyTime;
    /**
     * buyPrice, buyRoute and buyOil are kept as strings, so no number parsing or range check
     * happens in this class.
     */
    private String buyPrice;
    private String buyRoute;
    private String buyOil;
    private String mark;
    private String markTitle;
    private String image;
    private List<PostItem> postItems;

    public KoubeiCreateModel() {
    }

    /**
     * Reads the 18 fields in write order: three ints, four strings, three ints, one long, six
     * strings, then the typed PostItem list. Neighbouring fields of the same type can be swapped
     * without any error; reading brandid before serialid, for example, would exchange the two ids.
     */
    protected KoubeiCreateModel(Parcel in) {
        serialid = in.readInt();
        brandid = in.readInt();
        modelid = in.readInt();
        title = in.readString();
        advantage = in.readString();
        disadvantage = in.readString();
        content = in.readString();
        provinceid = in.readInt();
        cityid = in.readInt();
        buyDealer = in.readInt();
        buyTime = in.readLong();
        buyPrice = in.readString();
        buyRoute = in.readString();
        buyOil = in.readString();
        mark = in.readString();
        markTitle = in.readString();
        image = in.readString();
        postItems = in.createTypedArrayList(PostItem.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getAdvantage() {
        return StringUtils.safeString(advantage);
    }

    public int getBrandid() {
        return brandid;
    }

    public int getBuyDealer() {
        return buyDealer;
    }

    public String getBuyOil() {
        return StringUtils.safeString(buyOil);
    }

    public String getBuyPrice() {
        return StringUtils.safeString(buyPrice);
    }

    public String getBuyRoute() {
        return StringUtils.safeString(buyRoute);
    }

    public long getBuyTime() {
        return buyTime;
    }

    public int getCityid() {
        return cityid;
    }

    public String getContent() {
        return StringUtils.safeString(content);
    }

    public String getDisadvantage() {
        return StringUtils.safeString(disadvantage);
    }

    public String getImage() {
        return StringUtils.safeString(image);
    }

    public String getMark() {
        return StringUtils.safeString(mark);
    }

    public String getMarkTitle() {
        return StringUtils.safeString(markTitle);
    }

    public int getModelid() {
        return modelid;
    }

    /**
     * Returns the stored list unchanged: it is null when none was set or the parcel held a null
     * list, and a caller's changes to it show in this object.
     */
    public List<PostItem> getPostItems() {
        return postItems;
    }

    public int getProvinceid() {
        return provinceid;
    }

    public int getSerialid() {
        return serialid;
    }

    public String getTitle() {
        return StringUtils.safeString(title);
    }

    public void setAdvantage(String advantage) {
        this.advantage = advantage;
    }

    public void setBrandid(int brandid) {
        this.brandid = brandid;
    }

    public void setBuyDealer(int buyDealer) {
        this.buyDealer = buyDealer;
    }

    public void setBuyOil(String buyOil) {
        this.buyOil = buyOil;
    }

    public void setBuyPrice(String buyPrice) {
        this.buyPrice = buyPrice;
    }

    public void setBuyRoute(String buyRoute) {
        this.buyRoute = buyRoute;
    }

    public void setBuyTime(long buyTime) {
        this.buyTime = buyTime;
    }

    public void setCityid(int cityid) {
        this.cityid = cityid;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDisadvantage(String disadvantage) {
        this.disadvantage = disadvantage;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public void setMarkTitle(String markTitle) {
        this.markTitle = markTitle;
    }

    public void setModelid(int modelid) {
        this.modelid = modelid;
    }

    public void setPostItems(List<PostItem> postItems) {
        this.postItems = postItems;
    }

    public void setProvinceid(int provinceid) {
        this.provinceid = provinceid;
    }

    public void setSerialid(int serialid) {
        this.serialid = serialid;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Writes in the order the Parcel constructor reads; postItems goes last through
     * writeTypedList, which records null so the reader gets null back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(serialid);
        dest.writeInt(brandid);
        dest.writeInt(modelid);
        dest.writeString(title);
        dest.writeString(advantage);
        dest.writeString(disadvantage);
        dest.writeString(content);
        dest.writeInt(provinceid);
        dest.writeInt(cityid);
        dest.writeInt(buyDealer);
        dest.writeLong(buyTime);
        dest.writeString(buyPrice);
        dest.writeString(buyRoute);
        dest.writeString(buyOil);
        dest.writeString(mark);
        dest.writeString(markTitle);
        dest.writeString(image);
        dest.writeTypedList(postItems);
    }
}
