/*
 * Holds one advisor's profile and service figures and moves them between components as a
 * Parcelable. Parcel reading and writing share one fixed order of eleven values. serialList and
 * isCommented are not in that order, so after a round trip serialList is null and isCommented is
 * false. String getters route each field through StringUtils.safeString. getSerialList creates and
 * keeps an empty list on first access, so callers can add to it in place.
 */
package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.qqcar.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 顾问
 */
public class Advisor implements Parcelable {

    /**
     * Android looks up this public static field by the exact name CREATOR when reading an Advisor
     * back, so its name and modifiers must stay as they are.
     */
    public static final Creator<Advisor> CREATOR = new AdvisorCreator();
    private int serviceNumber;
    /**
     * Set only through setSaveTime; initAdvisor does not copy it, though it is parceled.
     */
    private long saveTime;
    private String id;
    private String headUrl;//头像
    private String name;
    private String dealerName;
    private String phone;
    private String sids;//顾问负责车系id
    private String snames;//顾问负责车系名称
    private float rating;
    private int ranking;
    /**
     * Neither parceled nor copied by initAdvisor; it stays null until it is set or first read
     * through getSerialList.
     */
    private List<Car> serialList;
    private boolean isCommented;//是否评论过
    /**
     * Reads values in exactly the order writeToParcel writes them: seven strings from id to
     * snames, then rating, ranking, serviceNumber and saveTime. Reordering either side shifts
     * every later value into the wrong field.
     */
    Advisor(Parcel in) {
        id = in.readString();
        headUrl = in.readString();
        name = in.readString();
        dealerName = in.readString();
        phone = in.readString();
        sids = in.readString();
        snames = in.readString();
        rating = in.readFloat();
        ranking = in.readInt();
        serviceNumber = in.readInt();
        saveTime = in.readLong();
    }

    /**
     * Sets only the four display fields; id, the counts and rating keep their default null or
     * zero.
     */
    public Advisor(String headUrl, String name, String dealerName, String phone) {
        this.headUrl = headUrl;
        this.name = name;
        this.dealerName = dealerName;
        this.phone = phone;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getDealerName() {
        return StringUtils.safeString(dealerName);
    }

    public String getHeadUrl() {
        return StringUtils.safeString(headUrl);
    }

    public String getId() {
        return StringUtils.safeString(id);
    }

    public String getName() {
        return StringUtils.safeString(name);
    }

    public String getPhone() {
        return StringUtils.safeString(phone);
    }

    public int getRanking() {
        return ranking;
    }

    public float getRating() {
        return rating;
    }

    public long getSaveTime() {
        return saveTime;
    }

    /**
     * Replaces a null list with a new empty one and stores it, so repeated calls return the same
     * list and changes made through it persist.
     */
    public List<Car> getSerialList() {
        if (null == serialList) {
            serialList = new ArrayList<Car>();
        }
        return serialList;
    }

    public int getServiceNumber() {
        return serviceNumber;
    }

    public String getSids() {
        return StringUtils.safeString(sids);
    }

    public String getSnames() {
        return StringUtils.safeString(snames);
    }

    /**
     * Copies eight fields from another advisor through its getters, so the copied strings have
     * passed through safeString. sids, snames, saveTime, serialList and isCommented on this object
     * stay unchanged. A null argument leaves this object untouched.
     */
    public void initAdvisor(Advisor advisor) {
        if (null == advisor) return;
        setId(advisor.getId());
        setHeadUrl(advisor.getHeadUrl());
        setName(advisor.getName());
        setDealerName(advisor.getDealerName());
        setPhone(advisor.getPhone());
        setRating(advisor.getRating());
        setRanking(advisor.getRanking());
        setServiceNumber(advisor.getServiceNumber());
    }

    public boolean isCommented() {
        return isCommented;
    }

    public void setCommented(boolean isCommented) {
        this.isCommented = isCommented;
    }

    public void setDealerName(String dealerName) {
        this.dealerName = dealerName;
    }

    public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}

	public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }


    public void setRanking(int ranking) {
        this.ranking = ranking;
    }

    public void setRating(float rating) {
        this.rating = rating;
    }

    public void setSaveTime(long saveTime) {
        this.saveTime = saveTime;
    }

    public void setSerialList(List<Car> serialList) {
        this.serialList = serialList;
    }

    public void setServiceNumber(int serviceNumber) {
        this.serviceNumber = serviceNumber;
    }

    public void setSids(String sids) {
        this.sids = sids;
    }

    public void setSnames(String snames) {
        this.snames = snames;
    }

    /**
     * Writes eleven values in the order the Parcel constructor reads them and skips serialList and
     * isCommented.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(headUrl);
        dest.writeString(name);
        dest.writeString(dealerName);
        dest.writeString(phone);
        dest.writeString(sids);
        dest.writeString(snames);
        dest.writeFloat(rating);
        dest.writeInt(ranking);
        dest.writeInt(serviceNumber);
        dest.writeLong(saveTime);
    }
}
