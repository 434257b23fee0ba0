/*
 * One message notice with type, title, text, sender nickname and face, article title, picture,
 * link, creation time and icon. Every string getter passes its field through
 * StringUtils.safeString, and the object can be written to and rebuilt from a Parcel.
 */
package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.qqcar.utils.StringUtils;

public class MsgItem implements Parcelable{

    String mid;
    String noticeType;
    String title;
    String textContent;
    String nick;
    String face;
    String articleTitle;
    String pic;
    String directUrl;
    long createTime;
    String icon;

    public MsgItem() {
    }

    protected MsgItem(Parcel in) {
        // Eleven values are read in declaration order: ten strings, with the long createTime as
        // the tenth value. writeToParcel uses the same order. Any change to one side must be made
        // to the other, or later values shift into the wrong fields.
        mid = in.readString();
        noticeType = in.readString();
        title = in.readString();
        textContent = in.readString();
        nick = in.readString();
        face = in.readString();
        articleTitle = in.readString();
        pic = in.readString();
        directUrl = in.readString();
        createTime = in.readLong();
        icon = in.readString();
    }

    public static final Creator<MsgItem> CREATOR = new Creator<MsgItem>() {
        @Override
        public MsgItem createFromParcel(Parcel in) {
            return new MsgItem(in);
        }

        @Override
        public MsgItem[] newArray(int size) {
            return new MsgItem[size];
        }
    };

    public String getArticleTitle() {
        return StringUtils.safeString(articleTitle);
    }

    public long getCreateTime() {
        // createTime is returned as stored; this class does not define its unit.
        return createTime;
    }

    public String getDirectUrl() {
        return StringUtils.safeString(directUrl);
    }

    public String getFace() {
        return StringUtils.safeString(face);
    }

    public String getIcon() {
        return StringUtils.safeString(icon);
    }

    public String getMid() {
        return StringUtils.safeString(mid);
    }

    public String getNick() {
        return StringUtils.safeString(nick);
    }

    public String getNoticeType() {
        return StringUtils.safeString(noticeType);
    }

    public String getPic() {
        return StringUtils.safeString(pic);
    }

    public String getTextContent() {
        return StringUtils.safeString(textContent);
    }

    public String getTitle() {
        return StringUtils.safeString(title);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mid);
        dest.writeString(noticeType);
        dest.writeString(title);
        dest.writeString(textContent);
        dest.writeString(nick);
        dest.writeString(face);
        dest.writeString(articleTitle);
        dest.writeString(pic);
        dest.writeString(directUrl);
        // Written as a long to match readLong in the constructor. Writing an int here would
        // misalign the icon string on read.
        dest.writeLong(createTime);
        dest.writeString(icon);
    }
}
