/*
 * Collects the filter choices for a car search: a price band, brands, level, country, seat count,
 * displacement, configuration, fuel, drive type, intake type, transmission, and a sort order. Each
 * choice is a String and the sort order is an int that starts at 0. writeToParcel writes the
 * eleven strings in declaration order and then order, and the Parcel constructor reads them back
 * the same way. reset clears every choice to an empty string, which both the getters and toString
 * treat as no filter. toString joins only the filters that are set into one text.
 */
package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.tencent.qqcar.utils.StringUtils;

/**
 * 找车请求参数
 */
public class FindCarRequestParam implements Parcelable {
    private String priceID;     //价格段

    private String brandIds;    //品牌

    private String levelIds;    //级别

    private String countryIds;  //产地

    private String seatNumIds;  //座位数

    private String displaceIds; //排量

    private String configIds;   //配置

    private String fuelIds;     //燃料类型

    private String driverIds;   //驱动方式

    private String inletWayIds; //进气方式

    private String transmissionIds; //变速箱

    /**
     * The field starts at 0 here and reset sets it back to 0; writeToParcel sends it as the last
     * value.
     */
    private int order = 0; //排序方式，0为默认

    public static final Creator<FindCarRequestParam> CREATOR = new Creator<FindCarRequestParam>() {
        public FindCarRequestParam createFromParcel(Parcel source) {
            return new FindCarRequestParam(source);
        }

        public FindCarRequestParam[] newArray(int size) {
            return new FindCarRequestParam[size];
        }
    };

    public FindCarRequestParam() {
    }

    /**
     * Reads the eleven strings in declaration order and then order; this must stay in step with
     * writeToParcel or every later field shifts.
     */
    protected FindCarRequestParam(Parcel in) {
        this.priceID = in.readString();
        this.brandIds = in.readString();
        this.levelIds = in.readString();
        this.countryIds = in.readString();
        this.seatNumIds = in.readString();
        this.displaceIds = in.readString();
        this.configIds = in.readString();
        this.fuelIds = in.readString();
        this.driverIds = in.readString();
        this.inletWayIds = in.readString();
        this.transmissionIds = in.readString();
        this.order = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Getters return StringUtils.nullToEmpty of the field, so a filter that was never set and one
     * cleared by reset look alike to callers.
     */
    public String getBrandIds() {
        return StringUtils.nullToEmpty( brandIds);
    }
    public String getConfigIds() {
        return StringUtils.nullToEmpty( configIds);
    }
    public String getCountryIds() {
        return StringUtils.nullToEmpty( countryIds);
    }
    public String getDisplaceIds() {
        return StringUtils.nullToEmpty( displaceIds);
    }
    public String getDriverIds() {
        return StringUtils.nullToEmpty( driverIds);
    }
    public String getFuelIds() {
        return StringUtils.nullToEmpty( fuelIds);
    }
    public String getInletWayIds() {
        return StringUtils.nullToEmpty( inletWayIds);
    }
    public String getLevelIds() {
        return StringUtils.nullToEmpty( levelIds);
    }
    public int getOrder() {
        return order;
    }
    public String getPriceID() {
        return StringUtils.nullToEmpty( priceID);
    }
    public String getSeatNumIds() {
        return StringUtils.nullToEmpty( seatNumIds);
    }
    public String getTransmissionIds() {
        return StringUtils.nullToEmpty( transmissionIds);
    }

    /**
     * Sets empty strings rather than null, so after reset the Parcel carries empty strings and the
     * getters and toString see no filter; order returns to 0.
     */
    public void reset() {
        priceID = "";
        brandIds = "";
        levelIds = "";
        countryIds = "";
        seatNumIds = "";
        displaceIds = "";
        configIds = "";
        fuelIds = "";
        driverIds = "";
        inletWayIds = "";
        transmissionIds = "";
        order = 0;
    }

    public void setBrandIds(String brandIds) {
        this.brandIds = brandIds;
    }
    public void setConfigIds(String configIds) {
        this.configIds = configIds;
    }
    public void setCountryIds(String countryIds) {
        this.countryIds = countryIds;
    }
    public void setDisplaceIds(String displaceIds) {
        this.displaceIds = displaceIds;
    }
    public void setDriverIds(String driverIds) {
        this.driverIds = driverIds;
    }
    public void setFuelIds(String fuelIds) {
        this.fuelIds = fuelIds;
    }
    public void setInletWayIds(String inletWayIds) {
        this.inletWayIds = inletWayIds;
    }
    public void setLevelIds(String levelIds) {
        this.levelIds = levelIds;
    }
    public void setOrder(int order) {
        this.order = order;
    }
    public void setPriceID(String priceID) {
        this.priceID = priceID;
    }
    public void setSeatNumIds(String seatNumIds) {
        this.seatNumIds = seatNumIds;
    }
    public void setTransmissionIds(String transmissionIds) {
        this.transmissionIds = transmissionIds;
    }

    /**
     * Same order as the Parcel constructor: priceID through transmissionIds, then the int order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.priceID);
        dest.writeString(this.brandIds);
        dest.writeString(this.levelIds);
        dest.writeString(this.countryIds);
        dest.writeString(this.seatNumIds);
        dest.writeString(this.displaceIds);
        dest.writeString(this.configIds);
        dest.writeString(this.fuelIds);
        dest.writeString(this.driverIds);
        dest.writeString(this.inletWayIds);
        dest.writeString(this.transmissionIds);
        dest.writeInt(this.order);
    }

    /**
     * Appends a label and value for each filter TextUtils.isEmpty does not reject, with no
     * separator between segments and with transmission placed before seat count, unlike the field
     * order. For example, priceID "3", brandIds "12,15" and all else empty give
     * "price:3brand:12,15". order is never included, and when no filter is set the result is an
     * empty string.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(priceID)) {
            builder.append("price:");
            builder.append(priceID);
        }

        if (!TextUtils.isEmpty(brandIds)) {
            builder.append("brand:");
            builder.append(brandIds);
        }

        if (!TextUtils.isEmpty(levelIds)) {
            builder.append("level:");
            builder.append(levelIds);
        }

        if (!TextUtils.isEmpty(countryIds)) {
            builder.append("country:");
            builder.append(countryIds);
        }

        if (!TextUtils.isEmpty(transmissionIds)) {
            builder.append("transmission:");
            builder.append(transmissionIds);
        }

        if (!TextUtils.isEmpty(seatNumIds)) {
            builder.append("seatnum:");
            builder.append(seatNumIds);
        }

        if (!TextUtils.isEmpty(displaceIds)) {
            builder.append("displace:");
            builder.append(displaceIds);
        }

        if (!TextUtils.isEmpty(fuelIds)) {
            builder.append("fuel:");
            builder.append(fuelIds);
        }

        if (!TextUtils.isEmpty(inletWayIds)) {
            builder.append("inletway:");
            builder.append(inletWayIds);
        }

        if (!TextUtils.isEmpty(driverIds)) {
            builder.append("driver:");
            builder.append(driverIds);
        }

        if (!TextUtils.isEmpty(configIds)) {
            builder.append("config:");
            builder.append(configIds);
        }

        return builder.toString();

    }
}
