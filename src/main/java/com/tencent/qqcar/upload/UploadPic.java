/*
 * Parcelable holder for a picture's source path, bitmap, output file path, uploaded URL and upload
 * status. ReportPicUploader reads outPath to find the file and uses srcPath as the request tag.
 * The Parcel constructor and writeToParcel must keep the same field order: status, srcPath,
 * outPath, picurl, bitmap.
 */
package com.tencent.qqcar.upload;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.qqcar.utils.StringUtils;

public class UploadPic implements Parcelable {
    public static final int RESULT_OK = 0;
    public static final int RESULT_ERROR = 1;

    /**
     * Android looks up this static field by name when rebuilding UploadPic objects; both overrides
     * delegate to the helper methods.
     */
    public static final Creator<UploadPic> CREATOR = new Creator<UploadPic>() {
        public UploadPic readPic(Parcel in) {
            return new UploadPic(in);
        }

        public UploadPic[] newPicArray(int size) {
            return new UploadPic[size];
        }

        @Override
        public UploadPic[] newArray(int size) {
            return newPicArray(size);
        }

        @Override
        public UploadPic createFromParcel(Parcel in) {
            return readPic(in);
        }

    };
    private Bitmap bitmap;//加载进来的位图
    private String outPath; //输出文件的路径
    private String picurl;   //图片地址
    private String srcPath;
    /**
     * Starts as RESULT_ERROR, so a new picture counts as not uploaded until the status is set to
     * RESULT_OK.
     */
    private int uploadStatus = RESULT_ERROR;

    public UploadPic() {
        super();

    }

    public UploadPic(String srcPath, Bitmap bitmap) {
        super();
        this.srcPath = srcPath;
        this.bitmap = bitmap;
    }

    protected UploadPic(Parcel in) {
        // The read order mirrors writeToParcel; reordering either side would shift every field
        // that follows.
        uploadStatus = in.readInt();
        srcPath = in.readString();
        outPath = in.readString();
        picurl = in.readString();
        // Reads with the framework class loader, which pairs with writeParcelable and its null
        // handling.
        bitmap = in.readParcelable(Bitmap.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public String getOutPath() {
        return outPath;
    }

    public String getPicurl() {
        return StringUtils.nullToEmpty(picurl);
    }

    public String getSrcPath() {
        return srcPath;
    }

    public int getUploadStatus() {
        return uploadStatus;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setOutPath(String outPath) {
        this.outPath = outPath;
    }

    public void setPicurl(String picurl) {
        this.picurl = picurl;
    }

    public void setSrcPath(String srcPath) {
        this.srcPath = srcPath;
    }

    public void setUploadStatus(int uploadStatus) {
        this.uploadStatus = uploadStatus;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(uploadStatus);
        dest.writeString(srcPath);
        dest.writeString(outPath);
        dest.writeString(picurl);
        dest.writeParcelable(bitmap, flags);
    }
}
