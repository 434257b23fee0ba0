/*
 * Describes a video or live-stream entry and travels between Android components as a Parcelable.
 * It carries ids, titles, picture strings, status, view and reservation counts, category data and
 * a padding value. Three public constructors build it either empty or with category data. The
 * protected Parcel constructor, used by CREATOR, restores all 21 written fields in writeToParcel's
 * order. String getters go through StringUtils.safeString and numeric getters return raw values;
 * apart from padding, fields are set only by construction or unparcelling.
 */
package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.qqcar.utils.StringUtils;

public class VideoItem implements Parcelable {

    /**
     * Android uses this static CREATOR to rebuild instances; both overrides delegate to the helper
     * methods, which call the protected Parcel constructor.
     */
    public static final Creator<VideoItem> CREATOR = new Creator<VideoItem>() {

        @Override
        public VideoItem createFromParcel(Parcel source) {
            return readFromParcel(source);
        }

        @Override
        public VideoItem[] newArray(int size) {
            return newVideoItemArray(size);
        }

        public VideoItem readFromParcel(Parcel in) {
            return new VideoItem(in);
        }

        public VideoItem[] newVideoItemArray(int size) {
            return new VideoItem[size];
        }

    };

    private String activityPic;

    private String anchorName;// 主播名称

    private String categoryId;
    private String categoryName;

    private String id;
    private String live_vid;
    private String pic;
    private String serialPic;
    private String sharePic;
    /**
     * status drives isLiving, where 0 means living, and is parcelled as an int right after title.
     */
    private int status;
    private String streamRatio;

    private String stream_id;

    private String targetid;

    private long time;

    private String title;

    private String vid;// videoId

    private int watchNumber;

    private int order;// 是否预约：1为可预约，2为已预约

    private int orderNum;// 预约人数

    private String picAnchorUrl; // 主播头像

    private int padding;

    public VideoItem() {
        super();
    }

    /**
     * Sets only categoryId; categoryName and every other field keep Java defaults, which are null
     * for strings and 0 for numbers.
     */
    public VideoItem(String categoryId) {
        super();
        this.categoryId = categoryId;
    }

    public VideoItem(String categoryId, String categoryName) {
        super();
        this.categoryId = categoryId;
        this.categoryName = categoryName;
    }

    /**
     * Every read is positional, so it must mirror writeToParcel exactly. If the order changed on
     * one side, for example, watchNumber would take the int written for a different field.
     */
    protected VideoItem(Parcel in) {
        id = in.readString();
        live_vid = in.readString();
        title = in.readString();
        status = in.readInt();
        pic = in.readString();
        sharePic = in.readString();
        vid = in.readString();
        watchNumber = in.readInt();
        time = in.readLong();
        serialPic = in.readString();
        activityPic = in.readString();
        targetid = in.readString();
        stream_id = in.readString();
        streamRatio = in.readString();
        order = in.readInt();
        orderNum = in.readInt();
        anchorName = in.readString();
        picAnchorUrl = in.readString();
        categoryId = in.readString();
        categoryName = in.readString();
        padding = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getActivityPic() {
        return StringUtils.safeString(activityPic);
    }

    public String getAnchorName() {
        return StringUtils.safeString(anchorName);
    }

    public String getCategoryId() {
        return StringUtils.safeString(categoryId);
    }

    public String getCategoryName() {
        return StringUtils.safeString(categoryName);
    }

    public String getId() {
        return StringUtils.safeString(id);
    }

    public String getLive_vid() {
        return StringUtils.safeString(live_vid);
    }

    public int getOrder() {
        return order;
    }

    public int getOrderNum() {
        return orderNum;
    }

    public int getPadding() {
        return padding;
    }

    public String getPic() {
        return StringUtils.safeString(pic);
    }

    public String getPicAnchorUrl() {
        return StringUtils.safeString(picAnchorUrl);
    }

    public String getSerialPic() {
        return StringUtils.safeString(serialPic);
    }

    public String getSharePic() {
        return StringUtils.safeString(sharePic);
    }

    public int getStatus() {
        return status;
    }

    public String getStreamRatio() {
        return StringUtils.safeString(streamRatio);
    }

    public String getStream_id() {
        return StringUtils.safeString(stream_id);
    }

    public String getTargetid() {
        return StringUtils.safeString(targetid);
    }

    public long getTime() {
        return time;
    }

    public String getTitle() {
        return StringUtils.safeString(title);
    }

    public String getVid() {
        return StringUtils.safeString(vid);
    }

    public int getWatchNumber() {
        return watchNumber;
    }

    /**
     * True only when status is 0. Because 0 is also the default, a VideoItem built with any public
     * constructor reports true here.
     */
    public boolean isLiving() {
        return status == 0;
    }

    public void setPadding(int padding) {
        this.padding = padding;

    }

    /**
     * Writes 21 values, interleaving string, int and long writes and ending with padding.
     * Appending a new field after padding here and in the Parcel constructor leaves existing
     * positions unchanged.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(live_vid);
        dest.writeString(title);
        dest.writeInt(status);
        dest.writeString(pic);
        dest.writeString(sharePic);
        dest.writeString(vid);
        dest.writeInt(watchNumber);
        dest.writeLong(time);
        dest.writeString(serialPic);
        dest.writeString(activityPic);
        dest.writeString(targetid);
        dest.writeString(stream_id);
        dest.writeString(streamRatio);
        dest.writeInt(order);
        dest.writeInt(orderNum);
        dest.writeString(anchorName);
        dest.writeString(picAnchorUrl);
        dest.writeString(categoryId);
        dest.writeString(categoryName);
        dest.writeInt(padding);
    }

}
