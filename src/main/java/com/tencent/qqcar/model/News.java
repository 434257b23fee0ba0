/*
 * Represents one news or encyclopedia entry with text, images, counts and a timestamp, and passes
 * it between components as a Parcel. Most string getters go through StringUtils.safeString, while
 * getTime formats the raw time string with StringUtils.formatTime. compareTo orders entries by
 * numeric newsId, highest first. equals and hashCode keep Object identity, so two entries with the
 * same newsId are not equal even though compareTo returns 0 for them. The Parcel constructor reads
 * the fifteen fields in the order writeToParcel writes them.
 */
package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.qqcar.utils.StringUtils;

import java.util.List;

/** 新闻、百科
 */
public class News implements Parcelable, Comparable<News> {
    /**id*/
    private String newsId;
    /**图片地址*/
    private String picUrl;
    /**标题*/
    private String title;
    /**摘要*/
    private String summary;
    /**车名*/
    private String carInfo;
    /**时间*/
    private String time;
    /**类型*/
    private int type;
    /**图片数量*/
    private int imagecount;
    /**图片*/
    private List<String> images;
    /**标签*/
    private int flag;

    /**来源*/
    private String source;
    /**跳转的URL**/
    private String url;
    /**热点*/
    private int isHot;

    /**评论数量*/
    private int commentCount;

    /**时间戳*/
    private long timestamp;


    /**
     * images is read with createStringArrayList to match writeStringList. Each other field is a
     * single string, int or long, read in write order.
     */
    protected News(Parcel in) {
        newsId = in.readString();
        picUrl = in.readString();
        title = in.readString();
        summary = in.readString();
        carInfo = in.readString();
        time = in.readString();
        type = in.readInt();
        imagecount = in.readInt();
        images = in.createStringArrayList();
        flag = in.readInt();
        source = in.readString();
        url = in.readString();
        isHot = in.readInt();
        commentCount = in.readInt();
        timestamp = in.readLong();
    }

    public static final Creator<News> CREATOR = new Creator<News>() {
        @Override
        public News createFromParcel(Parcel in) {
            return new News(in);
        }

        @Override
        public News[] newArray(int size) {
            return new News[size];
        }
    };

    @Override
    public String toString() {
        // url, isHot and timestamp are left out, so two entries that differ only in those fields
        // print the same.
        return "News{" +
                "newsId='" + newsId + '\'' +
                ", picUrl='" + picUrl + '\'' +
                ", title='" + title + '\'' +
                ", summary='" + summary + '\'' +
                ", carInfo='" + carInfo + '\'' +
                ", time='" + time + '\'' +
                ", type=" + type +
                ", imagecount=" + imagecount +
                ", images=" + images +
                ", flag=" + flag +
                ", source=" + source +
                ", commentCount=" + commentCount +
                '}';
    }

    public News() {}

    /**
     * Sets only the id, title, car name and picture. The other fields stay null, 0 or 0L, so
     * getImages returns null, and compareTo still needs the given newsId to parse as a number.
     */
    public News(String newsId, String title, String carInfo, String picUrl) {
        this.newsId = newsId;
        this.title = title;
        this.carInfo = carInfo;
        this.picUrl = picUrl;
    }

    public String getNewsId() {
        return StringUtils.safeString(newsId);
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return StringUtils.safeString(title);
    }

    /**
     * Reads the same picUrl field as getPicUrl, so the two getters always return the same value.
     */
    public String getPictrue() {
        return StringUtils.safeString(picUrl);
    }

    public String getPicUrl() {
        return StringUtils.safeString(picUrl);
    }
    public String getSummary() {
        return StringUtils.safeString(summary);
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    /**
     * The only string getter that uses formatTime instead of safeString, so the caller gets the
     * formatted value, not the raw stored text.
     */
    public String getTime() {
        return StringUtils.formatTime(time);
    }

    /**
     * Returns the stored list itself; it is null when no images were set or parcelled.
     */
    public List<String> getImages() {
        return images;
    }

    public int getFlag() {
        return flag;
    }

    public int getImagecount() {
        return imagecount;
    }

    public String getCarInfo() {
        return StringUtils.safeString(carInfo);
    }

    public String getUrl() {
        return StringUtils.safeString(url);
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    /**
     * Writes newsId; the value is read back through getNewsId.
     */
    public void setId(String id) {
        newsId = id;
    }

    public String getSource() {
        return StringUtils.safeString(source);
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public void setImagecount(int imagecount) {
        this.imagecount = imagecount;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(newsId);
        dest.writeString(picUrl);
        dest.writeString(title);
        dest.writeString(summary);
        dest.writeString(carInfo);
        dest.writeString(time);
        dest.writeInt(type);
        dest.writeInt(imagecount);
        dest.writeStringList(images);
        dest.writeInt(flag);
        dest.writeString(source);
        dest.writeString(url);
        dest.writeInt(isHot);
        dest.writeInt(commentCount);
        dest.writeLong(timestamp);
    }

    @Override
    public int compareTo(News another) {
        // Parses the raw fields, not the safeString getters, so a null or non-numeric newsId on
        // either side throws NumberFormatException.
        long myId = Long.valueOf(this.newsId);
        long otherId = Long.valueOf(another.newsId);
        int result = 0;
        // A larger id gives -1, so sorting puts higher ids first: ids "120" and "95" sort as 120,
        // then 95.
        if (myId > otherId) {
            result = -1;
        } else if (myId == otherId) {
            result = 0;
        } else {
            result = 1;
        }
        return result;
    }

    public int getIsHot() {
        return isHot;
    }

    public void setType(int t) {
        this.type = t;
    }

    @Override
    public boolean equals(Object o) {
        // Equality is reference identity, so a copy rebuilt from a Parcel is not equal to the
        // entry it came from.
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }
}
