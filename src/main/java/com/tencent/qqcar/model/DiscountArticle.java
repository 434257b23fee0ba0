/*
 * Carries one promotional article: id, title, body text, a list of discounted FavorableModel
 * entries, a large image, start and end times, and a dealer id plus the Dealer object. It flattens
 * into a Parcel for passing between Android components. The Parcel constructor reads the fields in
 * exactly the order writeToParcel writes them, with the times before the list and the list before
 * the image. That order differs from the declaration order, so both methods must change together.
 * String getters go through StringUtils.nullToEmpty, while the list and Dealer getters return the
 * stored references, which may be null.
 */
package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.qqcar.utils.StringUtils;

import java.util.ArrayList;

public class DiscountArticle implements Parcelable{

	//id
	private String sid;
	//标题
	private String title;
	//内容
	private String content;
	//优惠车型
	private ArrayList<FavorableModel> sellModel;
	//大图
	private String bigImage;
	//开始时间
	private String beginTime;
	//结束时间
	private String endTime;
	//经销商ID
	private String dealerId;
	//经销商信息
	private Dealer dealer;
	
	public String getSid() {
		return StringUtils.nullToEmpty(sid);
	}
	public void setSid(String sid) {
		this.sid = sid;
	}
	public String getTitle() {
		return StringUtils.nullToEmpty(title);
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getContent() {
		return StringUtils.nullToEmpty(content);
	}
	public void setContent(String content) {
		this.content = content;
	}
	
	/**
	 * Returns the stored list itself, so a caller that changes it changes this article.
	 */
	public ArrayList<FavorableModel> getSellModel() {
		return sellModel;
	}
	public void setSellModel(ArrayList<FavorableModel> sellModel) {
		this.sellModel = sellModel;
	}
	
	public String getBigImage() {
		return StringUtils.nullToEmpty(bigImage);
	}
	public void setBigImage(String bigImage) {
		this.bigImage = bigImage;
	}
	
	public String getBeginTime() {
		return StringUtils.nullToEmpty(beginTime);
	}
	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}
	
	public String getEndTime() {
		return StringUtils.nullToEmpty(endTime);
	}
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	
	public String getDealerId() {
		return StringUtils.nullToEmpty(dealerId);
	}
	public void setDealerId(String dealerId) {
		this.dealerId = dealerId;
	}
	
	public Dealer getDealer() {
		return dealer;
	}
	public void setDealer(Dealer dealer) {
		this.dealer = dealer;
	}
	public DiscountArticle(){}
	//parcelable
	private DiscountArticle(Parcel parcel){
		sid = parcel.readString();
		title = parcel.readString();
		content = parcel.readString();
		beginTime = parcel.readString();
		endTime = parcel.readString();
		// readArrayList rebuilds the list written by writeList, using FavorableModel's class
		// loader to resolve each element's class. A list written as null comes back as null.
		sellModel = parcel.readArrayList(FavorableModel.class.getClassLoader());
		bigImage = parcel.readString();
		dealerId = parcel.readString();
		// Dealer is read last because writeToParcel writes it last.
		dealer = parcel.readParcelable(Dealer.class.getClassLoader());
	}
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(sid);
		parcel.writeString(title);
		parcel.writeString(content);
		parcel.writeString(beginTime);
		parcel.writeString(endTime);
		// writeList writes each element with writeValue, so every element must be a type that
		// Parcel can write.
		parcel.writeList(sellModel);
		parcel.writeString(bigImage);
		parcel.writeString(dealerId);
		parcel.writeParcelable(dealer,flags);
	}

	public static final Parcelable.Creator<DiscountArticle> CREATOR = new Creator<DiscountArticle>() {

		@Override
		public DiscountArticle createFromParcel(Parcel source) {
			return parseParcel(source);
		}

		@Override
		public DiscountArticle[] newArray(int size) {
			return newTypedArray(size);
		}

		private DiscountArticle parseParcel(Parcel source) {
			return new DiscountArticle(source);
		}

		public DiscountArticle[] newTypedArray(int size) {
			return new DiscountArticle[size];
		}
	};
}
