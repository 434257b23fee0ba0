/*
 * Describes a merchant's service offer: logo, phone, price, price description and a list of
 * service items. Its only constructor reads from a Parcel, after which the setters can change
 * fields. isValid decides whether the offer holds enough data, and the items getter substitutes a
 * stored empty list when none is present.
 */
package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.tencent.qqcar.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class MerchantService implements Parcelable {

    private String serviceLogo;
    private String servicePhone;
    private String servicePrice;
    private String servicePriceDesc;
    private List<String> serviceItems;

    protected MerchantService(Parcel in) {
        // The five fields are read in the order writeToParcel writes them, with the item list last
        // on both sides.
        serviceLogo = in.readString();
        servicePhone = in.readString();
        servicePrice = in.readString();
        servicePriceDesc = in.readString();
        serviceItems = in.createStringArrayList();
    }

    public static final Creator<MerchantService> CREATOR = new Creator<MerchantService>() {
        @Override
        public MerchantService createFromParcel(Parcel in) {
            return new MerchantService(in);
        }

        @Override
        public MerchantService[] newArray(int size) {
            return new MerchantService[size];
        }
    };

    public List<String> getServiceItems() {
        // Replaces a null list with a stored empty one, so callers never get null. isValid still
        // rejects that list because its size is 0.
        if (null == serviceItems) {
            serviceItems = new ArrayList<String>();
        }
        return serviceItems;
    }

    public String getServiceLogo() {
        return StringUtils.safeString(serviceLogo);
    }

    public String getServicePhone() {
        return StringUtils.safeString(servicePhone);
    }

    public String getServicePrice() {
        return StringUtils.safeString(servicePrice);
    }

    public String getServicePriceDesc() {
        return StringUtils.safeString(servicePriceDesc);
    }

    public void setServiceItems(List<String> serviceItems) {
        this.serviceItems = serviceItems;
    }

    public void setServiceLogo(String serviceLogo) {
        this.serviceLogo = serviceLogo;
    }

    public void setServicePhone(String servicePhone) {
        this.servicePhone = servicePhone;
    }

    public void setServicePrice(String servicePrice) {
        this.servicePrice = servicePrice;
    }

    public void setServicePriceDesc(String servicePriceDesc) {
        this.servicePriceDesc = servicePriceDesc;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(serviceLogo);
        dest.writeString(servicePhone);
        dest.writeString(servicePrice);
        dest.writeString(servicePriceDesc);
        dest.writeStringList(serviceItems);
    }

    public boolean isValid() {
        // Requires a non-empty phone, price and price description and at least one item; the logo
        // is not checked. For example, a null price gives false even when every other field is
        // filled, because TextUtils.isEmpty treats null as empty.
        return !TextUtils.isEmpty(servicePhone) && !TextUtils.isEmpty(servicePrice)
                && !TextUtils.isEmpty(servicePriceDesc) && serviceItems != null && serviceItems.size() > 0 ;
    }
}
