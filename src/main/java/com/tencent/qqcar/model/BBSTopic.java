/*
 * Pairs a tag id with a tag name and a selection flag, with a Parcel round trip for the id and the
 * name. isSeleted is not written to the parcel, so a copy rebuilt by CREATOR starts unselected.
 * The getters pass the id and name through StringUtils.safeString.
 */
package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.qqcar.utils.StringUtils;

public class BBSTopic implements Parcelable {

	private String tagId;
	private String tagName;
	/**
	 * Defaults to false after every constructor, since none of them assigns it; setSeleted is the
	 * only place that changes it.
	 */
	private boolean isSeleted;	

	public BBSTopic(String tagId, String tagName) {
		this.tagId = tagId;
		this.tagName = tagName;
	}
	public String getTagId() {
		return StringUtils.safeString(tagId);
	}
	public String getTagName() {
		return StringUtils.safeString(tagName);
	}
	public boolean isSeleted() {
		return isSeleted;
	}
	public void setSeleted(boolean seleted) {
		isSeleted = seleted;
	}
	
	public void setTagId(String tagId) {
		this.tagId = tagId;
	}

	public void setTagName(String tagName) {
		this.tagName = tagName;
	}

	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(tagId);
		dest.writeString(tagName);
	}
	public static final Creator<BBSTopic> CREATOR = new Creator<BBSTopic>() {
		@Override
		public BBSTopic createFromParcel(Parcel source) {
			return new BBSTopic(source);
		}
		
		@Override
		public BBSTopic[] newArray(int size) {
			return new BBSTopic[size];
		}
	};

	
	protected BBSTopic(Parcel source) {
		tagId = source.readString();
		tagName = source.readString();
	}
	
	public BBSTopic() {}
}
