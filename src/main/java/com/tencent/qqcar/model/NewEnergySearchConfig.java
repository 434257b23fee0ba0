/*
 * Holds the options for a new-energy car search: a maximum price plus fuel-type and battery-range
 * ConditionItem lists. The list getters create and store an empty list when the field is null, so
 * callers can iterate or add items without checks. isValid looks at the raw fields and needs at
 * least one non-empty list. The Parcel reads and writes follow one order: maxPrice, fuelType,
 * batteryLife.
 */
package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/** 新能源找车配置信息
 *
 */
public class NewEnergySearchConfig implements Parcelable {
    /**最大价格*/
    private int maxPrice;
    /**燃料类型*/
    private ArrayList<ConditionItem> fuelType;
    /**续航*/
    private ArrayList<ConditionItem> batteryLife;

    protected NewEnergySearchConfig(Parcel in) {
        maxPrice = in.readInt();
        fuelType = in.createTypedArrayList(ConditionItem.CREATOR);
        batteryLife= in.createTypedArrayList(ConditionItem.CREATOR);
    }

    public static final Creator<NewEnergySearchConfig> CREATOR = new Creator<NewEnergySearchConfig>() {
        @Override
        public NewEnergySearchConfig createFromParcel(Parcel in) {
            return new NewEnergySearchConfig(in);
        }

        @Override
        public NewEnergySearchConfig[] newArray(int size) {
            return new NewEnergySearchConfig[size];
        }
    };

    public NewEnergySearchConfig() {
    }

    public int getMaxPrice() {
        return maxPrice;
    }

    public ArrayList<ConditionItem> getFuelType() {
        // Puts the new list into the field rather than returning a temporary one, so items a
        // caller adds to the returned list stay in this config and get parcelled.
        if (fuelType == null) {
            fuelType = new ArrayList<>();
        }
        return fuelType;
    }

    public ArrayList<ConditionItem> getBatteryLife() {
        if (batteryLife == null) {
            batteryLife = new ArrayList<>();
        }
        return batteryLife;
    }

    /**
     * 判断当前数据是否可用
     */
    public boolean isValid() {
        // True when either list has at least one item. maxPrice plays no part, so a config with
        // maxPrice 500 and two empty lists is invalid. Calling the getters first doesn't change
        // the result, since they only create empty lists.
        return ((fuelType != null && fuelType.size() > 0) ||
                (batteryLife != null && batteryLife.size() > 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(maxPrice);
        // writeTypedList records a null list as a null marker, and createTypedArrayList reads that
        // marker back as null. A config whose lists were never touched through a getter therefore
        // still has null lists after it is unparcelled.
        dest.writeTypedList(fuelType);
        dest.writeTypedList(batteryLife);
    }

    public void setMaxPrice(int maxPrice) {
        this.maxPrice = maxPrice;
    }

    public void setFuelType(ArrayList<ConditionItem> fuelType) {
        this.fuelType = fuelType;
    }

    public void setBatteryLife(ArrayList<ConditionItem> batteryLife) {
        this.batteryLife = batteryLife;
    }
}
