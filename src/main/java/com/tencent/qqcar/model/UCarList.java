/*
 * One page of UsedCar entries plus a separate total count, parceled as an int followed by a list.
 */
package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class UCarList implements Parcelable{
	private int total;
	private ArrayList<UsedCar> data;

	/**
	 * Used by CREATOR; readArrayList uses the UsedCar class loader to rebuild the elements that
	 * writeList stored.
	 */
	private UCarList(Parcel in) {
		total = in.readInt();
		data = in.readArrayList(UsedCar.class.getClassLoader());
	}

	public static final Creator<UCarList> CREATOR = new Creator<UCarList>() {
		@Override
		public UCarList createFromParcel(Parcel in) {
			return new UCarList(in);
		}

		@Override
		public UCarList[] newArray(int size) {
			return new UCarList[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(total);
		dest.writeList(data);
	}

	public ArrayList<UsedCar> getData() {
		// Stores a new empty list when data is null, so callers always get a list they can add to
		// and keep.
		if (null == data) {
			data = new ArrayList<>();
		}
		return data;
	}

	public int getTotal() {
		return total;
	}

	public void setData(ArrayList<UsedCar> data) {
		this.data = data;
	}

	public void setTotal(int total) {
		this.total = total;
	}
}
