/*
 * Models one card of a post being composed, either text or image, and parcels it. The init methods
 * set the card type and its fields, and the is-methods then report the card's state, such as an
 * empty text card, an image whose value is still empty, or an image whose compressed and thumbnail
 * paths both exist. All state, including the placeholder flag and original path, is written and
 * read in one fixed order.
 */
package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.tencent.qqcar.utils.StringUtils;

public class PostItem implements Parcelable{

    // 卡片类型：文字
    public static final int TYPE_TEXT = 1;
    // 卡片类型：图片
    public static final int TYPE_IMAGE = 2;

    /**
     * Holds TYPE_TEXT or TYPE_IMAGE after an init method. The empty constructor leaves it at 0,
     * and then every type-based check returns false.
     */
    private int type;
    private long id;
    private String value;
    private String desc;
    private String path;// 图片本地压缩后地址
    private String thumbPath; // 图片本地缩略图地址
    private String originalPath; // 原始图片地址
    private boolean isPlaceholder; // 是否显示占位符

    public PostItem() {
    }

    /**
     * The read order must mirror writeToParcel: int type, two strings, the long id, two strings,
     * the placeholder byte, then originalPath. A shift on one side would misread the non-string
     * values.
     */
    protected PostItem(Parcel in) {
        type = in.readInt();
        value = in.readString();
        desc = in.readString();
        id = in.readLong();
        path = in.readString();
        thumbPath = in.readString();
        isPlaceholder = in.readByte() != 0;
        originalPath = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(value);
        dest.writeString(desc);
        dest.writeLong(id);
        dest.writeString(path);
        dest.writeString(thumbPath);
        dest.writeByte((byte) (isPlaceholder ? 1 : 0));
        dest.writeString(originalPath);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PostItem> CREATOR = new Creator<PostItem>() {
        @Override
        public PostItem createFromParcel(Parcel in) {
            return new PostItem(in);
        }

        @Override
        public PostItem[] newArray(int size) {
            return new PostItem[size];
        }
    };

    /**
     * 初始化文字卡片
     */
    public void initText(String text) {
        type = TYPE_TEXT;
        value = text;
    }

    /**
     * 初始化图片卡片
     */
    public void initImage(long id, String path, String thumbPath) {
        type = TYPE_IMAGE;
        this.id = id;
        this.path = path;
        this.thumbPath = thumbPath;
        // Resetting value to empty makes isImageUploadError report true until setValue stores an
        // address.
        value = "";// 默认为空
    }

    /**
     * 初始化图片卡片（口碑）
     */
    public void initKoubeiImage(long id, String path, String thumbPath, String originalPath) {
        // Unlike initImage, this also stores originalPath and leaves value untouched, so a value
        // from an earlier init or setValue survives.
        type = TYPE_IMAGE;
        this.id = id;
        this.path = path;
        this.thumbPath = thumbPath;
        this.originalPath = originalPath;
    }

    /**
     * 获取卡片类型
     */
    public int getType() {
        return type;
    }

    /**
     * 获取文字或者图片地址
     */
    public String getValue() {
        return StringUtils.safeString(value);
    }

    /**
     * 获取自定义文字部分
     */
    public String getDesc() {
        return StringUtils.safeString(desc);
    }

    /**
     * 获取id
     */
    public long getId() {
        return id;
    }

    /**
     * 获取图片路径
     */
    public String getPath() {
        return StringUtils.safeString(path);
    }

    /**
     * 获取图片缩略图路径
     */
    public String getThumbPath() {
        return StringUtils.safeString(thumbPath);
    }

    /**
     * 是否为可用文字卡片（文字卡片不能为空）
     */
    public boolean isValidText() {
        // TextUtils.isEmpty treats null and "" alike, so a text card whose value was never set is
        // not valid, while whitespace-only text still counts as valid.
        return type == TYPE_TEXT && !TextUtils.isEmpty(value);
    }

    /**
     * 是否为空文字卡片
     */
    public boolean isEmptyText() {
        return type == TYPE_TEXT && TextUtils.isEmpty(value);
    }

    /**
     * 是否为图片卡片
     */
    public boolean isImageType() {
        return type == TYPE_IMAGE;
    }

    /**
     * 是否为没有上传地址的图片卡片
     */
    public boolean isImageUploadError() {
        return type == TYPE_IMAGE && TextUtils.isEmpty(value);
    }

    /**
     * 是否压缩成功的图片卡片
     */
    public boolean isCompressSucess() {
        // Needs both path and thumbPath, whereas isLegalImage needs only path. An image card with
        // a path but no thumbnail is therefore legal but not compressed.
        return type == TYPE_IMAGE && !TextUtils.isEmpty(path) && !TextUtils.isEmpty(thumbPath);
    }

    /**
     * 是否选中存在的图片
     */
    public boolean isLegalImage() {
        return type == TYPE_IMAGE && !TextUtils.isEmpty(path);
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isPlaceholder() {
        return isPlaceholder;
    }

    public void setPlaceholder(boolean placeholder) {
        isPlaceholder = placeholder;
    }

    public void setOriginalPath(String originalPath) {
        this.originalPath = originalPath;
    }

    /**
     * Unlike the other String getters, returns the raw field without StringUtils.safeString, so it
     * is null when it was never set.
     */
    public String getOriginalPath() {
        return originalPath;
    }

}
