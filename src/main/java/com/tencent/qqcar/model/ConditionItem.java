/*
 * One selectable filter choice with an id, a display name and a type tag. All three are mutable,
 * and they cross component boundaries through a Parcel in the order id, name, type.
 */
package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 筛选条件项: id and display name of one choice, and the type of condition it belongs to.
 */
public class ConditionItem implements Parcelable {

    private String id;
    private String name;
    private String type;

    public ConditionItem() {
    }

    /**
     * type stays null here, so callers that need the condition kind must set it afterwards with
     * setType.
     */
    public ConditionItem(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The reads must follow the order of writeToParcel. Because all three fields are strings,
     * swapping two reads would silently exchange their values with no error.
     */
    protected ConditionItem(Parcel in) {
        id = in.readString();
        name = in.readString();
        type = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(type);
    }

    /**
     * Android looks this field up by name to recreate ConditionItem instances.
     */
    public static final Creator<ConditionItem> CREATOR = new Creator<ConditionItem>() {
        @Override
        public ConditionItem createFromParcel(Parcel source) {
            return new ConditionItem(source);
        }

        @Override
        public ConditionItem[] newArray(int size) {
            return new ConditionItem[size];
        }
    };
}
