/*
 * Combines the used-car home data (banner ads, three UsedCar lists, an evaluation Ad, level and
 * price conditions, and hot brands) and parcels it. Seven list fields are written as typed lists,
 * with the single evaluation Ad written as a Parcelable between them, and the Parcel constructor
 * reads them back in that exact order. List getters substitute and keep an empty ArrayList for
 * null. isLegal reads the raw fields and requires non-empty level, price and hotBrand.
 */
package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 二手车首页组合模型
 */
public class UCarHomeModel implements Parcelable {
    /**
     * 二手车banner
     */
    private List<Ad> banner;

    /**
     * 最新车源list
     */
    private List<UsedCar> newestList;

    /**
     * 今日推荐车源list
     */
    private List<UsedCar> todayRecmd;

    /**
     * 优质车源list
     */
    private List<UsedCar> qualityRecmd;

    /**
     * 免费评估banner
     */
    private Ad evaluation;

    /**
     * 找车列表级别条件
     */
    private List<ConditionItem> level;

    /**
     * 找车列表价格条件
     */
    private List<ConditionItem> price;

    /**
     * 品牌list
     */
    private List<Brand> hotBrand;

    /**
     * Each createTypedArrayList uses the element type's CREATOR. A list written as null comes back
     * null, and the getters cover that case.
     */
    protected UCarHomeModel(Parcel in) {
        banner = in.createTypedArrayList(Ad.CREATOR);
        newestList = in.createTypedArrayList(UsedCar.CREATOR);
        todayRecmd = in.createTypedArrayList(UsedCar.CREATOR);
        qualityRecmd = in.createTypedArrayList(UsedCar.CREATOR);
        // evaluation sits between the UsedCar lists and the conditions on both sides; moving it on
        // one side misaligns every later read.
        evaluation = in.readParcelable(Ad.class.getClassLoader());
        level = in.createTypedArrayList(ConditionItem.CREATOR);
        price = in.createTypedArrayList(ConditionItem.CREATOR);
        hotBrand = in.createTypedArrayList(Brand.CREATOR);
    }

    public static final Creator<UCarHomeModel> CREATOR = new Creator<UCarHomeModel>() {
        @Override
        public UCarHomeModel createFromParcel(Parcel in) {
            return new UCarHomeModel(in);
        }

        @Override
        public UCarHomeModel[] newArray(int size) {
            return new UCarHomeModel[size];
        }
    };

    /**
     * Creates and keeps an empty list on first null access; every other list getter here does the
     * same.
     */
    public List<Ad> getBanner() {
        if (banner == null) {
            banner = new ArrayList<>();
        }
        return banner;
    }

    /**
     * Unlike the list getters, returns the field as is, so it may be null when no evaluation was
     * set or parceled.
     */
    public Ad getEvaluation() {
        return evaluation;
    }

    public List<Brand> getHotBrand() {
        if (hotBrand == null) {
            hotBrand = new ArrayList<>();
        }
        return hotBrand;
    }

    public List<ConditionItem> getLevel() {
        if (level == null) {
            level = new ArrayList<>();
        }
        return level;
    }

    public List<UsedCar> getNewestList() {
        if (newestList == null) {
            newestList = new ArrayList<>();
        }
        return newestList;
    }

    public List<ConditionItem> getPrice() {
        if (price == null) {
            price = new ArrayList<>();
        }
        return price;
    }

    public List<UsedCar> getQualityRecmd() {
        if (qualityRecmd == null) {
            qualityRecmd = new ArrayList<>();
        }
        return qualityRecmd;
    }

    public List<UsedCar> getTodayRecmd() {
        if (todayRecmd == null) {
            todayRecmd = new ArrayList<>();
        }
        return todayRecmd;
    }

    /**
     * All three of level, price and hotBrand need at least one item; banner, evaluation and the
     * UsedCar lists are not checked. Example: 3 levels, 5 prices and an empty hotBrand give false.
     */
    public boolean isLegal() {
        return (level != null && level.size() > 0) && (price != null && price.size() > 0) && (hotBrand != null && hotBrand.size() > 0);
    }

    public void setBanner(List<Ad> banner) {
        this.banner = banner;
    }

    public void setEvaluation(Ad evaluation) {
        this.evaluation = evaluation;
    }

    public void setHotBrand(List<Brand> hotBrand) {
        this.hotBrand = hotBrand;
    }

    public void setLevel(List<ConditionItem> level) {
        this.level = level;
    }

    public void setNewestList(List<UsedCar> newestList) {
        this.newestList = newestList;
    }

    public void setPrice(List<ConditionItem> price) {
        this.price = price;
    }

    public void setQualityRecmd(List<UsedCar> qualityRecmd) {
        this.qualityRecmd = qualityRecmd;
    }

    public void setTodayRecmd(List<UsedCar> todayRecmd) {
        this.todayRecmd = todayRecmd;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here defines the Parcel layout the constructor expects.
        dest.writeTypedList(banner);
        dest.writeTypedList(newestList);
        dest.writeTypedList(todayRecmd);
        dest.writeTypedList(qualityRecmd);
        dest.writeParcelable(evaluation, flags);
        dest.writeTypedList(level);
        dest.writeTypedList(price);
        dest.writeTypedList(hotBrand);
    }
}
