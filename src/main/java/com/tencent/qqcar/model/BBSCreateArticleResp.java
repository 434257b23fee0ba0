/*
 * Carries an article id and an h5Url string, with setters for both and a Parcel round trip.
 * writeToParcel writes articleId as an int and then h5Url, and the parcel constructor reads them
 * back in that same order, so the two methods must change together.
 */
package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BBSCreateArticleResp implements Parcelable {

	private int articleId;
	private String h5Url;
	
	public int getArticleId() {
		return articleId;
	}
	public String getH5Url() {
		return h5Url;
	}
	public void setArticleId(int articleId) {
		this.articleId = articleId;
	}
	public void setH5Url(String h5Url) {
		this.h5Url = h5Url;
	}
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
		dest.writeInt(articleId);
		dest.writeString(h5Url);
	}
	public static final Creator<BBSCreateArticleResp> CREATOR = new Creator<BBSCreateArticleResp>() {
		
		@Override
		public BBSCreateArticleResp createFromParcel(Parcel source) {
			return new BBSCreateArticleResp(source);
		}

		@Override
		public BBSCreateArticleResp[] newArray(int size) {
			return new BBSCreateArticleResp[size];
		}
	};
	
	protected BBSCreateArticleResp(Parcel parcel) {
		articleId = parcel.readInt();
		h5Url = parcel.readString();
	}
	
	/**
	 * Leaves articleId at 0 and h5Url null until the setters run.
	 */
	public BBSCreateArticleResp() {
		
	}
	
	
}
