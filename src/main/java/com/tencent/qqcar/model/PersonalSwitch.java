/*
 * Holds one on/off flag and parcels it as a single byte, 1 for true and 0 for false.
 */
package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PersonalSwitch implements Parcelable{

    // 是否显示我的抽奖
    private boolean lottery;

    public PersonalSwitch() {
    }

    protected PersonalSwitch(Parcel in) {
        // Any nonzero byte reads as true, which matches the 1 that writeToParcel writes. An
        // instance built with the empty constructor starts with the flag false.
        lottery = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (lottery ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PersonalSwitch> CREATOR = new Creator<PersonalSwitch>() {
        @Override
        public PersonalSwitch createFromParcel(Parcel in) {
            return new PersonalSwitch(in);
        }

        @Override
        public PersonalSwitch[] newArray(int size) {
            return new PersonalSwitch[size];
        }
    };

    public boolean isLottery() {
        return lottery;
    }

    public void setLottery(boolean lottery) {
        this.lottery = lottery;
    }
}
