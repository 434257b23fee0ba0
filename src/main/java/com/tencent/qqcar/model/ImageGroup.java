/*
 * One named group of images with an id, a name, a total count and the image list, passed between
 * components as a Parcelable. isValid decides whether a group is usable, and getImageList never
 * returns null because it stores an empty list on first call. The Parcel constructor reads id,
 * name, total and the typed image list in the order writeToParcel writes them.
 */
package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.tencent.qqcar.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ImageGroup implements Parcelable {

    public static final Creator<ImageGroup> CREATOR = new Creator<ImageGroup>() {
        @Override
        public ImageGroup createFromParcel(Parcel in) {
            return new ImageGroup(in);
        }

        @Override
        public ImageGroup[] newArray(int size) {
            return new ImageGroup[size];
        }
    };
    private int id;
    private String name; //当组名称
    private int total;
    private List<Image> imageList;

    public ImageGroup() {
    }

    protected ImageGroup(Parcel in) {
        id = in.readInt();
        name = in.readString();
        total = in.readInt();
        imageList = in.createTypedArrayList(Image.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getId() {
        return id;
    }

    /**
     * Filling in the list here changes state: a later writeToParcel writes an empty list instead
     * of null.
     */
    public List<Image> getImageList() {
        if (imageList == null) {
            imageList = new ArrayList<>();
        }
        return imageList;
    }

    public String getName() {
        return StringUtils.safeString(name);
    }

    public int getTotal() {
        return total;
    }

    /**
     * 判断组数据是否有效
     */
    public boolean isValid() {
        // Reads the fields directly rather than through getImageList, so it never creates a list.
        // Name "A" with one Image gives true; a null or empty name, a null list or an empty list
        // gives false. total is not checked.
        return !TextUtils.isEmpty(name) && imageList != null && imageList.size() > 0;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImageList(List<Image> imageList) {
        this.imageList = imageList;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeInt(total);
        dest.writeTypedList(imageList);
    }
}
