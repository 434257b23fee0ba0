/*
 * Records the progress of a file download: version code and name, bytes completed, total file
 * length and an MD5 string. It checks a stored record against the version a caller expects.
 * isLegal accepts a record for a download that is still partial, while isDownLoadFinished accepts
 * one whose completed size equals the file length. Both first apply the same identity checks. When
 * parcelled, the int and the two longs are written before the two strings.
 */
package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.tencent.qqcar.utils.StringUtils;

/**
 * 下载业务的信息
 */
public class DownloadInfo implements Parcelable {

    // 版本号
    private int versionCode;

    // 版本名称
    private String versionName;

    // 已下载完毕的大小
    private long compeleteSize;

    // md5校验码
    private String md5;

    // 文件总大小
    private long fileLength;

    public DownloadInfo() {
    }

    public DownloadInfo(int versionCode, String versionName, long compeleteSize, String md5, long fileLength) {
        super();
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.compeleteSize = compeleteSize;
        this.md5 = md5;
        this.fileLength = fileLength;
    }

    // parcelable
    private DownloadInfo(Parcel parcel) {
        // Reads the primitives first, then the strings, matching writeToParcel. This order differs
        // from the field declarations, so edit both methods together.
        this.versionCode = parcel.readInt();
        this.compeleteSize = parcel.readLong();
        this.fileLength = parcel.readLong();
        this.versionName = parcel.readString();
        this.md5 = parcel.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DownloadInfo> CREATOR = new Creator<DownloadInfo>() {

        @Override
        public DownloadInfo createFromParcel(Parcel source) {
            return parseParcel(source);
        }

        @Override
        public DownloadInfo[] newArray(int size) {
            return newTypedArray(size);
        }

        private DownloadInfo parseParcel(Parcel source) {
            return new DownloadInfo(source);
        }

        public DownloadInfo[] newTypedArray(int size) {
            return new DownloadInfo[size];
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // compeleteSize is written before fileLength. Swapping only one side would exchange the
        // two sizes and flip the results of both checks below.
        parcel.writeInt(this.versionCode);
        parcel.writeLong(this.compeleteSize);
        parcel.writeLong(this.fileLength);
        parcel.writeString(this.versionName);
        parcel.writeString(this.md5);

    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public long getCompeleteSize() {
        return compeleteSize;
    }

    public void setCompeleteSize(long compeleteSize) {
        this.compeleteSize = compeleteSize;
    }

    public String getMd5() {
        return StringUtils.nullToEmpty(md5);
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getVersionName() {
        return StringUtils.nullToEmpty(versionName);
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public long getFileLength() {
        return fileLength;
    }

    public void setFileLength(long fileLength) {
        this.fileLength = fileLength;
    }

    /**
     * 合法性检测：
     *
     * 1、版本名称和Md5校验码不能为空 2、版本号必须大于零 3、已经下载的大小必须小于文件长度 4、Md5校验码必须一致
     */
    public boolean isLegal(int versionCode, String versionName, String md5) {
        // 校验码和版本名不能为空
        if (TextUtils.isEmpty(versionName) || TextUtils.isEmpty(md5)) {
            return false;
        }

        // 版本号必须要大于0
        if (versionCode <= 0) {
            return false;
        }

        // 两个版本的版本号和版本名必须一致
        if (versionCode != this.versionCode || !versionName.equals(this.versionName)) {
            // The parameters shadow the fields, so the this. prefix selects the stored values. A
            // null stored versionName makes this check fail rather than throw, because equals is
            // called on the non-empty argument.
            return false;
        }

        // 已经下载的大小必须大于0
        if (this.compeleteSize <= 0) {
            return false;
        }

        // 已经下载的大小必须小于文件长度
        if (this.fileLength <= 0 || this.fileLength <= this.compeleteSize) {
            // With compeleteSize 500 and fileLength 1000 the check passes. With compeleteSize 1000
            // it fails here, though isDownLoadFinished would accept it. A fileLength of 0 always
            // fails.
            return false;
        }

        // 校验码必须一致
        if (!md5.equals(this.md5)) {
            // md5 is known to be non-empty from the first check, so a null stored md5 returns
            // false here instead of throwing.
            return false;
        }

        return true;
    }

    /**
     * 是否下载完毕
     *
     * 已经下载的大小和文件长度是一样的
     */
    public boolean isDownLoadFinished(int versionCode, String versionName, String md5) {
        // Applies the same empty name/md5, positive version and identity checks as isLegal, in the
        // same order. Only the size rule differs.
        if (TextUtils.isEmpty(versionName) || TextUtils.isEmpty(md5)) {
            return false;
        }

        if (versionCode <= 0) {
            return false;
        }

        if (versionCode != this.versionCode || !versionName.equals(this.versionName)) {
            return false;
        }

        if (this.compeleteSize <= 0) {
            return false;
        }

        // With 1000 of 1000 bytes the check passes, and with 500 of 1000 it fails. Since
        // compeleteSize is already known to be positive, a zero fileLength cannot pass.
        if (this.fileLength != this.compeleteSize) {
            return false;
        }

        if (!md5.equals(this.md5)) {
            return false;
        }

        return true;
    }
}
