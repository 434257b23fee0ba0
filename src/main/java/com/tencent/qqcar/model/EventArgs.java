/*
 * Carries a business event id plus an optional Properties map of details, and moves both through
 * an Android Parcel. writeToParcel writes the id string and then the map, and the Parcel
 * constructor reads them back in that same order, so the two must change together.
 */
package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.qqcar.utils.StringUtils;

import java.util.Properties;

/**
 * business event arguments
 */
public class EventArgs implements Parcelable {
	public static final Creator<EventArgs> CREATOR = new Creator<EventArgs>() {

		@Override
		public EventArgs[] newArray(int size) {
			return createArray(size);
		}

		@Override
		public EventArgs createFromParcel(Parcel source) {
			return parseParcel(source);
		}

		public EventArgs[] createArray(int size) {
			return new EventArgs[size];
		}

		public EventArgs parseParcel(Parcel parcel) {
			return new EventArgs(parcel);
		}
	};

	private String eventID;
	private Properties properties;//detail info

	/**
	 * Leaves properties null; the map only exists once setProperties is called or the object is
	 * rebuilt from a Parcel.
	 */
	public EventArgs(String eventID) {
		this.eventID = eventID;
	}

	protected EventArgs(Parcel in) {
		this.eventID = in.readString();
		// A fresh Properties is always filled here, so an unparcelled instance never has a null
		// map, unlike one made with the String constructor.
		Properties properties = new Properties();
		in.readMap(properties, String.class.getClassLoader());
		this.properties = properties;
	}

	public String getEventID() {
		// The raw field can still be null; only the returned value goes through
		// StringUtils.nullToEmpty.
		return StringUtils.nullToEmpty(eventID);
	}

	public Properties getProperties() {
		return properties;
	}

	public void setEventID(String eventID) {
		this.eventID = eventID;
	}

	public void setProperties(Properties properties) {
		this.properties = properties;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(eventID);
		dest.writeMap(properties);
	}
}
