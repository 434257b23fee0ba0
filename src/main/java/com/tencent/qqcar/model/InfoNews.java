/*
 * Parcelable feed page holding a list of id strings and a list of News items, with plain getters
 * and setters. Its only constructor is the protected Parcel one, so outside its package and
 * subclasses it is built through CREATOR. The getters return the stored lists unchanged, which may
 * be null.
 */
package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 资讯推荐feeds
 */

public class InfoNews implements Parcelable {
    public static final Creator<InfoNews> CREATOR = new Creator<InfoNews>() {
        @Override
        public InfoNews createFromParcel(Parcel in) {
            return new InfoNews(in);
        }

        @Override
        public InfoNews[] newArray(int size) {
            return new InfoNews[size];
        }
    };
    private List<String> ids;
    private List<News> newsList;

    protected InfoNews(Parcel in) {
        // createStringArrayList pairs with writeStringList and createTypedArrayList with
        // writeTypedList, read in the order they are written.
        ids = in.createStringArrayList();
        newsList = in.createTypedArrayList(News.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public List<String> getIds() {
        return ids;
    }

    public List<News> getNewsList() {
        return newsList;
    }

    public void setIds(List<String> ids) {
        this.ids = ids;
    }

    public void setNewsList(List<News> newsList) {
        this.newsList = newsList;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(ids);
        dest.writeTypedList(newsList);
    }
}
