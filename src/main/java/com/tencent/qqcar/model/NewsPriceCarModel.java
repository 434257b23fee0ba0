/*
 * Carries one car model entry of a price item (id, name, guide price, decrease and operation, all
 * kept as strings) and serializes it through a Parcel. NewsPriceDetail holds a list of these and
 * rebuilds that list through CREATOR. Setters store the value as given, null included, while
 * getters hand it back through StringUtils.safeString.
 */
package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.qqcar.utils.StringUtils;

public class NewsPriceCarModel implements Parcelable{

    private String id;

    private String name;

    private String guideprice;

    private String decrease;

    private String operation;

    public NewsPriceCarModel() {
    }

    /**
     * Reads the five strings in the exact order writeToParcel writes them. A new field must go at
     * the same position on both sides, or every later field shifts by one and silently takes its
     * neighbour's value.
     */
    protected NewsPriceCarModel(Parcel in) {
        id = in.readString();
        name = in.readString();
        guideprice = in.readString();
        decrease = in.readString();
        operation = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(guideprice);
        dest.writeString(decrease);
        dest.writeString(operation);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<NewsPriceCarModel> CREATOR = new Creator<NewsPriceCarModel>() {
        @Override
        public NewsPriceCarModel createFromParcel(Parcel in) {
            return new NewsPriceCarModel(in);
        }

        @Override
        public NewsPriceCarModel[] newArray(int size) {
            return new NewsPriceCarModel[size];
        }
    };

    /**
     * Returns the stored value through StringUtils.safeString rather than directly, as every
     * String getter in this class does.
     */
    public String getDecrease() {
        return StringUtils.safeString(decrease);
    }

    public String getGuideprice() {
        return StringUtils.safeString(guideprice);
    }

    public String getId() {
        return StringUtils.safeString(id);
    }

    public String getName() {
        return StringUtils.safeString(name);
    }

    public String getOperation() {
        return StringUtils.safeString(operation);
    }

    public void setDecrease(String decrease) {
        this.decrease = decrease;
    }

    public void setGuideprice(String guideprice) {
        this.guideprice = guideprice;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

}
