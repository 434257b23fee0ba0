/*
 * Holds a title and the list of Model entries under it, and carries both between Android
 * components as a Parcelable. The parcel constructor must read the fields in the order
 * writeToParcel writes them: title first, then the typed list, which is rebuilt through
 * Model.CREATOR.
 */
package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.ArrayList;

/**
 * 车型分组: models under one title (e.g. one engine size).
 */
public class ModelGroup implements Parcelable {

    private String title;
    private ArrayList<Model> models;

    public ModelGroup() {
    }

    public String getTitle() {
        return title;
    }

    public ArrayList<Model> getModels() {
        return models;
    }

    protected ModelGroup(Parcel in) {
        title = in.readString();
        // This read must stay second, matching writeToParcel; swapping the two reads would parse
        // the list's bytes as the title string.
        models = in.createTypedArrayList(Model.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeTypedList(models);
    }

    /**
     * Android looks this public static final field up by name to rebuild a ModelGroup from a
     * Parcel, so it must keep that name and those modifiers.
     */
    public static final Creator<ModelGroup> CREATOR = new Creator<ModelGroup>() {
        @Override
        public ModelGroup createFromParcel(Parcel source) {
            return new ModelGroup(source);
        }

        @Override
        public ModelGroup[] newArray(int size) {
            return new ModelGroup[size];
        }
    };
}
