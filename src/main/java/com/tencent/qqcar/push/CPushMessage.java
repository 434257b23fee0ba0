/*
 * A push message built from a JSON payload, which can be passed between components as a Parcelable
 * or a Serializable. buildFromString reads the "aps" object: an optional badge and sound, and a
 * required "alert" holding body, houseid and url. It returns null if any of these is missing or
 * the JSON is bad. Equality and hashing cover all six fields.
 */
package com.tencent.qqcar.push;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class CPushMessage implements Serializable, Parcelable{
	private static final long serialVersionUID = -8816592806835215573L;
	/**
	 * Rebuilds a message with the private constructor, which reads the fields in the same order
	 * writeToParcel writes them.
	 */
	public static final Parcelable.Creator<CPushMessage> CREATOR = new Parcelable.Creator<CPushMessage>() {
		
		@Override
		public CPushMessage[] newArray(int size) {
			return new CPushMessage[size];
		}
		
		@Override
		public CPushMessage createFromParcel(Parcel source) {
			
			return new CPushMessage(source);
		}
	};
	
	public String sound;
	public int badge;
	public String body;
	public String house_id;
	public String msg_id;
	public String url;
	
	@Override
	public int hashCode() {
		
		// Null fields become the text "null"; equal messages give the same joined string, so their
		// hash codes match.
		return (sound+badge+body+house_id+msg_id+url).hashCode();
	}
	
	@Override
	public boolean equals(Object o) {
		boolean isEqual = false;
		
		if (o!=null){
			CPushMessage msg = (CPushMessage)o;
			isEqual = badge == msg.badge && same(sound, msg.sound) && same(body, msg.body)
					&& same(house_id, msg.house_id) && same(msg_id, msg.msg_id) && same(url, msg.url);
		}
		
		return isEqual;
	}
	
	/**
	 * Null-safe: two nulls count as the same.
	 */
	private static boolean same(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}
	
	public String printString(){
		String printString=" msg sound:"+sound;
		printString+=" msg badge:" + badge;
		printString+=" msg body:"+body;
		printString+=" msg house_id:"+house_id;
		printString+=" msg msg_id:"+msg_id;
		printString+=" msg url:" + url;
		
		return printString;
	}
	
	public static CPushMessage buildFromString(String payload){
		
		CPushMessage msg = new CPushMessage();
		// 解析推送字符串
		try {
			
			JSONObject jsonObject = new JSONObject(payload);
			if (jsonObject.has("aps")){
				
				JSONObject aps = jsonObject.getJSONObject("aps");
				if (aps.has("badge")){
					msg.badge = aps.getInt("badge");
				}
				
				if (aps.has("sound")){
					msg.sound = aps.getString("sound");
				}
				
				// For {"aps":{"badge":2,"alert":{"body":"b","houseid":"7","url":"u"}}}, badge is
				// 2, sound stays null and msg_id becomes "7". If body, houseid or url is missing,
				// getString throws and the catch returns null.
				if (aps.has("alert")){
					JSONObject alert = aps.getJSONObject("alert");
					msg.body = alert.getString("body");
					msg.house_id = alert.getString("houseid");
					msg.url = alert.getString("url");
					msg.msg_id = msg.house_id;
				}
				else{
					msg = null;
				}
			}
			else{
				msg = null;
			}
		} catch (JSONException e) {
			msg = null;
			e.printStackTrace();
		}
	
		return msg;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order here must match the private constructor's reads, or the fields are read back
		// shifted.
		dest.writeString(sound);
		dest.writeInt(badge);
		dest.writeString(body);
		dest.writeString(house_id);
		dest.writeString(msg_id);
		dest.writeString(url);
	}
	
	public CPushMessage() {
		
	}
	
	private CPushMessage(Parcel source){
		sound = source.readString();
		badge = source.readInt();
		body = source.readString();
		house_id = source.readString();
		msg_id = source.readString();
		url = source.readString();
	}
}
