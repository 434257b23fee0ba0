/*
 * Bundles one advisor detail reply: the advisor, its dealer, a brand list and a comment list, each
 * of them Parcelable. isLegal accepts a reply only when both objects are present and the advisor
 * id is not empty. The list getters turn a missing list into a stored empty one.
 */
package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 顾问信息返回体
 */
public class AdvisorDetailResp implements Parcelable {
    public static final Creator<AdvisorDetailResp> CREATOR = new AdvisorDetailRespCreator();
    private Advisor info;
    private Dealer dealer;
    private List<Brand> brands;
    private List<AdvisorComment> comments;

    /**
     * Nested objects are read with their own class loaders in write order. A null written by
     * writeParcelable or writeList comes back as null, and the list getters then replace it.
     */
    AdvisorDetailResp(Parcel in) {
        info = in.readParcelable(Advisor.class.getClassLoader());
        dealer = in.readParcelable(Dealer.class.getClassLoader());
        brands = in.readArrayList(Brand.class.getClassLoader());
        comments = in.readArrayList(AdvisorComment.class.getClassLoader());
    }


    @Override
    public int describeContents() {
        return 0;
    }


    public List<Brand> getBrands() {
        if (null == brands) {
            brands = new ArrayList<Brand>();
        }
        return brands;
    }

    public List<AdvisorComment> getComments() {
        if (null == comments) {
            comments = new ArrayList<AdvisorComment>();
        }
        return comments;
    }

    public Dealer getDealer() {
        return dealer;
    }

    public Advisor getInfo() {
        return info;
    }

    /**
     * True only when info and dealer are both present and info has a non-empty id; for example, a
     * reply whose advisor id is empty fails even when it has a dealer.
     */
    public boolean isLegal() {
        return null != info && null != dealer && !TextUtils.isEmpty(info.getId());
    }

    public void setBrands(List<Brand> brands) {
        this.brands = brands;
    }

    public void setComments(List<AdvisorComment> comments) {
        this.comments = comments;
    }

    public void setDealer(Dealer dealer) {
        this.dealer = dealer;
    }

    public void setInfo(Advisor info) {
        this.info = info;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable accepts null, so a reply without info or dealer can still be parceled;
        // isLegal then rejects it after reading.
        dest.writeParcelable(info, flags);
        dest.writeParcelable(dealer, flags);
        dest.writeList(brands);
        dest.writeList(comments);
    }
}
