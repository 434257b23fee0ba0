/*
 * Holds four BBSBuyCarHelpItem values (price, level, situation and keyword) and copies them
 * through an Android Parcel. writeToParcel and the parcel constructor must use the same order,
 * price, level, situation, keyword, because each readParcelable call takes the next value from the
 * stream.
 */
package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BBSBuyCarHelpModel implements Parcelable{
	/**
	 * No setters exist here, so these package-private fields are filled by the parcel constructor
	 * or by code in the same package. Each one may be null, and the getters return it unchanged.
	 */
	BBSBuyCarHelpItem price,level,situation,keyword;
	@Override
	public int describeContents() {
		return 0;
	}
	
	public BBSBuyCarHelpItem getKeyword() {
		return keyword;
	}

	public BBSBuyCarHelpItem getLevel() {
		return level;
	}

	public BBSBuyCarHelpItem getPrice() {
		return price;
	}

	public BBSBuyCarHelpItem getSituation() {
		return situation;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(price, flags);
		dest.writeParcelable(level, flags);
		dest.writeParcelable(situation, flags);
		dest.writeParcelable(keyword, flags);
	}
	
	public static final Creator<BBSBuyCarHelpModel> CREATOR=new Creator<BBSBuyCarHelpModel>() {

		@Override
		public BBSBuyCarHelpModel createFromParcel(Parcel source) {
			return new BBSBuyCarHelpModel(source);
		}

		@Override
		public BBSBuyCarHelpModel[] newArray(int size) {
			return new BBSBuyCarHelpModel[size];
		}
	};
	
	protected BBSBuyCarHelpModel(Parcel parcel)
	{
		price=parcel.readParcelable(BBSBuyCarHelpItem.class.getClassLoader());
		level=parcel.readParcelable(BBSBuyCarHelpItem.class.getClassLoader());
		situation=parcel.readParcelable(BBSBuyCarHelpItem.class.getClassLoader());
		keyword=parcel.readParcelable(BBSBuyCarHelpItem.class.getClassLoader());
	}
	public BBSBuyCarHelpModel()
	{
		
	}
	
}
