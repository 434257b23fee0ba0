/*
 * Carries the lists for the new-energy home data (ads, the rookie entries, new cars and news) and
 * passes them through a Parcel. The no-arg constructor leaves every list null. The getters return
 * the stored lists themselves, with no null checks. Reads and writes use the same order: ads,
 * rookie, newCar, news.
 */
package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/** 新能源首页数据
 */
public class NewEnergyHomeData implements Parcelable {
    ArrayList<Ad> ads;
    ArrayList<News> rookie;
    ArrayList<Car> newCar;
    ArrayList<News> news;

    /**
     * rookie and news both use News.CREATOR, so swapping their read order would not fail; it would
     * silently swap the two lists.
     */
    protected NewEnergyHomeData(Parcel in) {
        ads = in.createTypedArrayList(Ad.CREATOR);
        rookie = in.createTypedArrayList(News.CREATOR);
        newCar = in.createTypedArrayList(Car.CREATOR);
        news = in.createTypedArrayList(News.CREATOR);
    }

    public static final Creator<NewEnergyHomeData> CREATOR = new Creator<NewEnergyHomeData>() {
        @Override
        public NewEnergyHomeData createFromParcel(Parcel in) {
            return new NewEnergyHomeData(in);
        }

        @Override
        public NewEnergyHomeData[] newArray(int size) {
            return new NewEnergyHomeData[size];
        }
    };

    /**
     * Exposes the rookie field, which is parcelled second, right after ads.
     */
    public ArrayList<News> getBaike() {
        return rookie;
    }

    public ArrayList<Ad> getAds() {
        return ads;
    }

    public ArrayList<Car> getNewCar() {
        return newCar;
    }

    public ArrayList<News> getNews() {
        return news;
    }

    public NewEnergyHomeData() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(ads);
        dest.writeTypedList(rookie);
        dest.writeTypedList(newCar);
        dest.writeTypedList(news);
    }
}
