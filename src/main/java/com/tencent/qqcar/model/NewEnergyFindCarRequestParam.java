/*
 * Holds the filter and sort choices for a new-energy car search and carries them between Android
 * components inside a Parcel. Setters store raw values, and the string getters pass each field
 * through StringUtils.safeString. reset puts all five fields back to empty strings and order 0.
 * toString builds a text from only the non-empty filters. The Parcel constructor must read fields
 * in the same order that writeToParcel writes them: priceID, brandId, fuelId, order,
 * batteryLifeId.
 */
package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.tencent.qqcar.utils.StringUtils;

public class NewEnergyFindCarRequestParam implements Parcelable {
    /**品牌*/
    private String brandId;
    /**报价*/
    private String priceID;
    /**燃料类型*/
    private String fuelId;
    /**排序*/
    private int order = 0;
    /**续航*/
    private String batteryLifeId;

    /**
     * Clears all filters at once; because toString skips empty values, toString returns an empty
     * string right after reset.
     */
    public void reset() {
        brandId = "";
        priceID = "";
        fuelId = "";
        order = 0;
        batteryLifeId = "";
    }

    public NewEnergyFindCarRequestParam() {}

    /**
     * priceID is read before brandId, which is not the order the fields are declared in, so this
     * constructor and writeToParcel must always change together.
     */
    protected NewEnergyFindCarRequestParam(Parcel in) {
        priceID = in.readString();
        brandId = in.readString();
        fuelId = in.readString();
        order = in.readInt();
        batteryLifeId = in.readString();
    }

    public static final Creator<NewEnergyFindCarRequestParam> CREATOR = new Creator<NewEnergyFindCarRequestParam>() {
        @Override
        public NewEnergyFindCarRequestParam createFromParcel(Parcel in) {
            return new NewEnergyFindCarRequestParam(in);
        }

        @Override
        public NewEnergyFindCarRequestParam[] newArray(int size) {
            return new NewEnergyFindCarRequestParam[size];
        }
    };

    public String getBatteryLifeId() {
        return StringUtils.safeString(batteryLifeId);
    }

    public void setBatteryLifeId(String batteryLifeId) {
        this.batteryLifeId = batteryLifeId;
    }

    public String getBrandId() {
        return StringUtils.safeString(brandId);
    }

    public String getFuelId() {
        return StringUtils.safeString(fuelId);
    }


    public String getPriceID() {
        return StringUtils.safeString(priceID);
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    public void setFuelId(String fuelId) {
        this.fuelId = fuelId;
    }

    public void setPriceID(String priceID) {
        this.priceID = priceID;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must mirror the read order of the Parcel constructor field for field; a swap would put
        // the price value into brandId on the receiving side.
        dest.writeString(priceID);
        dest.writeString(brandId);
        dest.writeString(fuelId);
        dest.writeInt(order);
        dest.writeString(batteryLifeId);
    }

    @Override
    public String toString() {
        // Labels are appended with no separator, so priceID "3" and fuelId "2" give
        // "price:3fuel_type:2". order is never included, so two params that differ only in order
        // produce the same text.
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(priceID)) {
            sb.append("price:").append(priceID);
        }
        if (!TextUtils.isEmpty(brandId)) {
            sb.append("brand:").append(brandId);
        }
        if (!TextUtils.isEmpty(fuelId)) {
            sb.append("fuel_type:").append(fuelId);
        }
        if (!TextUtils.isEmpty(batteryLifeId)) {
            sb.append("battery_life:").append(batteryLifeId);
        }
        return sb.toString();
    }
}
