/*
 * Parcelable holder for an ad: its picture, target URL, title and share fields. Validity depends
 * only on the target URL, and sharing needs both a share title and a share URL.
 */
package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.tencent.qqcar.utils.StringUtils;

public class Ad implements Parcelable{
	private String adPic;
	private String adUrl;
	private String adSharePic;
	private String adShareTitle;
	private String adShareContent;
	private String adShareUrl;
	private String adTitle;

	public Ad(){}

	/**
	 * Fields not passed in stay null until a setter fills them.
	 */
	public Ad(String adUrl, String adSharePic, String adPic){
		this.adUrl = adUrl;
		this.adSharePic = adSharePic;
		this.adPic = adPic;
	}

	public Ad(String adUrl){
		this.adUrl = adUrl;
	}

	public String getAdPic() {
		// All getters except getAdShareUrl go through StringUtils.nullToEmpty; getAdShareUrl
		// returns the field exactly as stored.
		return StringUtils.nullToEmpty(adPic);
	}
	
	public String getAdShareContent() {
		return StringUtils.nullToEmpty(adShareContent);
	}
	
	public String getAdSharePic() {
		return StringUtils.nullToEmpty(adSharePic);
	}

	public String getAdShareTitle() {
		return StringUtils.nullToEmpty(adShareTitle);
	}
	
	public String getAdShareUrl() {
		return adShareUrl;
	}

	public String getAdTitle() {
		return StringUtils.nullToEmpty(adTitle);
	}

	public String getAdUrl() {
		return StringUtils.nullToEmpty(adUrl);
	}
	
	/**
	 * Needs both a share title and a share URL to be non-empty; the share picture and share
	 * content are not checked. For example, a title with an empty URL gives false.
	 */
	public boolean canShareable(){
		return !TextUtils.isEmpty(adShareTitle) && !TextUtils.isEmpty(adShareUrl);
	}

	/**
	 * Checks the raw field, not the getter, so both null and "" count as invalid.
	 */
	public boolean isValid() {
		return !TextUtils.isEmpty(adUrl);
	}

	public void setAdPic(String adPic) {
		this.adPic = adPic;
	}

	public void setAdShareContent(String adShareContent) {
		this.adShareContent = adShareContent;
	}

	public void setAdSharePic(String adSharePic) {
		this.adSharePic = adSharePic;
	}

	public void setAdShareTitle(String adShareTitle) {
		this.adShareTitle = adShareTitle;
	}

	public void setAdShareUrl(String adShareUrl) {
		this.adShareUrl = adShareUrl;
	}
	public void setAdTitle(String adTitle) {
		this.adTitle = adTitle;
	}

	public void setAdUrl(String adUrl) {
		this.adUrl = adUrl;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.adPic);
		dest.writeString(this.adUrl);
		dest.writeString(this.adSharePic);
		dest.writeString(this.adShareTitle);
		dest.writeString(this.adShareContent);
		dest.writeString(this.adShareUrl);
		dest.writeString(this.adTitle);
	}

	/**
	 * Reached only through CREATOR; the reads follow writeToParcel one for one.
	 */
	protected Ad(Parcel in) {
		this.adPic = in.readString();
		this.adUrl = in.readString();
		this.adSharePic = in.readString();
		this.adShareTitle = in.readString();
		this.adShareContent = in.readString();
		this.adShareUrl = in.readString();
		this.adTitle = in.readString();
	}

	public static final Creator<Ad> CREATOR = new Creator<Ad>() {
		public Ad createFromParcel(Parcel source) {
			return new Ad(source);
		}

		public Ad[] newArray(int size) {
			return new Ad[size];
		}
	};
}
