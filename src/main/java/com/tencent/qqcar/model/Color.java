/*
 * A body colour with id, name and value, passed between components as a Parcelable. The three
 * strings are written and read back in the same order: id, name, value.
 */
package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 车身颜色: id, name and the RGB value as hex digits without '#'.
 */
public class Color implements Parcelable {

    private String id;
    private String name;
    private String value;

    public Color() {
    }

    /**
     * Any of the three may be null, and writeString and readString carry a null through the parcel
     * as null.
     */
    public Color(String id, String name, String value) {
        this.id = id;
        this.name = name;
        this.value = value;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    protected Color(Parcel in) {
        id = in.readString();
        name = in.readString();
        value = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(value);
    }

    /**
     * Android finds this field by name when it rebuilds a Color from a Parcel.
     */
    public static final Creator<Color> CREATOR = new Creator<Color>() {
        @Override
        public Color createFromParcel(Parcel source) {
            return new Color(source);
        }

        @Override
        public Color[] newArray(int size) {
            return new Color[size];
        }
    };
}
