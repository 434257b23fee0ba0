/*
 * Represents a live broadcast or its replay and is parcelled between Android components. It holds
 * ids, titles, pictures, stream and video ids, status, reservation and watch counts, share data
 * and a list of LiveAct activities. CREATOR rebuilds objects through the private Parcel
 * constructor, which reads 23 values in writeToParcel's order. initVideoLive fills this object
 * from another one only when that one passes isLiveVideoValid, filtering share info and activities
 * along the way. The boolean checks derive display states from status, order, attention and
 * streamRatio.
 */
package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.tencent.qqcar.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class VideoLive implements Parcelable {

    public static final Creator<VideoLive> CREATOR = new Creator<VideoLive>() {

        @Override
        public VideoLive createFromParcel(Parcel source) {
            return readFromParcel(source);
        }

        @Override
        public VideoLive[] newArray(int size) {
            return newVideoLiveArray(size);
        }

        private VideoLive readFromParcel(Parcel in) {
            return new VideoLive(in);
        }

        public VideoLive[] newVideoLiveArray(int size) {
            return new VideoLive[size];
        }

    };

    private String activityPic;

    /**
     * isFirst, date and startTime are left out of writeToParcel and initVideoLive, so they stay
     * only on the instance that set them; after a Parcel round trip they are false or null.
     */
    private transient boolean isFirst;

    private String anchorName;// 主播名称
    private transient String date;

    private String id;
    private List<LiveAct> liveActivity;
    private int likeNumber;
    private String pic;

    private String serialPic;
    private Ad shareInfo;
    private int status;
    private String streamRatio;// 图片宽高比

    private String stream_id;
    private transient String startTime;
    private String targetid;
    private long time;

    private String timeStr;
    private String title;

    private String url;
    private String vid;
    private int watchNumber;

    /**
     * Starts at -1, so a fresh object is neither ordered (2) nor unordered (1) until a value is
     * set or unparcelled.
     */
    private int order = -1;// 预约状态：1为未预约，2为已预约

    private int orderNum = 0;// 预约人数

    private String picAnchorUrl; // 主播头像

    private String uploaderId;

    private int attention;

    public VideoLive() {
        super();
    }

    /**
     * Private, so outside code gets parcelled instances only through CREATOR; each read must line
     * up with the write at the same position in writeToParcel.
     */
    private VideoLive(Parcel in) {
        id = in.readString();
        targetid = in.readString();
        title = in.readString();
        pic = in.readString();
        serialPic = in.readString();
        url = in.readString();
        status = in.readInt();
        order = in.readInt();
        orderNum = in.readInt();
        time = in.readLong();
        timeStr = in.readString();
        stream_id = in.readString();
        watchNumber = in.readInt();
        vid = in.readString();
        likeNumber = in.readInt();
        // shareInfo and liveActivity need explicit class loaders so their Parcelable contents can
        // be instantiated while reading.
        shareInfo = in.readParcelable(Ad.class.getClassLoader());
        liveActivity = in.readArrayList(LiveAct.class.getClassLoader());
        activityPic = in.readString();
        streamRatio = in.readString();
        anchorName = in.readString();
        picAnchorUrl = in.readString();
        uploaderId = in.readString();
        attention = in.readInt();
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

    public String getDate() {
        return StringUtils.safeString(date);
    }

    public String getId() {
        return StringUtils.safeString(id);
    }

    public int getLikeNumber() {
        return likeNumber;
    }

    /**
     * Creates and stores an empty list when none exists, so callers can add to the returned list
     * and see the additions on this object.
     */
    public List<LiveAct> getLiveActivity() {
        if (liveActivity == null) {
            liveActivity = new ArrayList<LiveAct>();
        }
        return liveActivity;
    }

    public int getOrder() {
        return order;
    }

    public int getOrderNum() {
        return orderNum;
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

    public Ad getShareInfo() {
        return shareInfo;
    }

    public String getStartTime() {
        return StringUtils.safeString(startTime);
    }

    public int getStatus() {
        return status;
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

    public String getTimeStr() {
        return StringUtils.safeString(timeStr);
    }

    public String getTitle() {
        return StringUtils.safeString(title);
    }

    public String getUploaderId() {
        return StringUtils.safeString(uploaderId);
    }

    public String getUrl() {
        return StringUtils.safeString(url);
    }

    public String getVid() {
        return StringUtils.safeString(vid);
    }

    public int getWatchNumber() {
        return watchNumber;
    }

    /**
     * 校验通过后，从另一个对象复制属性
     */
    public void initVideoLive(VideoLive model) {
        // A null or invalid source leaves this object untouched, so no field is partially copied.
        if (model == null) {
            return;
        }
        if (!model.isLiveVideoValid()) {
            return;
        }
        // Copies these fields straight across, replacing what this object held even with null or
        // empty values.
        this.id = model.id;
        this.targetid = model.targetid;
        this.title = model.title;
        this.pic = model.pic;
        this.serialPic = model.serialPic;
        this.url = model.url;
        this.status = model.status;
        this.order = model.order;
        this.orderNum = model.orderNum;
        this.time = model.time;
        this.timeStr = model.timeStr;
        this.stream_id = model.stream_id;
        this.watchNumber = model.watchNumber;
        this.vid = model.vid;
        this.likeNumber = model.likeNumber;
        this.streamRatio = model.streamRatio;
        this.anchorName = model.anchorName;
        this.picAnchorUrl = model.picAnchorUrl;
        this.uploaderId = model.uploaderId;
        this.attention = model.attention;

        // shareInfo is replaced only when the source has one whose getAdShareUrl is non-empty;
        // otherwise this object keeps its own.
        if (model.shareInfo != null && !TextUtils.isEmpty(model.shareInfo.getAdShareUrl())) {
            this.shareInfo = model.shareInfo;
        }

        this.activityPic = model.activityPic;
        // liveActivity is rebuilt only from a non-empty source list, keeping just the non-null
        // entries whose isValid passes. With three source entries, one null and one invalid, the
        // new list holds one. A null or empty source list leaves the current list in place, while
        // an all-invalid source yields an empty list.
        if (model.liveActivity != null && model.liveActivity.size() > 0) {
            this.liveActivity = new ArrayList<LiveAct>();
            for (LiveAct liveAct : model.liveActivity) {
                if (liveAct != null && liveAct.isValid()) {
                    this.liveActivity.add(liveAct);
                }
            }
        }
    }

    /**
     * Only attention == 1 gives true; the default 0 and any other value give false.
     */
    public boolean isAttentioned() {
        return attention == 1;
    }

    public boolean isCommentValid() {
        return !TextUtils.isEmpty(id) && !TextUtils.isEmpty(targetid);
    }

    public boolean isFirst() {
        return isFirst;
    }

    /**
     * Needs a non-empty id plus one of these: status 0 with a stream_id, any other status with a
     * vid, or status 1 or 3 regardless of ids. With id set, status 0 and no stream_id gives false;
     * status 1 and no vid gives true; status 2 without a vid gives false.
     */
    public boolean isLiveVideoValid() {
        boolean validStream = status == 0 && !TextUtils.isEmpty(stream_id);// 直播，存在stream_id
        boolean validVid = status != 0 && !TextUtils.isEmpty(vid);// 非直播，存在vid
        return !TextUtils.isEmpty(id) // id存在
                && (validStream // stream_id存在
                || validVid // vid存在
                || status == 3 // status=3
                || status == 1);// status=1
    }

    /**
     * 是否正在直播
     *
     * @return
     */
    public boolean isLiving() {
        return status == 0;
    }

    /**
     * 是否已经预约
     *
     * @return
     */
    public boolean isOrdered() {
        return order == 2;
    }

    /**
     * True when the float parsed from streamRatio is below 1; a parsed 0.75 counts as portrait,
     * while 1.0 does not.
     */
    public boolean isPortrait() {
        return StringUtils.parseFloat(streamRatio) < 1;
    }

    /**
     * Needs a non-null shareInfo and then leaves the decision to its canShareable.
     */
    public boolean isShareable() {
        return shareInfo != null && shareInfo.canShareable();
    }

    public boolean isUnOrder() {
        return order == 1;
    }

    /**
     * Checks only id, while isCommentValid also needs targetid and isLiveVideoValid adds the
     * stream, vid and status rule.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(id);
    }

    public void setAttention(int attention) {
        this.attention = attention;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsFirst(boolean isFirst) {
        this.isFirst = isFirst;
    }

    public void setLikeNumber(int likeNumber) {
        this.likeNumber = likeNumber;
    }

    public void setOrder(int order) {
        this.order = order;

    }

    public void setOrderNum(int orderNum) {
        this.orderNum = orderNum;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setShareInfo(Ad shareInfo) {
        this.shareInfo = shareInfo;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setStatus(int status) {
        this.status = status;

    }

    public void setStream_id(String stream_id) {
        this.stream_id = stream_id;
    }

    public void setTargetid(String targetid) {
        this.targetid = targetid;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setTimeStr(String timeStr) {
        this.timeStr = timeStr;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public void setWatchNumber(int watchNumber) {
        this.watchNumber = watchNumber;

    }

    /**
     * Writes 23 values, with shareInfo as a nested Parcelable and liveActivity written through
     * writeList. Any new field must be read back at the same position in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(targetid);
        dest.writeString(title);
        dest.writeString(pic);
        dest.writeString(serialPic);
        dest.writeString(url);
        dest.writeInt(status);
        dest.writeInt(order);
        dest.writeInt(orderNum);
        dest.writeLong(time);
        dest.writeString(timeStr);
        dest.writeString(stream_id);
        dest.writeInt(watchNumber);
        dest.writeString(vid);
        dest.writeInt(likeNumber);
        dest.writeParcelable(shareInfo, flags);
        dest.writeList(liveActivity);
        dest.writeString(activityPic);
        dest.writeString(streamRatio);
        dest.writeString(anchorName);
        dest.writeString(picAnchorUrl);
        dest.writeString(uploaderId);
        dest.writeInt(attention);
    }
}
