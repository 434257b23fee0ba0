/*
 * Holds the parts of one used-car detail record (base listing, a related Car, merchant service,
 * owner, inspection report, a config URL and two image lists) and moves them through Android
 * Parcels. writeToParcel and the Parcel constructor must keep the same field order. focusImages is
 * never parceled, so it is rebuilt from images on the first getFocusImages call after unparceling.
 * List getters store an empty list when the field is null, so callers can add to the list they get
 * back.
 */
package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.tencent.qqcar.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class UCarInfo implements Parcelable {
    private Car newCar;
    private UsedCar base;
    private String configUrl;
    private List<Image> images;
    private List<Image> bodyImages;
    private MerchantService service;
    private UCarOwner owner;
    private UCarTestReport report;
    /**
     * Cache of URL strings derived from images; filled by getFocusImages and never written to a
     * Parcel.
     */
    private List<String> focusImages;

    public UCarInfo() {}

    /**
     * Reads fields in exactly the order writeToParcel writes them; each image list comes back as a
     * new list, or as null if null was written.
     */
    protected UCarInfo(Parcel in) {
        newCar = in.readParcelable(Car.class.getClassLoader());
        base = in.readParcelable(UsedCar.class.getClassLoader());
        configUrl = in.readString();
        service = in.readParcelable(MerchantService.class.getClassLoader());
        owner = in.readParcelable(UCarOwner.class.getClassLoader());
        report = in.readParcelable(UCarTestReport.class.getClassLoader());
        images = in.createTypedArrayList(Image.CREATOR);
        bodyImages = in.createTypedArrayList(Image.CREATOR);
    }

    public static final Creator<UCarInfo> CREATOR = new Creator<UCarInfo>() {
        @Override
        public UCarInfo createFromParcel(Parcel in) {
            return new UCarInfo(in);
        }

        @Override
        public UCarInfo[] newArray(int size) {
            return new UCarInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(newCar, flags);
        dest.writeParcelable(base, flags);
        dest.writeString(configUrl);
        dest.writeParcelable(service, flags);
        dest.writeParcelable(owner, flags);
        dest.writeParcelable(report, flags);
        dest.writeTypedList(images);
        dest.writeTypedList(bodyImages);
    }

    /**
     * Maps each ad to its picture string in list order; a null list gives an empty list rather
     * than null.
     */
    private List<String> getAdUrls(List<Ad> ads) {
        ArrayList<String> adUrls = new ArrayList<>();
        if (ads != null) {
            for (Ad ad : ads) {
                adUrls.add(ad.getAdPic());
            }
        }
        return adUrls;
    }

    public UsedCar getBase() {
        return base;
    }

    public List<Image> getBodyImages() {
        if (null == bodyImages) {
            bodyImages = new ArrayList<>();
        }
        return bodyImages;
    }

    public String getConfigUrl() {
        return StringUtils.safeString(configUrl);
    }

    /**
     * 获取聚焦图列表
     */
    public List<String> getFocusImages() {
        // Returns the cache only when it has entries, so an empty result is rebuilt on every call;
        // once filled, it is not refreshed if setImages later replaces images.
        if (focusImages != null && focusImages.size() > 0) {
            return focusImages;
        }

        focusImages = new ArrayList<>();
        if (images != null && images.size() > 0) {
            for (Image image : images) {
                // Skips null images and null or empty URLs, so images with URLs a, empty and b
                // give [a, b].
                if (image != null && !TextUtils.isEmpty(image.getUrl())) {
                    focusImages.add(image.getUrl());
                }
            }
        }

        return focusImages;
    }

    public List<Image> getImages() {
        if (null == images) {
            images = new ArrayList<>();
        }
        return images;
    }

    public Car getNewCar() {
        return newCar;
    }

    public UCarOwner getOwner() {
        return owner;
    }

    public UCarTestReport getReport() {
        return report;
    }

    public MerchantService getService() {
        return service;
    }

    /**
     * 验证二手车详情是否有效
     */
    public boolean isValid() {
        // Checks the raw fields, so an images list created empty by getImages still fails; owner,
        // service, newCar and configUrl are not checked.
        return null != base && base.isValid()
                && null != report && report.isValid()
                && null != images && images.size() > 0;
    }

    public void setBase(UsedCar base) {
        this.base = base;
    }

    public void setBodyImages(List<Image> bodyImages) {
        this.bodyImages = bodyImages;
    }

    public void setConfigUrl(String configUrl) {
        this.configUrl = configUrl;
    }

    public void setImages(List<Image> images) {
        this.images = images;
    }

    public void setNewCar(Car newCar) {
        this.newCar = newCar;
    }

    public void setOwner(UCarOwner owner) {
        this.owner = owner;
    }

    public void setReport(UCarTestReport report) {
        this.report = report;
    }

    public void setService(MerchantService service) {
        this.service = service;
    }
}
