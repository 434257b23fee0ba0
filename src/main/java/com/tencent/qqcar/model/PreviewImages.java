/*
 * PreviewImages is a Parcelable group of four optional PreviewImage entries: appearance, interior,
 * other and explain. isValid tells whether there is anything to show, and writeToParcel and the
 * Parcel constructor move the four entries in one fixed order.
 */
package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PreviewImages implements Parcelable{
	private PreviewImage appearance; // 外观图
	private PreviewImage interior; // 内饰图
	private PreviewImage other; // 其他图
	private PreviewImage explain; // 参数图

	public PreviewImages(){}

	/**
	 * Each entry is read with PreviewImage's class loader in the order appearance, interior,
	 * other, explain, matching writeToParcel; a null entry reads back as null.
	 */
	PreviewImages(Parcel p) {
		appearance = p.readParcelable(PreviewImage.class.getClassLoader());
		interior = p.readParcelable(PreviewImage.class.getClassLoader());
		other = p.readParcelable(PreviewImage.class.getClassLoader());
		explain = p.readParcelable(PreviewImage.class.getClassLoader());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public PreviewImage getAppearance() {
		return appearance;
	}

	public PreviewImage getExplain() {
		return explain;
	}

	public PreviewImage getInterior() {
		return interior;
	}

	public PreviewImage getOther() {
		return other;
	}

	/**
	 * True when at least one entry is non-null with a positive total. For example, with all
	 * entries null except interior, whose total is 3, the result is true; if every total is 0, it
	 * is false.
	 */
	public boolean isValid() {
		return (appearance != null && appearance.getTotal() > 0) || (interior != null && interior.getTotal() > 0)
				|| (other != null && other.getTotal() > 0) || (explain != null && explain.getTotal() > 0);
	}

	public void setAppearance(PreviewImage appearance) {
		this.appearance = appearance;
	}

	public void setExplain(PreviewImage explain) {
		this.explain = explain;
	}

	public void setInterior(PreviewImage interior) {
		this.interior = interior;
	}

	public void setOther(PreviewImage other) {
		this.other = other;
	}

	@Override
	public void writeToParcel(Parcel p, int flags) {
		p.writeParcelable(appearance, flags);
		p.writeParcelable(interior, flags);
		p.writeParcelable(other, flags);
		p.writeParcelable(explain, flags);
	}

	public static final Parcelable.Creator<PreviewImages> CREATOR = new PreviewImagesCreator();
}
