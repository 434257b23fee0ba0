/*
 * Parcelable record for one city: id, name, success and total counts, a date and a findIdUrl link.
 * Fields are package-private, so other classes in this package can read them directly. The only
 * constructor is private and reads from a Parcel; in this class its only caller is CREATOR, and
 * setters can change fields afterwards. The parcel order puts totalNum before successNum, the
 * reverse of declaration order, and both sides must keep that.
 */
package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.qqcar.utils.StringUtils;

public class YaoHaoCity implements Parcelable {
    String cityId;
    String cityName;
    int successNum;
    int totalNum;
    String date;
    String findIdUrl;

    private YaoHaoCity(Parcel source) {
        cityId = source.readString();
        cityName = source.readString();
        // Read before successNum to match writeToParcel; swapping the order on only one side would
        // exchange the two counts.
        totalNum = source.readInt();
        successNum = source.readInt();
        date = source.readString();
        findIdUrl = source.readString();
    }

    public String getCityId() {
        return StringUtils.safeString(cityId);
    }

    public String getCityName() {
        return StringUtils.safeString(cityName);
    }

    public int getSuccessNum() {
        return successNum;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public String getDate() {
        return StringUtils.safeString(date);
    }

    public String getFindIdUrl() {
        return StringUtils.safeString(findIdUrl);
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setSuccessNum(int successNum) {
        this.successNum = successNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setFindIdUrl(String findIdUrl) {
        this.findIdUrl = findIdUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cityId);
        dest.writeString(cityName);
        // Same total-then-success order the Parcel constructor expects.
        dest.writeInt(totalNum);
        dest.writeInt(successNum);
        dest.writeString(date);
        dest.writeString(findIdUrl);
    }

    public static final Parcelable.Creator<YaoHaoCity> CREATOR = new Parcelable.Creator<YaoHaoCity>() {
        @Override
        public YaoHaoCity createFromParcel(Parcel source) {
            return new YaoHaoCity(source);
        }

        @Override
        public YaoHaoCity[] newArray(int size) {
            return new YaoHaoCity[size];
        }
    };
}
