/*
 * Holds a year, month and title as strings and carries them through a Parcel. Instances are built
 * empty, from three values, or from a Parcel, and the getters return StringUtils.nullToEmpty of
 * each field.
 */
package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.qqcar.utils.StringUtils;

public class DateItem implements Parcelable {
    private String year, month, title;

    public DateItem() {

    }

    /**
     * The field order year, month, title must match writeToParcel. All three are strings, so a
     * swap would go unnoticed while exchanging their values.
     */
    protected DateItem(Parcel in) {
        year = in.readString();
        month = in.readString();
        title = in.readString();
    }

    /**
     * Stores the arguments as given, with no parsing or checks, so year and month stay free-form
     * strings. For example, a month given as "5" or "05" is kept exactly as passed.
     */
    public DateItem(String year, String month, String title) {
        this.year = year;
        this.month = month;
        this.title = title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(year);
        dest.writeString(month);
        dest.writeString(title);
    }

    public static final Creator<DateItem> CREATOR = new Creator<DateItem>() {
        @Override
        public DateItem createFromParcel(Parcel in) {
            return new DateItem(in);
        }

        @Override
        public DateItem[] newArray(int size) {
            return new DateItem[size];
        }
    };

    public String getMonth() {
        return StringUtils.nullToEmpty(month);
    }

    public String getTitle() {
        return StringUtils.nullToEmpty(title);
    }

    public String getYear() {
        return StringUtils.nullToEmpty(year);
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setYear(String year) {
        this.year = year;
    }
}
