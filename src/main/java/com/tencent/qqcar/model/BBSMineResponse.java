/*
 * Holds a user's profile data (nickname, avatar, verified car, identity, skill, points and counts)
 * together with that user's article list and a VerifyInfo, and copies it all through a Parcel.
 * Most string getters pass their field through StringUtils.safeString, while the three count
 * getters turn their int into text. writeToParcel and the parcel constructor share one field
 * order, from nick to verifyInfo, so a field added to one method must be added to the other at the
 * same position.
 */
package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.qqcar.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class BBSMineResponse implements Parcelable {

	private String nick;       //用户昵称
	private String face;       //用户头像
	private String verifySerialName;  //认证车型名称
	private int verifyCarStatus;  //车主是否认证
	private int identity ;     //身份
	private String skill;     //达人技能
	private int point;        //积分
	private int monthPoint;   //当月积分
	private int articleNum;   //文章数量
	private int commentNum;    //评论数量
	private int beAcceptNum;   //被采纳数
	private int listTotal;     //数据总数
	private List<BBSArticle> articleList; //文章列表
	/**
	 * Read as a flag by isMe, which is true only for the value 1. Any other number, including the
	 * default 0, means false.
	 */
	private int me; 
	private VerifyInfo verifyInfo; 
	
	public BBSMineResponse(){}
	
	protected BBSMineResponse(Parcel source){
		nick = source.readString();
		face = source.readString();
		verifySerialName = source.readString();
		verifyCarStatus = source.readInt();
		identity = source.readInt();
		skill = source.readString();
		point = source.readInt();
		monthPoint = source.readInt();
		articleNum = source.readInt();
		commentNum = source.readInt();
		beAcceptNum = source.readInt();
		listTotal = source.readInt();
		articleList = source.createTypedArrayList(BBSArticle.CREATOR);
		me = source.readInt();
		verifyInfo = source.readParcelable(VerifyInfo.class.getClassLoader());
	}
	
	public String getNick() {
		return StringUtils.safeString(nick);
	}
	
	public String getFace() {
		return StringUtils.safeString(face);
	}
	
	public String getVerifySerialName() {
		return StringUtils.safeString(verifySerialName);
	}
	
	public int getVerifyCarStatus() {
		return verifyCarStatus;
	}
	
	public int getIdentity() {
		return identity;
	}
	
	public String getSkill() {
		return StringUtils.safeString(skill);
	}
	
	public int getPoint() {
		return point;
	}
	
	public int getMonthPoint() {
		return monthPoint;
	}
	
	/**
	 * Returns the count as decimal text. For example, 12 becomes "12", and 0 gives "0" rather than
	 * an empty string.
	 */
	public String getArticleNum() {
		return Integer.toString(articleNum);
	}
	
	public String getCommentNum() {
		return Integer.toString(commentNum);
	}
	
	public String getBeAcceptNum() {
		return Integer.toString(beAcceptNum);
	}
	
	public int getListTotal() {
		return listTotal;
	}
	
	/**
	 * On the first call with no list, stores a new empty list, so later calls return that same
	 * object.
	 */
	public List<BBSArticle> getArticleList() {
		if(articleList == null){
			articleList = new ArrayList<BBSArticle>();
		}
		return articleList;
	}
	
	public boolean isMe() {
		return me == 1;
	}
	
	
	public void setVerifyInfo(VerifyInfo verifyInfo) {
		this.verifyInfo = verifyInfo;
	}
	
	public void setVerifyCarStatus(int verifyCarStatus) {
		this.verifyCarStatus = verifyCarStatus;
	}
	
	public VerifyInfo getVerifyInfo() {
		return verifyInfo;
	}
	
	public void setVerifySerialName(String s) {
		verifySerialName = s;
	}
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(nick);
		dest.writeString(face);
		dest.writeString(verifySerialName);
		dest.writeInt(verifyCarStatus);
		dest.writeInt(identity);
		dest.writeString(skill);
		dest.writeInt(point);
		dest.writeInt(monthPoint);
		dest.writeInt(articleNum);
		dest.writeInt(commentNum);
		dest.writeInt(beAcceptNum);
		dest.writeInt(listTotal);
		// A null list is written as a marker and comes back as null from createTypedArrayList;
		// getArticleList then replaces it with an empty list.
		dest.writeTypedList(articleList);
		dest.writeInt(me);
		dest.writeParcelable(verifyInfo, flags);
		
	}
	
	public static final Creator<BBSMineResponse> CREATOR = new Creator<BBSMineResponse>() {
		@Override
		public BBSMineResponse createFromParcel(Parcel source) {
			return new BBSMineResponse(source);
		}
		
		@Override
		public BBSMineResponse[] newArray(int size) {
			return new BBSMineResponse[size];
		}
	};

}
