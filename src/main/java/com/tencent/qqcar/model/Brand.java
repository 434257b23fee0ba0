/*
 * Parcelable brand record that carries its serial list as nested Parcelable Car objects. isLegal
 * tells whether the record has enough data to use.
 */
package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import java.util.ArrayList;

/**
 * 品牌
 */
public class Brand implements Parcelable {

    private String id;
    private String name;
    private String pic;
    private String firstLetter;
    private ArrayList<Car> serialList;
    private boolean firstAppear;

    public Brand() {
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

    public void setName(String name) {
        this.name = name;
    }

    public String getPic() {
        return pic;
    }

    public String getFirstLetter() {
        return firstLetter;
    }

    public void setFirstLetter(String firstLetter) {
        this.firstLetter = firstLetter;
    }

    public ArrayList<Car> getSerialList() {
        return serialList;
    }

    public boolean isFirstAppear() {
        return firstAppear;
    }

    public void setFirstAppear(boolean firstAppear) {
        this.firstAppear = firstAppear;
    }

    /**
     * A brand is usable once it has an id and a name.
     */
    public boolean isLegal() {
        // TextUtils.isEmpty treats null and empty alike, so a brand with an id but a null name is
        // not legal.
        return !TextUtils.isEmpty(id) && !TextUtils.isEmpty(name);
    }

    /**
     * The field order must match writeToParcel exactly: id, name, pic, firstLetter, serialList,
     * then firstAppear.
     */
    protected Brand(Parcel in) {
        id = in.readString();
        name = in.readString();
        pic = in.readString();
        firstLetter = in.readString();
        // This read uses Car.CREATOR to pair with writeTypedList; a list written as null comes
        // back null, not empty.
        serialList = in.createTypedArrayList(Car.CREATOR);
        firstAppear = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(pic);
        dest.writeString(firstLetter);
        dest.writeTypedList(serialList);
        // The flag goes last as a single byte, matching the last read in the parcel constructor.
        dest.writeByte((byte) (firstAppear ? 1 : 0));
    }

    public static final Creator<Brand> CREATOR = new Creator<Brand>() {
        @Override
        public Brand createFromParcel(Parcel source) {
            return new Brand(source);
        }

        @Override
        public Brand[] newArray(int size) {
            return new Brand[size];
        }
    };
}
