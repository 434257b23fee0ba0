/*
 * Keeps one car search record: a sequence number, the search parameters, the text of the chosen
 * conditions and a list of brands. writeToParcel writes the condition text, the brands, the
 * parameters and then the sequence number, which is not the declaration order, and the Parcel
 * constructor reads in that same written order.
 */
package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.qqcar.utils.StringUtils;

import java.util.ArrayList;

/**
 * 找车记录
 */

public class FindRecord implements Parcelable {
	private int serialNumber;  //当前搜索序号
	private FindCarRequestParam param; //当前搜索条件
	private String selectResultText;  //条件文本
	private ArrayList<Brand> brands;

	public static final Parcelable.Creator<FindRecord> CREATOR = new Parcelable.Creator<FindRecord>() {

		public FindRecord createFromParcel(Parcel source) {
			return new FindRecord(source);
		}

		public FindRecord[] newArray(int size) {
			return new FindRecord[size];
		}
	};

	public FindRecord() {
	}

	/**
	 * The read order is text, brands, param, serialNumber to match writeToParcel, not the order
	 * the fields are declared in.
	 */
	protected FindRecord(Parcel in) {
		this.selectResultText = in.readString();
		// Each brand is rebuilt by Brand.CREATOR; a null list comes back as null.
		this.brands = in.createTypedArrayList(Brand.CREATOR);
		// Uses FindCarRequestParam's class loader so the nested Parcelable can be found; a null
		// param comes back as null.
		this.param = in.readParcelable(FindCarRequestParam.class.getClassLoader());
		this.serialNumber = in.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(selectResultText);
		dest.writeTypedList(brands);
		dest.writeParcelable(param, flags);
		dest.writeInt(serialNumber);
	}

	/**
	 * Returns the stored list and param objects directly; callers that change them change this
	 * record.
	 */
	public ArrayList<Brand> getBrands() {
		return brands;
	}

	public FindCarRequestParam getParam() {
		return param;
	}

	public String getSelectResultText() {
		return StringUtils.nullToEmpty(selectResultText);
	}

	public int getSerialNumber() {
		return serialNumber;
	}

	public void setBrands( ArrayList<Brand> brands) {
		this.brands = brands;
	}

	public void setParam( FindCarRequestParam param) {
		this.param = param;
	}

	public void setSelectResultText(String selectResultText) {
		this.selectResultText = selectResultText;
	}

	public void setSerialNumber(int serialNumber) {
		this.serialNumber = serialNumber;
	}
}
