/*
 * Holds the ranking for one car level: its name, its id and the cars in it. All three are
 * parcelled in the same order the Parcel constructor reads them.
 */
package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.qqcar.utils.StringUtils;

import java.util.ArrayList;

/**
 * 热销排行明细信息
 */
public class Rank implements Parcelable {
    public static final Parcelable.Creator<Rank> CREATOR = new RankCreator();
    ArrayList<Car> carList;
    String levelName;
    String levelId;

    public Rank() {
    }

    /**
     * The order must match writeToParcel: levelName, then levelId, then the car list.
     */
    protected Rank(Parcel in) {
        levelName = in.readString();
        levelId = in.readString();
        carList = in.createTypedArrayList(Car.CREATOR);
    }

    /**
     * 车型列表
     */
    public ArrayList<Car> getCar() {
        // Returns the list itself, not a copy, and may return null if none was set or parcelled.
        return carList;
    }

    /**
     * 级别ID
     */
    public String getLevelId() {
        // The string getters pass the field through StringUtils.nullToEmpty, unlike getCar, which
        // returns its field unchanged.
        return StringUtils.nullToEmpty(levelId);
    }

    /**
     * 级别名称
     */
    public String getLevelName() {
        return StringUtils.nullToEmpty(levelName);
    }

    public void setCar(ArrayList<Car> carList) {
        this.carList = carList;
    }

    public void setLevelId(String levelId) {
        this.levelId = levelId;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(levelName);
        dest.writeString(levelId);
        dest.writeTypedList(carList);
    }
}
