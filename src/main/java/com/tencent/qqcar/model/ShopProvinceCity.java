/*
 * Holds a province and a city, each as an id and a name, and carries them through Parcel in the
 * order cityid, cityname, provinceid, provinceName. isValid tests the raw fields with
 * TextUtils.isEmpty, while the getters pass them through StringUtils.nullToEmpty.
 */
package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.tencent.qqcar.utils.StringUtils;

/**
 * 省市
 */

public class ShopProvinceCity implements Parcelable {
    private String cityid;
    private String cityname;
    private String provinceid;
    /**
     * Note the mixed case: provinceName is camel case while cityid, cityname and provinceid are
     * all lower case, and each accessor follows its field's spelling.
     */
    private String provinceName;

    public ShopProvinceCity() {
    }

    protected ShopProvinceCity(Parcel in) {
        cityid = in.readString();
        cityname = in.readString();
        provinceid = in.readString();
        provinceName = in.readString();
    }

    public static final Creator<ShopProvinceCity> CREATOR = new Creator<ShopProvinceCity>() {
        @Override
        public ShopProvinceCity createFromParcel(Parcel in) {
            return new ShopProvinceCity(in);
        }

        @Override
        public ShopProvinceCity[] newArray(int size) {
            return new ShopProvinceCity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public String getCityid() {
        return StringUtils.nullToEmpty(cityid);
    }

    public String getCityname() {
        return StringUtils.nullToEmpty(cityname);
    }

    public String getProvinceName() {
        return StringUtils.nullToEmpty(provinceName);
    }

    public String getProvinceid() {
        return StringUtils.nullToEmpty(provinceid);
    }

    /**
     * All four fields must be non-empty. For example, a city picked with cityid "10" and cityname
     * set but provinceid null returns false. Both null and "" count as empty under
     * TextUtils.isEmpty.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(cityid) && !TextUtils.isEmpty(cityname)
                && !TextUtils.isEmpty(provinceid) && !TextUtils.isEmpty(provinceName);
    }

    public void setCityid(String cityid) {
        this.cityid = cityid;
    }

    public void setCityname(String cityname) {
        this.cityname = cityname;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public void setProvinceid(String provinceid) {
        this.provinceid = provinceid;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cityid);
        dest.writeString(cityname);
        dest.writeString(provinceid);
        dest.writeString(provinceName);
    }
}
