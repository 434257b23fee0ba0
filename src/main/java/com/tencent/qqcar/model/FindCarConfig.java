/*
 * Holds three filter option lists: price and level as ConditionItem lists and hotBrand as a Brand
 * list. They pass through Parcels in the order price, hotBrand, level. The getters create and
 * store an empty list when a field is null. isValid reads the fields directly, so a check never
 * allocates.
 */
package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class FindCarConfig implements Parcelable {
    public static final Creator<FindCarConfig> CREATOR = new FindCarConfigCreator();
    private ArrayList<ConditionItem> price;
    private ArrayList<Brand> hotBrand;
    private ArrayList<ConditionItem> level;

    /**
     * readArrayList returns null for a list written as null, and the getters then supply empty
     * lists.
     */
    FindCarConfig(Parcel in) {
        price = in.readArrayList(ConditionItem.class.getClassLoader());
        hotBrand = in.readArrayList(Brand.class.getClassLoader());
        level = in.readArrayList(ConditionItem.class.getClassLoader());
    }

    public FindCarConfig() {
    }

    public ArrayList<Brand> getHotBrand() {
        if (null == hotBrand) {
            hotBrand = new ArrayList<Brand>();
        }
        return hotBrand;
    }

    public ArrayList<ConditionItem> getLevel() {
        if (null == level) {
            level = new ArrayList<ConditionItem>();
        }
        return level;
    }

    public ArrayList<ConditionItem> getPrice() {
        if (null == price) {
            price = new ArrayList<ConditionItem>();
        }
        return price;
    }

    /**
     * True when at least one list is non-null and non-empty. For example, an empty price, a null
     * level and a hotBrand holding one brand give true, while all three null or empty give false.
     */
    public boolean isValid() {
        return (null != level && level.size() > 0)
                || (null != price && price.size() > 0)
                || (null != hotBrand && hotBrand.size() > 0);
    }

    public void setHotBrand(ArrayList<Brand> hotBrand) {
        this.hotBrand = hotBrand;
    }

    public void setLevel(ArrayList<ConditionItem> level) {
        this.level = level;
    }

    public void setPrice(ArrayList<ConditionItem> price) {
        this.price = price;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(price);
        dest.writeList(hotBrand);
        dest.writeList(level);
    }
}
