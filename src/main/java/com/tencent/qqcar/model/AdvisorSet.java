/*
 * Groups a named list of advisors with a picture string and passes them through Parcels. The list
 * getter replaces null with a stored empty list, and the string getters go through
 * StringUtils.safeString.
 */
package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.qqcar.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 顾问列表
 */
public class AdvisorSet implements Parcelable {
    public static final Creator<AdvisorSet> CREATOR = new AdvisorSetCreator();
    private String pic;
    private String name;
    private List<Advisor> list;

    /**
     * Reads name before pic to match writeToParcel, not the field declaration order, and then
     * reads the advisor list.
     */
    AdvisorSet(Parcel in) {
        name = in.readString();
        pic = in.readString();
        list = in.readArrayList(Advisor.class.getClassLoader());
    }

    /**
     * The argument order is name, pic, list, and all three are assigned through the setters.
     */
    public AdvisorSet(String name, String pic, List<Advisor> list) {
        setName(name);
        setList(list);
        setPic(pic);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public List<Advisor> getList() {
        if (null == list) list = new ArrayList<Advisor>();
        return list;
    }

    public String getName() {
        return StringUtils.safeString(name);
    }

    public String getPic() {
        return StringUtils.safeString(pic);
    }

    public void setList(List<Advisor> list) {
        this.list = list;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(pic);
        dest.writeList(list);
    }
}
