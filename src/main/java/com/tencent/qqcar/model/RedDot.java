/*
 * Holds a red-dot badge's version, remind flag, force-operation value and whether it has been
 * shown, and passes them through Parcel.
 */
package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;

public class RedDot implements Parcelable {
    int version;
    boolean remind;
    int forceOperation;
    /**
     * isShowed is the only field with a setter; the other three are set only by the parcel
     * constructor or by same-package code, since they are package-private.
     */
    boolean isShowed;

    public int getForceOperation() {
        return forceOperation;
    }

    public int getVersion() {
        return version;
    }

    public boolean isRemind() {
        return remind;
    }

    public boolean isShowed() {
        return isShowed;
    }

    public void setShowed(boolean showed) {
        isShowed = showed;
    }

    protected RedDot(Parcel in) {
        version = in.readInt();
        // Booleans travel as one byte each: writeToParcel writes 1 or 0, and this reads any
        // non-zero byte as true.
        remind = in.readByte() != 0;
        forceOperation = in.readInt();
        isShowed = in.readByte() != 0;
    }

    public RedDot() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(version);
        dest.writeByte((byte) (remind ? 1 : 0));
        dest.writeInt(forceOperation);
        dest.writeByte((byte) (isShowed ? 1 : 0));
    }

    public static final Creator<RedDot> CREATOR = new Creator<RedDot>() {
        @Override
        public RedDot createFromParcel(Parcel source) {
            return new RedDot(source);
        }

        @Override
        public RedDot[] newArray(int size) {
            return new RedDot[size];
        }
    };
}
