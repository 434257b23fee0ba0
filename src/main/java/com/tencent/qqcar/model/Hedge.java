/*
 * Holds a float ratio and a link, parcels them as the ratio followed by the url, and reports
 * through isValid whether the pair is fit to use.
 */
package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.tencent.qqcar.utils.StringUtils;

public class Hedge implements Parcelable {

	private float ratio;

	private String url;

	/**
	 * newArray and createFromParcel just forward to createArray and parseParcel, which allocate
	 * the array and call the Parcel constructor.
	 */
	public static final Parcelable.Creator<Hedge> CREATOR = new Parcelable.Creator<Hedge>() {
		@Override
		public Hedge[] newArray(int size) {
			return createArray(size);
		}

		@Override
		public Hedge createFromParcel(Parcel source) {
			return parseParcel(source);
		}

		public Hedge[] createArray(int size) {
			return new Hedge[size];
		}

		public Hedge parseParcel(Parcel parcel) {
			return new Hedge(parcel);
		}
	};

	public Hedge() {

	}

	protected Hedge(Parcel in) {
		this.ratio = in.readFloat();
		this.url = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeFloat(this.ratio);
		dest.writeString(this.url);
	}

	public float getRatio() {
		return ratio;
	}

	public String getUrl() {
		return StringUtils.nullToEmpty( url);
	}

	/**
	 * Needs both a ratio from 0 to 5 inclusive and a url that TextUtils.isEmpty does not reject.
	 * For example, ratio 5.0 with a link passes, 5.1 fails, and a NaN ratio fails because both
	 * comparisons are false; the default ratio 0 still passes once a url is set.
	 */
	public boolean isValid(){
	    if(ratio >= 0 && ratio <= 5 && !TextUtils.isEmpty(url)){
	        return true;
	    }
	    return false;
	}

	public void setRatio(float ratio) {
		this.ratio = ratio;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
