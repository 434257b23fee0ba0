/*
 * Describes one streamer with ten string fields plus an int flag, all carried through a Parcel.
 * The string getters pass their fields through StringUtils.nullToEmpty. attention is the only
 * field with a setter, so it is the one value callers change after the object is built. isValid
 * needs only uploaderId, and isAttentioned turns the int flag into a boolean.
 */
package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.tencent.qqcar.utils.StringUtils;

public class LiveAnchor implements Parcelable {
    private String uploaderId;   // 直播主id  (pvid)
    private String vuid;		  // 腾讯视频vuid
    private String uploaderUin;  // 直播主腾讯号uin
    private String anchorName;   // 直播主昵称
    private String picAnchorUrl; // 直播主头像url
    private String popularity;   // 主播热度
    private String fansCount;    // 粉丝数
    private String watchersCount; // 观看人数
    private String startsCount;   // 星数
    private String lastLiveTime;  // 上次直播时间
    private int attention;        // 是否关注该主播

    public LiveAnchor() {
    }

    /**
     * The ten strings are read first and the int last, mirroring writeToParcel; the int must stay
     * last on both sides, or every value after a moved one would be misread.
     */
    protected LiveAnchor(Parcel in) {
        uploaderId = in.readString();
        vuid = in.readString();
        uploaderUin = in.readString();
        anchorName = in.readString();
        picAnchorUrl = in.readString();
        popularity = in.readString();
        fansCount = in.readString();
        watchersCount = in.readString();
        startsCount = in.readString();
        lastLiveTime = in.readString();
        attention = in.readInt();
    }

    public static final Creator<LiveAnchor> CREATOR = new Creator<LiveAnchor>() {
        @Override
        public LiveAnchor createFromParcel(Parcel in) {
            return new LiveAnchor(in);
        }

        @Override
        public LiveAnchor[] newArray(int size) {
            return new LiveAnchor[size];
        }
    };

    public String getAnchorName() {
        return StringUtils.nullToEmpty(anchorName);
    }

    public int getAttention() {
        return attention;
    }

    public String getFansCount() {
        return StringUtils.nullToEmpty(fansCount);
    }

    public String getLastLiveTime() {
        return StringUtils.nullToEmpty(lastLiveTime);
    }

    public String getPicAnchorUrl() {
        return StringUtils.nullToEmpty(picAnchorUrl);
    }

    public String getPopularity() {
        return StringUtils.nullToEmpty(popularity);
    }

    public String getStartsCount() {
        return StringUtils.nullToEmpty(startsCount);
    }

    public String getUploaderId() {
        return StringUtils.nullToEmpty(uploaderId);
    }

    public String getUploaderUin() {
        return StringUtils.nullToEmpty(uploaderUin);
    }

    public String getVuid() {
        return StringUtils.nullToEmpty(vuid);
    }

    public String getWatchersCount() {
        return StringUtils.nullToEmpty(watchersCount);
    }

    /**
     * Only the value 1 counts as followed; 0, 2 or -1 all give false, so any other value passed to
     * setAttention reads as not followed.
     */
    public boolean isAttentioned() {
        return attention == 1;
    }

    /**
     * No other field is checked; an anchor with uploaderId set and everything else empty is still
     * valid.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(uploaderId);
    }

    public void setAttention(int attention) {
        this.attention = attention;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * attention goes last with writeInt, after all the strings, to match the read order in the
     * Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uploaderId);
        dest.writeString(vuid);
        dest.writeString(uploaderUin);
        dest.writeString(anchorName);
        dest.writeString(picAnchorUrl);
        dest.writeString(popularity);
        dest.writeString(fansCount);
        dest.writeString(watchersCount);
        dest.writeString(startsCount);
        dest.writeString(lastLiveTime);
        dest.writeInt(attention);
    }
}
