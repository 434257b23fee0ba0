/*
 * Holds a vote, with its id, title, share URL, status, total count and a list of VoteSerial
 * entries, and passes it between Android components as a Parcelable. Its only constructor reads
 * from a Parcel, so within this code instances come from CREATOR. That constructor must read
 * fields in writeToParcel's order. getShareSummary turns the first serial names into a single line
 * of text.
 */
package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.qqcar.utils.StringUtils;

import java.util.ArrayList;

public class VoteModel implements Parcelable {

    public static final Creator<VoteModel> CREATOR = new Creator<VoteModel>() {

        @Override
        public VoteModel createFromParcel(Parcel source) {
            return readFromParcel(source);
        }

        @Override
        public VoteModel[] newArray(int size) {
            return newVoteModelArray(size);
        }

        private VoteModel readFromParcel(Parcel in) {
            return new VoteModel(in);
        }

        public VoteModel[] newVoteModelArray(int size) {
            return new VoteModel[size];
        }

    };

    private String voteId;

    private String title;

    private String shareUrl;

    private int status;

    private int voteTotal;

    private ArrayList<VoteSerial> voteSerials;

    private VoteModel(Parcel in) {
        voteId = in.readString();
        title = in.readString();
        shareUrl = in.readString();
        status = in.readInt();
        voteTotal = in.readInt();
        voteSerials = in.readArrayList(VoteSerial.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Joins the names of at most the first three serials with 、, leaving out the separator after
     * index 2 or after the last element. Five serials A to E give A、B、C, two give A、B, and a null
     * or empty list gives an empty result. Null entries are skipped.
     */
    public String getShareSummary() {
        String result = "";
        StringBuilder sb = new StringBuilder(result);
        if (voteSerials != null) {
            int size = voteSerials.size();
            for (int i = 0; i < size; i++) {
                if (i >= 3) {
                    break;
                }
                VoteSerial voteSerial = voteSerials.get(i);
                if (voteSerial != null) {
                    if (i == size - 1 || i == 2) {
                        sb.append(voteSerial.getSerialName());
                    } else {
                        sb.append(voteSerial.getSerialName()).append("、");
                    }
                }
            }
        }
        return sb.toString();
    }

    public String getShareUrl() {
        return StringUtils.safeString(shareUrl);
    }

    public int getStatus() {
        return status;
    }

    public String getTitle() {
        return StringUtils.safeString(title);
    }

    public String getVoteId() {
        return StringUtils.safeString(voteId);
    }

    /**
     * Creates and stores an empty list when none was parcelled, so callers never receive null.
     */
    public ArrayList<VoteSerial> getVoteSerials() {
        if (voteSerials == null) {
            voteSerials = new ArrayList<VoteSerial>();
        }
        return voteSerials;
    }

    public int getVoteTotal() {
        return voteTotal;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(voteId);
        dest.writeString(title);
        dest.writeString(shareUrl);
        dest.writeInt(status);
        dest.writeInt(voteTotal);
        dest.writeList(voteSerials);
    }

}
