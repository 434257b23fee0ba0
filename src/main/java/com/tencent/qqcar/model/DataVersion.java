/*
 * Holds int fields brandList, cityList, newEnergy, searchConfig and serialNum, a Splash, an
 * AppVersion, a long sysTime and a list of LiveChannel, and moves them through a Parcel. Instances
 * from the empty constructor start with zero ints and null objects. They are then filled by
 * setters or by the Parcel constructor.
 */
package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class DataVersion implements Parcelable {
    private int brandList, cityList, newEnergy, searchConfig;
    private int serialNum;
    private Splash splash;
    private AppVersion qqautoVersion;
    private long sysTime;
    private ArrayList<LiveChannel> carlive;

    public DataVersion() {

    }
    /**
     * Reads in write order, which differs from field declaration order: qqautoVersion first, then
     * brandList, cityList, searchConfig, splash, sysTime, serialNum, newEnergy and carlive. A new
     * field must be added at the same position in both methods.
     */
    protected DataVersion(Parcel in) {
        qqautoVersion = in.readParcelable(AppVersion.class.getClassLoader());
        brandList = in.readInt();
        cityList = in.readInt();
        searchConfig = in.readInt();
        splash = in.readParcelable(Splash.class.getClassLoader());
        // sysTime is a long and must be read with readLong. readInt here would take only four of
        // its eight bytes and misalign everything after it.
        sysTime = in.readLong();
        serialNum = in.readInt();
        newEnergy = in.readInt();
        // createTypedArrayList needs LiveChannel.CREATOR because writeTypedList stores elements
        // without class names. A null list round-trips as null, so getCarlive can return null.
        carlive = in.createTypedArrayList(LiveChannel.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(qqautoVersion, flags);
        dest.writeInt(brandList);
        dest.writeInt(cityList);
        dest.writeInt(searchConfig);
        dest.writeParcelable(splash, flags);
        dest.writeLong(sysTime);
        dest.writeInt(serialNum);
        dest.writeInt(newEnergy);
        dest.writeTypedList(carlive);
    }

    public static final Creator<DataVersion> CREATOR = new Creator<DataVersion>() {
        @Override
        public DataVersion createFromParcel(Parcel in) {
            return new DataVersion(in);
        }

        @Override
        public DataVersion[] newArray(int size) {
            return new DataVersion[size];
        }
    };

    public int getBrandList() {
        return brandList;
    }

    public ArrayList<LiveChannel> getCarlive() {
        return carlive;
    }

    public int getCityList() {
        return cityList;
    }

    public int getNewEnergy() {
        return newEnergy;
    }

    public AppVersion getQqautoVersion() {
        return qqautoVersion;
    }

    public int getSearchConfig() {
        return searchConfig;
    }

    public int getSerialNum() {
        return serialNum;
    }

    public Splash getSplash() {
        return splash;
    }

    public long getSysTime() {
        return sysTime;
    }

    public void setBrandList(int brandList) {
        this.brandList = brandList;
    }

    public void setCarlive(ArrayList<LiveChannel> carlive) {
        this.carlive = carlive;
    }

    public void setCityList(int cityList) {
        this.cityList = cityList;
    }

    public void setNewEnergy(int newEnergy) {
        this.newEnergy = newEnergy;
    }

    public void setQqautoVersion(AppVersion qqautoVersion) {
        this.qqautoVersion = qqautoVersion;
    }

    public void setSearchConfig(int searchConfig) {
        this.searchConfig = searchConfig;
    }

    public void setSerialNum(int serialNum) {
        this.serialNum = serialNum;
    }

    public void setSplash(Splash splash) {
        this.splash = splash;
    }

    public void setSysTime(long sysTime) {
        this.sysTime = sysTime;
    }
}
