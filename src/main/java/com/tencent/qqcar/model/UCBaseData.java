/*
 * Groups the used-car filter option lists (price, level, age, mileage, gearbox, displace,
 * emission, color, tag), each a list of ConditionItem, and parcels them. The only declared
 * constructor takes a Parcel, so within this class instances come from CREATOR. All nine lists are
 * written and read as typed lists in one fixed order. Each getter turns a null list into a stored
 * empty ArrayList.
 */
package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 二手车选车条件
 */
public class UCBaseData implements Parcelable {
    /**
     * Every category uses the same element type. A null here means the category is absent, which
     * the getters hide by substituting an empty list.
     */
    private List<ConditionItem> price;
    private List<ConditionItem> level;
    private List<ConditionItem> age;
    private List<ConditionItem> mileage;
    private List<ConditionItem> gearbox;
    private List<ConditionItem> displace;
    private List<ConditionItem> emission;
    private List<ConditionItem> color;
    private List<ConditionItem> tag;

    /**
     * Nine createTypedArrayList calls mirror writeToParcel's order. A list written as null comes
     * back null, which is why the getters still guard against null.
     */
    protected UCBaseData(Parcel in) {
        price = in.createTypedArrayList(ConditionItem.CREATOR);
        level = in.createTypedArrayList(ConditionItem.CREATOR);
        age = in.createTypedArrayList(ConditionItem.CREATOR);
        mileage = in.createTypedArrayList(ConditionItem.CREATOR);
        gearbox = in.createTypedArrayList(ConditionItem.CREATOR);
        displace = in.createTypedArrayList(ConditionItem.CREATOR);
        emission = in.createTypedArrayList(ConditionItem.CREATOR);
        color = in.createTypedArrayList(ConditionItem.CREATOR);
        tag = in.createTypedArrayList(ConditionItem.CREATOR);
    }

    public static final Creator<UCBaseData> CREATOR = new Creator<UCBaseData>() {
        @Override
        public UCBaseData createFromParcel(Parcel in) {
            return new UCBaseData(in);
        }

        @Override
        public UCBaseData[] newArray(int size) {
            return new UCBaseData[size];
        }
    };

    /**
     * Creates the empty list once and keeps it, so items a caller adds land in this object; every
     * other getter here follows the same pattern.
     */
    public List<ConditionItem> getAge() {
        if (age == null) {
            age = new ArrayList<>();
        }
        return age;
    }

    public List<ConditionItem> getColor() {
        if (color == null) {
            color = new ArrayList<>();
        }
        return color;
    }

    public List<ConditionItem> getDisplace() {
        if (displace == null) {
            displace = new ArrayList<>();
        }
        return displace;
    }

    public List<ConditionItem> getEmission() {
        if (emission == null) {
            emission = new ArrayList<>();
        }
        return emission;
    }

    public List<ConditionItem> getGearbox() {
        if (gearbox == null) {
            gearbox = new ArrayList<>();
        }
        return gearbox;
    }

    public List<ConditionItem> getLevel() {
        if (level == null) {
            level = new ArrayList<>();
        }
        return level;
    }

    public List<ConditionItem> getMileage() {
        if (mileage == null) {
            mileage = new ArrayList<>();
        }
        return mileage;
    }

    public List<ConditionItem> getPrice() {
        if (price == null) {
            price = new ArrayList<>();
        }
        return price;
    }

    public List<ConditionItem> getTag() {
        if (tag == null) {
            tag = new ArrayList<>();
        }
        return tag;
    }

    /**
     * Setters store the reference as given, including null; a later getter then replaces null with
     * a new empty list.
     */
    public void setAge(List<ConditionItem> age) {
        this.age = age;
    }

    public void setColor(List<ConditionItem> color) {
        this.color = color;
    }

    public void setDisplace(List<ConditionItem> displace) {
        this.displace = displace;
    }

    public void setEmission(List<ConditionItem> emission) {
        this.emission = emission;
    }

    public void setGearbox(List<ConditionItem> gearbox) {
        this.gearbox = gearbox;
    }

    public void setLevel(List<ConditionItem> level) {
        this.level = level;
    }

    public void setMileage(List<ConditionItem> mileage) {
        this.mileage = mileage;
    }

    public void setPrice(List<ConditionItem> price) {
        this.price = price;
    }

    public void setTag(List<ConditionItem> tag) {
        this.tag = tag;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Changing this order, or inserting a field, needs the same change in the Parcel
        // constructor, or each later list is read from another category's data.
        dest.writeTypedList(price);
        dest.writeTypedList(level);
        dest.writeTypedList(age);
        dest.writeTypedList(mileage);
        dest.writeTypedList(gearbox);
        dest.writeTypedList(displace);
        dest.writeTypedList(emission);
        dest.writeTypedList(color);
        dest.writeTypedList(tag);
    }
}
