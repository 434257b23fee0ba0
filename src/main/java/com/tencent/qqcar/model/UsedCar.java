/*
 * Carries one used-car listing (identity, names, picture, prices, licensing, transmission,
 * mileage, displacement, emission standard, transfer count, three flags and three expiry strings)
 * and moves it through Parcels. String getters pass raw values through StringUtils.safeString,
 * while isValid and getInsuranceList read the raw fields. getInsuranceList gathers the expiry
 * strings and the transfer count into one list of display lines. UCarInfo.isValid depends on
 * isValid here, and UCarList holds pages of this type.
 */
package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.tencent.qqcar.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 闲置车基本信息
 */
public class UsedCar implements Parcelable{
    private String id;              //车源id
    private String name;            //车源名字
    private String serialName;      //车系名字
    private String pic;             //闲置车图片
    private String price;           //闲置车报价
    private String newPrice;
    private String licensed;        //是否上牌
    private String licensedCity;    //上牌地
    private String licensedDate;    //上牌时间
    private String transmission;    //变速箱类型
    private String mileage;         //已行驶路程
    private String displace;        //排量
    private String emission;        //排放标准
    /**
     * Kept as an int and parceled with writeInt; getInsuranceList turns it into a text entry, so 2
     * becomes "2次过户记录".
     */
    private int transferTimes;      //过户记录
    /**
     * These three flags are not parceled one by one; they are packed together into a boolean array
     * at the end of the parcel.
     */
    private boolean isValuable;     //超保值
    private boolean isUrgentSale;   //急售
    private boolean isQuasiNew;     //准新车
    private String transportTestExpire;             //年检到期时间
    private String compulsoryInsuranceExpire;
    private String commercialInsuranceExpire;

    /**
     * Reads the first thirteen strings, then transferTimes, then the three expiry strings, in the
     * order writeToParcel uses; the flags are read last.
     */
    protected UsedCar(Parcel in) {
        id = in.readString();
        name = in.readString();
        serialName = in.readString();
        pic = in.readString();
        price = in.readString();
        newPrice = in.readString();
        licensed = in.readString();
        licensedCity = in.readString();
        licensedDate = in.readString();
        transmission = in.readString();
        mileage = in.readString();
        displace = in.readString();
        emission = in.readString();
        transferTimes = in.readInt();
        transportTestExpire = in.readString();
        compulsoryInsuranceExpire = in.readString();
        commercialInsuranceExpire = in.readString();
        // readBooleanArray fills an array the caller supplies and needs its length to match the
        // written one, so this size and the writer's array must change together. Indices 0, 1 and
        // 2 map to isValuable, isUrgentSale and isQuasiNew.
        boolean[] boolArray = new boolean[3];
        in.readBooleanArray(boolArray);
        isValuable = boolArray[0];
        isUrgentSale = boolArray[1];
        isQuasiNew = boolArray[2];
    }

    public static final Creator<UsedCar> CREATOR = new Creator<UsedCar>() {
        @Override
        public UsedCar createFromParcel(Parcel in) {
            return new UsedCar(in);
        }

        @Override
        public UsedCar[] newArray(int size) {
            return new UsedCar[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(serialName);
        dest.writeString(pic);
        dest.writeString(price);
        dest.writeString(newPrice);
        dest.writeString(licensed);
        dest.writeString(licensedCity);
        dest.writeString(licensedDate);
        dest.writeString(transmission);
        dest.writeString(mileage);
        dest.writeString(displace);
        dest.writeString(emission);
        dest.writeInt(transferTimes);
        dest.writeString(transportTestExpire);
        dest.writeString(compulsoryInsuranceExpire);
        dest.writeString(commercialInsuranceExpire);
        // The order of this array fixes the indices the Parcel constructor reads back.
        boolean[] boolArray = new boolean[] {
                isValuable,
                isUrgentSale,
                isQuasiNew
        };
        dest.writeBooleanArray(boolArray);
    }

    public String getCommercialInsuranceExpire() {
        return StringUtils.safeString(commercialInsuranceExpire);
    }

    public String getCompulsoryInsuranceExpire() {
        return StringUtils.safeString(compulsoryInsuranceExpire);
    }

    public String getDisplace() {
        return StringUtils.safeString(displace);
    }

    public String getEmission() {
        return StringUtils.safeString(emission);
    }

    public String getId() {
        return StringUtils.safeString(id);
    }

    /**
     * Builds display lines in a fixed order: transportTestExpire, compulsoryInsuranceExpire and
     * commercialInsuranceExpire, each only if non-empty, then always the transfer count. The list
     * therefore has one to four entries; with only the compulsory date set and transferTimes 0, it
     * holds that date and "0次过户记录".
     */
    public List<String> getInsuranceList() {
        List<String> insuranceList = new ArrayList<String>();
        // The raw fields are checked, so null and empty strings are both skipped instead of adding
        // blank lines.
        if (!TextUtils.isEmpty(transportTestExpire)) {
            insuranceList.add(transportTestExpire);
        }
        if (!TextUtils.isEmpty(compulsoryInsuranceExpire)) {
            insuranceList.add(compulsoryInsuranceExpire);
        }
        if (!TextUtils.isEmpty(commercialInsuranceExpire)) {
            insuranceList.add(commercialInsuranceExpire);
        }
        // Added unconditionally, even for zero or negative counts, since transferTimes has no
        // range check.
        insuranceList.add(transferTimes + "次过户记录");
        return insuranceList;
    }

    public String getLicensed() {
        return StringUtils.safeString(licensed);
    }

    public String getLicensedCity() {
        return StringUtils.safeString(licensedCity);
    }

    public String getLicensedDate() {
        return StringUtils.safeString(licensedDate);
    }

    public String getMileage() {
        return StringUtils.safeString(mileage);
    }

    public String getName() {
        return StringUtils.safeString(name);
    }

    public String getNewPrice() {
        return StringUtils.safeString(newPrice);
    }

    public String getPic() {
        return StringUtils.safeString(pic);
    }

    public String getPrice() {
        return StringUtils.safeString(price);
    }

    public String getSerialName() {
        return StringUtils.safeString(serialName);
    }

    public int getTransferTimes() {
        return transferTimes;
    }

    public String getTransmission() {
        return StringUtils.safeString(transmission);
    }

    public String getTransportTestExpire() {
        return StringUtils.safeString(transportTestExpire);
    }

    /**
     * Flag getters return the fields directly; a UsedCar built from a Parcel gets them from the
     * trailing boolean array.
     */
    public boolean isQuasiNew() {
        return isQuasiNew;
    }

    public boolean isUrgentSale() {
        return isUrgentSale;
    }

    /**
     * Valid with a non-empty id and name; price, picture and every other field are ignored.
     * UCarInfo.isValid requires this check to pass.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(id) && !TextUtils.isEmpty(name);
    }

    public boolean isValuable() {
        return isValuable;
    }

    public void setCommercialInsuranceExpire(String commercialInsuranceExpire) {
        this.commercialInsuranceExpire = commercialInsuranceExpire;
    }

    public void setCompulsoryInsuranceExpire(String compulsoryInsuranceExpire) {
        this.compulsoryInsuranceExpire = compulsoryInsuranceExpire;
    }

    public void setDisplace(String displace) {
        this.displace = displace;
    }

    public void setEmission(String emission) {
        this.emission = emission;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsQuasiNew(boolean isQuasiNew) {
        this.isQuasiNew = isQuasiNew;
    }

    public void setIsUrgentSale(boolean isUrgentSale) {
        this.isUrgentSale = isUrgentSale;
    }

    public void setIsValuable(boolean isValuable) {
        this.isValuable = isValuable;
    }

    public void setLicensed(String licensed) {
        this.licensed = licensed;
    }

    public void setLicensedCity(String licensedCity) {
        this.licensedCity = licensedCity;
    }

    public void setLicensedDate(String licensedDate) {
        this.licensedDate = licensedDate;
    }

    public void setMileage(String mileage) {
        this.mileage = mileage;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNewPrice(String newPrice) {
        this.newPrice = newPrice;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setSerialName(String serialName) {
        this.serialName = serialName;
    }

    public void setTransferTimes(int transferTimes) {
        this.transferTimes = transferTimes;
    }

    public void setTransmission(String transmission) {
        this.transmission = transmission;
    }

    public void setTransportTestExpire(String transportTestExpire) {
        this.transportTestExpire = transportTestExpire;
    }
}
