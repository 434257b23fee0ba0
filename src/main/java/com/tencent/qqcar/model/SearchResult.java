/*
 * Holds search results in three groups, car serials, discounts and news, each a list with a
 * separate total count. The list getters create an empty list on first use when the field is null,
 * while clear, getCurrentOrderIndex and isValidated read the fields directly. A group counts as
 * having results only when its total is positive and its list is non-null and non-empty.
 */
package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class SearchResult implements Parcelable {
    /**车系搜索结果*/
    private List<Car> serialList;
    private int serialTotal;
    /**降价搜索结果*/
    private List<Discount> discountList;
    private int discountTotal;
    /**资讯搜索结果*/
    private List<News> newsList;
    private int newsTotal;

    public SearchResult(){

    }

    /**
     * Reads the three totals before the three lists, the same order writeToParcel uses; each list
     * is read with its element class's loader.
     */
    private SearchResult(Parcel in) {
        serialTotal = in.readInt();
        discountTotal = in.readInt();
        newsTotal = in.readInt();
        serialList = in.readArrayList(Car.class.getClassLoader());
        discountList = in.readArrayList(Discount.class.getClassLoader());
        newsList = in.readArrayList(News.class.getClassLoader());
    }

    /**
     * Empties existing lists in place instead of dropping them, so a list obtained earlier from a
     * getter is emptied too; null lists stay null.
     */
    public void clear(){
        serialTotal = 0;
        discountTotal = 0;
        newsTotal = 0;

        if(serialList != null){
            serialList.clear();
        }

        if(discountList != null){
            discountList.clear();
        }

        if(newsList != null){
            newsList.clear();
        }
    }

    /**
     * Picks the first group with results: 0 for serials, else 1 for discounts, else 2, which is
     * also returned when news is empty. E.g. serialTotal 0, with discountTotal 3 and three
     * discounts in the list, gives 1.
     */
    public int getCurrentOrderIndex() {

        if(serialTotal > 0 && serialList != null && serialList.size() > 0){
            return 0;
        }

        if(discountTotal > 0 && discountList != null && discountList.size() > 0){
            return 1;
        }

        return 2;
    }

    public List<Discount> getDiscountList() {
        if(discountList == null){
            discountList = new ArrayList<>();
        }
        return discountList;
    }

    public int getDiscountTotal() {
        return discountTotal;
    }

    public List<News> getNewsList() {
        if(newsList == null){
            newsList = new ArrayList<>();
        }
        return newsList;
    }

    public int getNewsTotal() {
        return newsTotal;
    }

    public List<Car> getSerialList() {
        if(serialList == null){
            serialList = new ArrayList<>();
        }
        return serialList;
    }

    public int getSerialTotal() {
        return serialTotal;
    }

    /**
     * True when any one of the three groups has a positive total and a non-empty list; a positive
     * total with an empty list does not count.
     */
    public boolean isValidated(){
        return (serialTotal > 0 && serialList != null && serialList.size() > 0) ||
                (discountTotal > 0 && discountList != null && discountList.size() > 0) ||
                (newsTotal > 0 && newsList != null && newsList.size() > 0);
    }

    public void setDiscountList(List<Discount> discountList) {
        this.discountList = discountList;
    }

    public void setDiscountTotal(int discountTotal) {
        this.discountTotal = discountTotal;
    }

    public void setNewsList(List<News> newsList) {
        this.newsList = newsList;
    }

    public void setNewsTotal(int newsTotal) {
        this.newsTotal = newsTotal;
    }

    public void setSerialList(List<Car> serialList) {
        this.serialList = serialList;
    }

    public void setSerialTotal(int serialTotal) {
        this.serialTotal = serialTotal;
    }

    public static final Creator<SearchResult> CREATOR = new Creator<SearchResult>() {
        @Override
        public SearchResult createFromParcel(Parcel source) {
            return new SearchResult(source);
        }

        @Override
        public SearchResult[] newArray(int size) {
            return new SearchResult[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(serialTotal);
        dest.writeInt(discountTotal);
        dest.writeInt(newsTotal);
        dest.writeList(serialList);
        dest.writeList(discountList);
        dest.writeList(newsList);
    }
}
