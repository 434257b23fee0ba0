/*
 * Pairs a string id with an int count and carries both through a Parcel, string first, then int.
 * getPid passes the id through StringUtils.nullToEmpty, while praisenum is 0 unless a value was
 * set or read.
 */
package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.qqcar.utils.StringUtils;

public class LivePraise implements Parcelable {
    private String pid;	        // 节目id
    private int praisenum;      // 点赞次数


    public LivePraise() {
    }

    /**
     * Reads pid before praisenum, the same order writeToParcel uses.
     */
    protected LivePraise(Parcel in) {
        pid = in.readString();
        praisenum = in.readInt();
    }

    public static final Creator<LivePraise> CREATOR = new Creator<LivePraise>() {
        @Override
        public LivePraise createFromParcel(Parcel in) {
            return new LivePraise(in);
        }

        @Override
        public LivePraise[] newArray(int size) {
            return new LivePraise[size];
        }
    };

    public String getPid() {
        return StringUtils.nullToEmpty(pid);
    }

    public int getPraisenum() {
        return praisenum;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setPraisenum(int praisenum) {
        this.praisenum = praisenum;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(pid);
        dest.writeInt(praisenum);
    }
}
