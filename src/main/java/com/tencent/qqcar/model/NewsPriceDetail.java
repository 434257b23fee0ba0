/*
 * Aggregates one price article: twelve string fields for ids, links, times, text and brand and
 * serial names, plus a list of NewsPriceCarModel entries, a list of NewsDetailItem content blocks
 * and one NewsPriceSeller. Writing and reading go through a Parcel in one fixed order, with the
 * nested lists and the seller handed to their own CREATOR or class loader. String getters pass
 * through StringUtils.safeString, while the list and seller getters return the stored reference as
 * is.
 */
package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.qqcar.utils.StringUtils;

import java.util.ArrayList;

public class NewsPriceDetail implements Parcelable{

    private String id;

    private String surl;

    private String url;

    private String shareUrl;

    private String beginTime;

    private String endTime;

    private String title;

    private String summary;

    private String serialid;

    private String brandid;

    private String serialname;

    private String brandname;

    /**
     * Rebuilt through NewsPriceCarModel.CREATOR when unparcelled. The getter returns this same
     * list object, so changes a caller makes to it show up in this instance.
     */
    private ArrayList<NewsPriceCarModel> modelList;

    private ArrayList<NewsDetailItem> content;

    /**
     * Written with writeParcelable, which records the class name before the data, so reading it
     * back needs the class loader passed in the Parcel constructor.
     */
    private NewsPriceSeller seller;

    public NewsPriceDetail() {
    }

    /**
     * Field order here must mirror writeToParcel: twelve strings, then the model list, the content
     * list and the seller. A mismatch would put strings in the wrong fields or make the typed-list
     * reads consume the wrong bytes.
     */
    protected NewsPriceDetail(Parcel in) {
        id = in.readString();
        surl = in.readString();
        url = in.readString();
        shareUrl = in.readString();
        beginTime = in.readString();
        endTime = in.readString();
        title = in.readString();
        summary = in.readString();
        serialid = in.readString();
        brandid = in.readString();
        serialname = in.readString();
        brandname = in.readString();
        // createTypedArrayList gives back null when a null list was written, so modelList and
        // content can come out of a Parcel as null.
        modelList = in.createTypedArrayList(NewsPriceCarModel.CREATOR);
        content = in.createTypedArrayList(NewsDetailItem.CREATOR);
        // The class loader comes from NewsPriceSeller so the framework can resolve the class name
        // that writeParcelable stored.
        seller = in.readParcelable(NewsPriceSeller.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(surl);
        dest.writeString(url);
        dest.writeString(shareUrl);
        dest.writeString(beginTime);
        dest.writeString(endTime);
        dest.writeString(title);
        dest.writeString(summary);
        dest.writeString(serialid);
        dest.writeString(brandid);
        dest.writeString(serialname);
        dest.writeString(brandname);
        dest.writeTypedList(modelList);
        dest.writeTypedList(content);
        // flags are handed on to the seller's own writeToParcel.
        dest.writeParcelable(seller, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<NewsPriceDetail> CREATOR = new Creator<NewsPriceDetail>() {
        @Override
        public NewsPriceDetail createFromParcel(Parcel in) {
            return new NewsPriceDetail(in);
        }

        @Override
        public NewsPriceDetail[] newArray(int size) {
            return new NewsPriceDetail[size];
        }
    };

    public String getBeginTime() {
        return StringUtils.safeString(beginTime);
    }

    public String getBrandid() {
        return StringUtils.safeString(brandid);
    }

    public String getBrandname() {
        return StringUtils.safeString(brandname);
    }

    /**
     * Unlike the string getters, returns the raw reference with no null guard, so callers must
     * check for null before iterating.
     */
    public ArrayList<NewsDetailItem> getContent() {
        return content;
    }

    public String getEndTime() {
        return StringUtils.safeString(endTime);
    }

    public String getId() {
        return StringUtils.safeString(id);
    }

    public ArrayList<NewsPriceCarModel> getModelList() {
        return modelList;
    }

    public NewsPriceSeller getSeller() {
        return seller;
    }

    public String getSerialid() {
        return StringUtils.safeString(serialid);
    }

    public String getSerialname() {
        return StringUtils.safeString(serialname);
    }

    public String getShareUrl() {
        return StringUtils.safeString(shareUrl);
    }

    public String getSummary() {
        return StringUtils.safeString(summary);
    }

    public String getSurl() {
        return StringUtils.safeString(surl);
    }

    public String getTitle() {
        return StringUtils.safeString(title);
    }

    public String getUrl() {
        return StringUtils.safeString(url);
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public void setBrandid(String brandid) {
        this.brandid = brandid;
    }

    public void setBrandname(String brandname) {
        this.brandname = brandname;
    }

    public void setContent(ArrayList<NewsDetailItem> content) {
        this.content = content;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setModelList(ArrayList<NewsPriceCarModel> modelList) {
        this.modelList = modelList;
    }

    public void setSeller(NewsPriceSeller seller) {
        this.seller = seller;
    }

    public void setSerialid(String serialid) {
        this.serialid = serialid;
    }

    public void setSerialname(String serialname) {
        this.serialname = serialname;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setSurl(String surl) {
        this.surl = surl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
