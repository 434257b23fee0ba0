/*
 * Holds one limited-sale entry as eight string fields that setters can fill and that can be
 * carried between Android components in a Parcel. Each getter passes its field through
 * StringUtils.nullToEmpty instead of returning it raw. isLegal checks that the entry has both an
 * id and a title. The only constructor is private and reads from a Parcel, so code outside this
 * class gets instances from CREATOR; that constructor and writeToParcel must keep the same
 * eight-field order.
 */
package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.tencent.qqcar.utils.StringUtils;

public class LimitedSellModel implements Parcelable{
    private String id;            // 车型id
    private String serialName;    // 车系名称
    private String title;
    private String pic;           // 图片
    private String price;         // 活动价
    private String guidePrice;    // 厂商指导价
    private String endTime;       // 结束时间
    private String url;           // 跳转链接

    /**
     * Reads the strings in exactly the order writeToParcel writes them; reordering either side
     * would shift values into the wrong fields, for example the activity price landing in
     * guidePrice.
     */
    private LimitedSellModel(Parcel in) {
        id = in.readString();
        serialName = in.readString();
        title = in.readString();
        pic = in.readString();
        price = in.readString();
        guidePrice = in.readString();
        endTime = in.readString();
        url = in.readString();
    }

    public String getEndTime() {
        return StringUtils.nullToEmpty(endTime);
    }

    public String getGuidePrice() {
        return StringUtils.nullToEmpty(guidePrice);
    }

    public String getId() {
        return StringUtils.nullToEmpty(id);
    }

    public String getPic() {
        return StringUtils.nullToEmpty(pic);
    }

    public String getPrice() {
        return StringUtils.nullToEmpty(price);
    }

    public String getSerialName() {
        return StringUtils.nullToEmpty(serialName);
    }

    public String getTitle() {
        return StringUtils.nullToEmpty(title);
    }

    public String getUrl() {
        return StringUtils.nullToEmpty(url);
    }

    /**
     * Checks the raw fields rather than the getters, so both null and empty fail: id "123" with
     * title null gives false, while id "123" with title "A" gives true.
     */
    public  boolean isLegal(){
        return !TextUtils.isEmpty(id) && !TextUtils.isEmpty(title);
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setGuidePrice(String guidePrice) {
        this.guidePrice = guidePrice;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setSerialName(String serialName) {
        this.serialName = serialName;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(serialName);
        dest.writeString(title);
        dest.writeString(pic);
        dest.writeString(price);
        dest.writeString(guidePrice);
        dest.writeString(endTime);
        dest.writeString(url);
    }

    /**
     * Rebuilds instances through the private Parcel constructor; newArray only allocates a typed
     * array of nulls of the requested size.
     */
    public static final Parcelable.Creator<LimitedSellModel> CREATOR
            = new Parcelable.Creator<LimitedSellModel>() {
        @Override
        public LimitedSellModel createFromParcel(Parcel in) {
            return new LimitedSellModel(in);
        }

        @Override
        public LimitedSellModel[] newArray(int size) {
            return new LimitedSellModel[size];
        }
    };
}
