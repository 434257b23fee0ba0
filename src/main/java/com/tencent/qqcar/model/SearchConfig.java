/*
 * Holds the filter options for a car search: a maximum price plus nine lists of ConditionItem, one
 * per condition group such as level, country, fuel and config. Each list getter creates and stores
 * an empty list when its field is null, so callers can add to the returned list and the change
 * stays in this object. isValid reads the fields directly and so never allocates; sortConfigs
 * reorders the config list in place. Parcel reading and writing use readArrayList and writeList in
 * one fixed order that both sides must keep.
 */
package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class SearchConfig implements Parcelable {
    /** 最大价格*/
    private int maxPrice;
    /** 级别*/
    private ArrayList<ConditionItem> level;
    /** 国别*/
    private ArrayList<ConditionItem> country;
    /** 变速箱*/
    private ArrayList<ConditionItem> transmission;
    /** 座位数*/
    private ArrayList<ConditionItem> seatnum;
    /** 排量*/
    private ArrayList<ConditionItem> displace;
    /** 燃油*/
    private ArrayList<ConditionItem> fuel;
    /** 进气方式*/
    private ArrayList<ConditionItem> inletway;
    private ArrayList<ConditionItem> driver;
    /** 配置*/
    private ArrayList<ConditionItem> config;

    public SearchConfig(){

    }

    private SearchConfig(Parcel in) {
        maxPrice = in.readInt();
        // readArrayList with ConditionItem's class loader rebuilds each list from what writeList
        // stored; the nine lists are read in the same order they are written, after maxPrice.
        level = in.readArrayList(ConditionItem.class.getClassLoader());
        country = in.readArrayList(ConditionItem.class.getClassLoader());
        transmission = in.readArrayList(ConditionItem.class.getClassLoader());
        seatnum = in.readArrayList(ConditionItem.class.getClassLoader());
        displace = in.readArrayList(ConditionItem.class.getClassLoader());
        fuel = in.readArrayList(ConditionItem.class.getClassLoader());
        inletway = in.readArrayList(ConditionItem.class.getClassLoader());
        driver = in.readArrayList(ConditionItem.class.getClassLoader());
        config = in.readArrayList(ConditionItem.class.getClassLoader());
    }

    public ArrayList<ConditionItem> getConfig() {
        // A null list, whether never set or set with setConfig(null), is replaced by a new empty
        // list that is kept, so later calls return the same instance.
        if(config == null){
            config = new ArrayList<>();
        }
        return config;
    }

    public ArrayList<ConditionItem> getCountry() {
        if(country == null){
            country = new ArrayList<>();
        }
        return country;
    }

    public ArrayList<ConditionItem> getDisplace() {
        if(displace == null){
            displace = new ArrayList<>();
        }
        return displace;
    }

    public ArrayList<ConditionItem> getDriver() {
        if(driver == null){
            driver = new ArrayList<>();
        }
        return driver;
    }

    public ArrayList<ConditionItem> getFuel() {
        if(fuel == null){
            fuel = new ArrayList<>();
        }
        return fuel;
    }

    public ArrayList<ConditionItem> getInletway() {
        if(inletway == null){
            inletway = new ArrayList<>();
        }
        return inletway;
    }

    public ArrayList<ConditionItem> getLevel() {
        if(level == null){
            level = new ArrayList<>();
        }
        return level;
    }

    public int getMaxPrice() {
        return maxPrice;
    }

    public ArrayList<ConditionItem> getSeatnum() {
        if(seatnum == null){
            seatnum = new ArrayList<>();
        }
        return seatnum;
    }

    public ArrayList<ConditionItem> getTransmission() {
        if(transmission == null){
            transmission = new ArrayList<>();
        }
        return transmission;
    }

    /**
     * Puts the config (配置) items in order of their ids, numerically where both ids are numbers.
     */
    public void sortConfigs() {
        // Sorts the list returned by getConfig, so a null config becomes an empty list first, and
        // the sort changes the stored list itself.
        Collections.sort(getConfig(), new Comparator<ConditionItem>() {
            @Override
            public int compare(ConditionItem lhs, ConditionItem rhs) {
                // A null id becomes the empty string, which Long.valueOf rejects, so such items
                // fall through to the text comparison, where "" orders before any other id.
                String l = lhs.getId() == null ? "" : lhs.getId();
                String r = rhs.getId() == null ? "" : rhs.getId();
                try {
                    // When both ids parse they are compared as numbers: "10" and "9" put 9 first.
                    // With "9" and "a" the parse fails and text order puts "9" first.
                    return Long.valueOf(l).compareTo(Long.valueOf(r));
                } catch (NumberFormatException e) {
                    return l.compareTo(r);
                }
            }
        });
    }

    /**
     * True when at least one of the nine lists is non-null and non-empty; maxPrice is not
     * considered, so a config holding only a price is invalid.
     */
    public boolean isValid(){
        return  (level != null && level.size() > 0) ||
                (country != null && country.size() > 0) ||
                (transmission != null && transmission.size() > 0) ||
                (seatnum != null && seatnum.size() > 0) ||
                (displace != null && displace.size() > 0) ||
                (fuel != null && fuel.size() > 0) ||
                (inletway != null && inletway.size() > 0) ||
                (driver != null && driver.size() > 0) ||
                (config != null && config.size() > 0);
    }

    public void setConfig(ArrayList<ConditionItem> config) {
        this.config = config;
    }

    public void setCountry(ArrayList<ConditionItem> country) {
        this.country = country;
    }

    public void setDisplace(ArrayList<ConditionItem> displace) {
        this.displace = displace;
    }

    public void setDriver(ArrayList<ConditionItem> driver) {
        this.driver = driver;
    }

    public void setFuel(ArrayList<ConditionItem> fuel) {
        this.fuel = fuel;
    }

    public void setInletway(ArrayList<ConditionItem> inletway) {
        this.inletway = inletway;
    }

    public void setLevel(ArrayList<ConditionItem> level) {
        this.level = level;
    }

    public void setMaxPrice(int maxPrice) {
        this.maxPrice = maxPrice;
    }

    public void setSeatnum(ArrayList<ConditionItem> seatnum) {
        this.seatnum = seatnum;
    }

    public void setTransmission(ArrayList<ConditionItem> transmission) {
        this.transmission = transmission;
    }

    public static final Creator<SearchConfig> CREATOR = new Creator<SearchConfig>() {
        @Override
        public SearchConfig createFromParcel(Parcel source) {
            return new SearchConfig(source);
        }

        @Override
        public SearchConfig[] newArray(int size) {
            return new SearchConfig[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // maxPrice goes first, then the lists in the order level, country, transmission, seatnum,
        // displace, fuel, inletway, driver, config, which the private constructor reads back.
        dest.writeInt(maxPrice);
        dest.writeList(level);
        dest.writeList(country);
        dest.writeList(transmission);
        dest.writeList(seatnum);
        dest.writeList(displace);
        dest.writeList(fuel);
        dest.writeList(inletway);
        dest.writeList(driver);
        dest.writeList(config);
    }
}
