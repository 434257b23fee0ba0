/*
 * Carries a city's weather text, weather picture and limit number strings, with public fields and
 * getters, and moves them through a Parcel.
 */
package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.qqcar.utils.StringUtils;

public class CityCue implements Parcelable {
    /**
     * These fields are public, so code reading them directly gets the raw value, possibly null.
     * The getters below return StringUtils.nullToEmpty of that value instead.
     */
    public String weather, weatherPic, limitNumber;

    public CityCue() {
    }

    /**
     * Reads strings in the order weather, weatherPic, limitNumber, which is the order
     * writeToParcel writes them.
     */
    protected CityCue(Parcel in) {
        weather = in.readString();
        weatherPic = in.readString();
        limitNumber = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(weather);
        dest.writeString(weatherPic);
        dest.writeString(limitNumber);
    }

    public static final Creator<CityCue> CREATOR = new Creator<CityCue>() {
        @Override
        public CityCue createFromParcel(Parcel in) {
            return new CityCue(in);
        }

        @Override
        public CityCue[] newArray(int size) {
            return new CityCue[size];
        }
    };

    public String getLimitNumber() {
        return StringUtils.nullToEmpty(limitNumber);
    }

    public String getWeather() {
        return StringUtils.nullToEmpty(weather);
    }

    public String getWeatherPic() {
        return StringUtils.nullToEmpty(weatherPic);
    }
}
