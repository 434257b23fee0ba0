/*
 * Parcelable holder of a vote's id, picture and share link, built from a Parcel and then
 * adjustable through setters. writeToParcel and the Parcel constructor both use the order voteId,
 * votePic, shareUrl, so the two must change in step. Getters pass values through
 * StringUtils.safeString, while setters store whatever they get, including null.
 */
package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.qqcar.utils.StringUtils;

public class VoteShareInfo implements Parcelable {
    private String voteId;
    private String votePic;
    private String shareUrl;

    /**
     * The only constructor, so every instance starts with whatever the Parcel holds.
     */
    public VoteShareInfo(Parcel source) {
        voteId = source.readString();
        votePic = source.readString();
        shareUrl = source.readString();
    }

    public String getShareUrl() {
        return StringUtils.safeString(shareUrl);
    }

    public String getVoteId() {
        return StringUtils.safeString(voteId);
    }

    public String getVotePic() {
        return StringUtils.safeString(votePic);
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setVoteId(String voteId) {
        this.voteId = voteId;
    }

    public void setVotePic(String votePic) {
        this.votePic = votePic;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(voteId);
        dest.writeString(votePic);
        dest.writeString(shareUrl);
    }

    public static final Parcelable.Creator<VoteShareInfo> CREATOR = new Parcelable.Creator<VoteShareInfo>() {

        @Override
        public VoteShareInfo[] newArray(int size) {
            return new VoteShareInfo[size];
        }

        @Override
        public VoteShareInfo createFromParcel(Parcel source) {
            return new VoteShareInfo(source);
        }
    };
}
