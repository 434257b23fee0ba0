/*
 * Holds one picture item: title, desc, picCount, createTime, updateTime, weight, id, picUrl,
 * targetId, commentCount and a list of NewsPictureTagModel tags. Only commentCount is an int; the
 * other scalar values are kept as strings and returned through StringUtils.safeString. getTag
 * returns the stored list as is. Parcel reads and writes follow the declaration order, with the
 * tag list last, and each tag is rebuilt through NewsPictureTagModel.CREATOR.
 */
package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.qqcar.utils.StringUtils;

import java.util.List;

public class NewsPictureModel implements Parcelable{
    private String title;
    private String desc;
    /**
     * picCount and weight are Strings, not numbers, so any arithmetic or numeric ordering needs
     * the caller to parse them.
     */
    private String picCount;
    private String createTime;
    private String updateTime;
    private String weight;
    private String id;
    private String picUrl;
    private String targetId;
    /**
     * commentCount is the one int field, parcelled right after targetId and before the tag list.
     */
    private int commentCount;
    private List<NewsPictureTagModel> tag;

    public NewsPictureModel() {
    }

    /**
     * Reads in declaration order and ends with the tag list; writeToParcel must keep this same
     * sequence.
     */
    protected NewsPictureModel(Parcel in) {
        title = in.readString();
        desc = in.readString();
        picCount = in.readString();
        createTime = in.readString();
        updateTime = in.readString();
        weight = in.readString();
        id = in.readString();
        picUrl = in.readString();
        targetId = in.readString();
        commentCount = in.readInt();
        // Each tag is rebuilt by NewsPictureTagModel.CREATOR. A layout change there changes how
        // much this read consumes, which shifts whatever an enclosing list reads next.
        tag = in.createTypedArrayList(NewsPictureTagModel.CREATOR);
    }

    public static final Creator<NewsPictureModel> CREATOR = new Creator<NewsPictureModel>() {
        @Override
        public NewsPictureModel createFromParcel(Parcel in) {
            return new NewsPictureModel(in);
        }

        @Override
        public NewsPictureModel[] newArray(int size) {
            return new NewsPictureModel[size];
        }
    };

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public String getTargetId() {
        return StringUtils.safeString(targetId);
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getTitle() {
        return StringUtils.safeString(title);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return StringUtils.safeString(desc);
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * The count comes back as text, so comparing two counts as strings orders "10" before "9".
     */
    public String getPicCount() {
        return StringUtils.safeString(picCount);
    }

    public void setPicCount(String picCount) {
        this.picCount = picCount;
    }

    public String getCreateTime() {
        return StringUtils.safeString(createTime);
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUpdateTime() {
        return StringUtils.safeString(updateTime);
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getWeight() {
        return StringUtils.safeString(weight);
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getId() {
        return StringUtils.safeString(id);
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPicUrl() {
        return StringUtils.safeString(picUrl);
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    /**
     * Returns the stored list or null; unlike the list getters in NewEnergySearchConfig, no empty
     * list is created here.
     */
    public List<NewsPictureTagModel> getTag() {
        return tag;
    }

    public void setTag(List<NewsPictureTagModel> tag) {
        this.tag = tag;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(desc);
        dest.writeString(picCount);
        dest.writeString(createTime);
        dest.writeString(updateTime);
        dest.writeString(weight);
        dest.writeString(id);
        dest.writeString(picUrl);
        dest.writeString(targetId);
        dest.writeInt(commentCount);
        dest.writeTypedList(tag);
    }
}
