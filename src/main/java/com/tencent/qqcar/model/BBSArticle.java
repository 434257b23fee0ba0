/*
 * Parcelable forum post: IDs, text, author display fields, counters, flags, image URLs and
 * BBSTopic tags. Most string getters go through StringUtils.nullToEmpty, while acceptComment and
 * the two lists are returned as stored and may be null. The parcel order differs from the order
 * the fields are declared in, so writeToParcel and the Parcel constructor must be edited together.
 */
package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.qqcar.utils.StringUtils;

import java.util.List;

public class BBSArticle implements Parcelable{
    public BBSArticle(){

    }

    /**
     * An int ID, unlike userId and bbsId, which are strings.
     */
    private int articleId;
    private String title;
    private String content;
    private String userId;
    private String bbsId;
    private int recommend;
    /**
     * Stored and parcelled as an int, not a boolean.
     */
    private int haveImg;//贴子中是否有图片
    private int poll;
    private String pubTime;
    private int participant;//参与人数
    private int likeCount;//点赞数
    private int commentCount;//评论数
    private String nick;
    private String face;
    private String identityName;
    /**
     * The only boolean field; it travels through the parcel as one byte.
     */
    private boolean hasNew;//新贴
    private String userTag;
    private String h5Url;
    private long lastCommentTime;
    /**
     * String list parcelled with writeStringList/createStringArrayList; no getter guards it
     * against null.
     */
    private List<String> images;
    /**
     * Elements are parcelled with BBSTopic.CREATOR, so BBSTopic has to stay Parcelable.
     */
    private List<BBSTopic> tag;//标签
    private String acceptComment;

    /**
     * Returned without null handling, unlike most string getters here.
     */
    public String getAcceptComment() {
        return acceptComment;
    }

    public void setAcceptComment(String acceptComment) {
        this.acceptComment = acceptComment;
    }

    public int getArticleId() {
        return articleId;
    }

    public String getH5Url() {
        return StringUtils.nullToEmpty(h5Url);
    }

    public void setH5Url(String h5Url) {
        this.h5Url = h5Url;
    }

    public String getUserTag() {
        return StringUtils.nullToEmpty(userTag);
    }

    public void setUserTag(String userTag) {
        this.userTag = userTag;
    }

    public long getLastCommentTime() {
        return lastCommentTime;
    }

    public void setLastCommentTime(long lastCommentTime) {
        this.lastCommentTime = lastCommentTime;
    }

    public String getIdentityName() {
        return StringUtils.nullToEmpty(identityName);
    }

    public void setIdentityName(String identityName) {
        this.identityName = identityName;
    }

    public void setArticleId(int articleId) {
        this.articleId = articleId;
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

    public String getUserId() {
        return StringUtils.nullToEmpty(userId);
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getBbsId() {
        return StringUtils.nullToEmpty(bbsId);
    }

    public void setBbsId(String bbsId) {
        this.bbsId = bbsId;
    }

    public int getRecommend() {
        return recommend;
    }

    public void setRecommend(int recommend) {
        this.recommend = recommend;
    }

    public int getHaveImg() {
        return haveImg;
    }

    public void setHaveImg(int haveImg) {
        this.haveImg = haveImg;
    }

    public int getPoll() {
        return poll;
    }

    public void setPoll(int poll) {
        this.poll = poll;
    }

    public String getPubTime() {
        return StringUtils.nullToEmpty(pubTime);
    }

    public void setPubTime(String pubTime) {
        this.pubTime = pubTime;
    }

    public int getParticipant() {
        return participant;
    }

    public void setParticipant(int participant) {
        this.participant = participant;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public boolean isHasNew() {
        return hasNew;
    }

    public void setHasNew(boolean hasNew) {
        this.hasNew = hasNew;
    }

    public String getNick() {
        return StringUtils.nullToEmpty(nick);
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getFace() {
        return StringUtils.nullToEmpty(face);
    }

    public void setFace(String face) {
        this.face = face;
    }

    /**
     * May return null, for example on an object built with the no-argument constructor before
     * setImages is called.
     */
    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public List<BBSTopic> getTag() {
        return tag;
    }

    public void setTag(List<BBSTopic> tag) {
        this.tag = tag;
    }



    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.articleId);
        dest.writeString(this.title);
        dest.writeString(this.content);
        dest.writeString(this.userId);
        dest.writeString(this.bbsId);
        dest.writeInt(this.recommend);
        dest.writeInt(this.haveImg);
        dest.writeInt(this.poll);
        dest.writeString(this.pubTime);
        dest.writeInt(this.participant);
        dest.writeInt(this.likeCount);
        dest.writeInt(this.commentCount);
        dest.writeString(this.nick);
        dest.writeString(this.face);
        dest.writeString(this.identityName);
        dest.writeString(this.userTag);
        dest.writeString(this.h5Url);
        dest.writeLong(this.lastCommentTime);
        // Written as 1 or 0; reading treats any nonzero byte as true.
        dest.writeByte(hasNew ? (byte) 1 : (byte) 0);
        dest.writeStringList(this.images);
        dest.writeTypedList(this.tag);
        dest.writeString(this.acceptComment);
    }

    /**
     * Must read the same types in the same order as writeToParcel; reading one type wrong, such as
     * readInt in place of readLong, shifts every later value.
     */
    protected BBSArticle(Parcel in) {
        this.articleId = in.readInt();
        this.title = in.readString();
        this.content = in.readString();
        this.userId = in.readString();
        this.bbsId = in.readString();
        this.recommend = in.readInt();
        this.haveImg = in.readInt();
        this.poll = in.readInt();
        this.pubTime = in.readString();
        this.participant = in.readInt();
        this.likeCount = in.readInt();
        this.commentCount = in.readInt();
        this.nick = in.readString();
        this.face = in.readString();
        this.identityName = in.readString();
        this.userTag = in.readString();
        this.h5Url = in.readString();
        this.lastCommentTime = in.readLong();
        this.hasNew = in.readByte() != 0;
        this.images = in.createStringArrayList();
        // Rebuilds each tag through BBSTopic.CREATOR, matching writeTypedList on the write side.
        this.tag = in.createTypedArrayList(BBSTopic.CREATOR);
        this.acceptComment = in.readString();
    }

    public static final Creator<BBSArticle> CREATOR = new Creator<BBSArticle>() {
        public BBSArticle createFromParcel(Parcel source) {
            return new BBSArticle(source);
        }

        public BBSArticle[] newArray(int size) {
            return new BBSArticle[size];
        }
    };
}
