/*
 * Carries one lottery result, an integer hit value plus detail and date strings, and can be sent
 * through a Parcel.
 */
package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.qqcar.utils.StringUtils;

public class Lottery implements Parcelable {

    private int hit;
    private String hitdetail;
    private String hitdate;

    public int getHit() {
        return hit;
    }

    /**
     * Both string getters pass through StringUtils.safeString; hit is returned as stored.
     */
    public String getHitdate() {
        return StringUtils.safeString(hitdate);
    }

    public String getHitdetail() {
        return StringUtils.safeString(hitdetail);
    }

    public Lottery() {
    }

    protected Lottery(Parcel in) {
        // Reads hit, hitdetail and hitdate in exactly the order writeToParcel writes them.
        // Swapping the two string reads would raise no error but would silently exchange detail
        // and date.
        hit = in.readInt();
        hitdetail = in.readString();
        hitdate = in.readString();
    }

    public static final Creator<Lottery> CREATOR = new Creator<Lottery>() {
        @Override
        public Lottery createFromParcel(Parcel in) {
            return new Lottery(in);
        }

        @Override
        public Lottery[] newArray(int size) {
            return new Lottery[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(hit);
        dest.writeString(hitdetail);
        dest.writeString(hitdate);
    }
}
