/*
 * Describes the lottery home panel: a title, description lines, whether joining is allowed and hit
 * detail text. It has read-only getters and Parcel support.
 */
package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.qqcar.utils.StringUtils;

import java.util.List;

public class LotteryHomeData implements Parcelable {

    private String title;
    private boolean allowjoin;
    private String hitdetail;
    private List<String> desc;

    public LotteryHomeData() {
    }

    public List<String> getDesc() {
        // Unlike the string getters, this returns desc as stored, so it may be null.
        return desc;
    }

    public String getHitdetail() {
        return StringUtils.safeString(hitdetail);
    }

    public String getTitle() {
        return StringUtils.safeString(title);
    }

    public boolean isAllowjoin() {
        return allowjoin;
    }

    protected LotteryHomeData(Parcel in) {
        // The read order here is title, desc, allowjoin, hitdetail. That differs from the field
        // declaration order but matches writeToParcel, so keep the two in step.
        title = in.readString();
        desc = in.createStringArrayList();
        // The boolean travels as one byte. 0 reads as false and any nonzero byte reads as true.
        allowjoin = in.readByte() != 0;
        hitdetail = in.readString();
    }

    public static final Creator<LotteryHomeData> CREATOR = new Creator<LotteryHomeData>() {
        @Override
        public LotteryHomeData createFromParcel(Parcel in) {
            return new LotteryHomeData(in);
        }

        @Override
        public LotteryHomeData[] newArray(int size) {
            return new LotteryHomeData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeStringList(desc);
        dest.writeByte((byte) (allowjoin ? 1 : 0));
        dest.writeString(hitdetail);
    }
}
