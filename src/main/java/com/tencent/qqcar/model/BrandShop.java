/*
 * Describes one brand shop entry by id, logo, name and url, and copies the four strings through a
 * Parcel in the order brandId, brandPic, brandName, url. The getters run each field through
 * StringUtils.safeString, while isValid checks the raw fields.
 */
package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.tencent.qqcar.utils.StringUtils;

public class BrandShop implements Parcelable{

 private String brandId; //品牌id
 private String brandPic; //品牌logo
 private String brandName; //品牌名称
 private String url;  //品牌店Url 
 
 
 
public BrandShop() {
	super();
}

public String getBrandId() {
	return StringUtils.safeString(brandId);
}
public String getBrandPic() {
	return StringUtils.safeString(brandPic);
}
public String getBrandName() {
	return StringUtils.safeString(brandName);
}
public String getUrl() {
	return StringUtils.safeString(url);
}

public boolean isValid() {
	// True only when brandName and url are both non-null and non-empty. brandId and brandPic are
	// not checked, so a shop with no logo still counts as valid.
	return !TextUtils.isEmpty(brandName) && !TextUtils.isEmpty(url);
}

@Override
public int describeContents() {
	return 0;
}

@Override
public void writeToParcel(Parcel dest, int flags) {
	dest.writeString(brandId);
	dest.writeString(brandPic);
	dest.writeString(brandName);
	dest.writeString(url);
}



public static final Creator<BrandShop> CREATOR = new Creator<BrandShop>() {
    @Override
    public BrandShop createFromParcel(Parcel source) {
        return new BrandShop(source);
    }

    @Override
    public BrandShop[] newArray(int size) {
        return new BrandShop[size];
    }
};

  private BrandShop(Parcel source) {
	  brandId = source.readString();
	  brandPic = source.readString();
	  brandName = source.readString();
	  url = source.readString();
  }


}
