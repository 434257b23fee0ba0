/*
 * Holds the data for one car series page and carries it across components as a Parcel: the Car,
 * on-sale and off-sale model groups, colours, preview images, price and share strings, four
 * feature flags and related objects. The list getters create an empty list on first call when the
 * field is null. The Parcel constructor reads fields in the exact order writeToParcel writes them,
 * so both must change together.
 */
package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.tencent.qqcar.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class CarInfo implements Parcelable {
    private String automallUrl;
    private List<Color> colors;
    private String focus;
    private Hedge hedge;
    /**
     * Gson fills this field from the JSON key "daikuan" rather than from a key named loanUrl.
     */
    @SerializedName("daikuan")
    private String loanUrl;
    private int imageTotal;
    /**
     * The four flags travel through the Parcel as one boolean array in the order news,
     * competitions, dealers, video, not in declaration order.
     */
    private boolean hasCompetitions, hasDealers, hasNews, hasVideo;
    private List<ModelGroup> onsellModels, unsellModels;
    private List<String> previewImages;
    private String maxDiscount;
    private String score;
    private String shareUrl;
    private LimitedSellModel limitedModel;
    private Car car;
    private UCar ucar;
    /** 车系页的热门活动、购车顾问、关注此车的人还关注、竞品车系(不随Parcel传递) */
    private Activity activity;
    private ArrayList<Counselor> counselorList;
    private ArrayList<Car> attentions;
    private ArrayList<Car> competitions;

    public CarInfo() {
    }

    /**
     * Each read must match the type and position of its write in writeToParcel. A swapped pair
     * would shift every later field, for example reading score into automallUrl.
     */
    private CarInfo(Parcel in) {
        car = in.readParcelable(Car.class.getClassLoader());
        limitedModel = in.readParcelable(LimitedSellModel.class.getClassLoader());
        focus = in.readString();
        imageTotal = in.readInt();
        // readArrayList returns an untyped list. Each element is rebuilt with the given class
        // loader from the type tag that writeList stored.
        previewImages = in.readArrayList(String.class.getClassLoader());
        maxDiscount = in.readString();
        onsellModels = in.readArrayList(ModelGroup.class.getClassLoader());
        unsellModels = in.readArrayList(ModelGroup.class.getClassLoader());
        colors = in.readArrayList(Color.class.getClassLoader());
        shareUrl = in.readString();
        // The array must have length 4 to match the array written, because Parcel.readBooleanArray
        // throws when the stored length differs.
        boolean[] booleans = new boolean[4];
        in.readBooleanArray(booleans);
        hasNews = booleans[0];
        hasCompetitions = booleans[1];
        hasDealers = booleans[2];
        hasVideo = booleans[3];
        hedge = in.readParcelable(Hedge.class.getClassLoader());
        automallUrl = in.readString();
        score = in.readString();
        loanUrl = in.readString();
        ucar = in.readParcelable(UCar.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Activity getActivity() {
        return activity;
    }

    public ArrayList<Counselor> getCounselorList() {
        return counselorList;
    }

    public ArrayList<Car> getAttentions() {
        return attentions;
    }

    public ArrayList<Car> getCompetitions() {
        return competitions;
    }

    public String getAutomallUrl() {
        // String getters return StringUtils.nullToEmpty of the field rather than the raw value.
        // Object getters such as getCar and getHedge return the field as it is and may give null.
        return StringUtils.nullToEmpty(automallUrl);
    }

    public Car getCar() {
        return car;
    }

    /**
     * Creating and storing the list means callers never get null. They may add to the returned
     * list, which changes this object and is what writeToParcel then sends.
     */
    public List<Color> getColors() {
        if (colors == null) colors = new ArrayList<>();
        return colors;
    }

    public String getFocus() {
        return StringUtils.nullToEmpty(focus);
    }

    public Hedge getHedge() {
        return hedge;
    }

    public int getImageTotal() {
        return imageTotal;
    }

    public LimitedSellModel getLimitedModel() {
        return limitedModel;
    }

    public String getLoanUrl() {
        return StringUtils.nullToEmpty(loanUrl);
    }

    public String getMaxDiscount() {
        return StringUtils.nullToEmpty(maxDiscount);
    }

    public List<ModelGroup> getOnsellModels() {
        if (onsellModels == null) onsellModels = new ArrayList<>();
        return onsellModels;
    }

    public List<String> getPreviewImages() {
        if (previewImages == null) previewImages = new ArrayList<>();
        return previewImages;
    }

    public String getScore() {
        return StringUtils.nullToEmpty(score);
    }

    public String getShareUrl() {
        return StringUtils.nullToEmpty(shareUrl);
    }

    public UCar getUcar() {
        return ucar;
    }

    public List<ModelGroup> getUnsellModels() {
        if (unsellModels == null) unsellModels = new ArrayList<>();
        return unsellModels;
    }

    /**
     * Reads the field directly instead of calling getOnsellModels, so asking does not create an
     * empty list. Null and empty both give false, and one group gives true.
     */
    public boolean hasConfigs() {
        return onsellModels != null && onsellModels.size() > 0;
    }

    public boolean isHasCompetitions() {
        return hasCompetitions;
    }

    public boolean isHasDealers() {
        return hasDealers;
    }

    public boolean isHasNews() {
        return hasNews;
    }

    public boolean isHasVideo() {
        return hasVideo;
    }

    public void setCar(Car car) {
        this.car = car;
    }

    public void setColors(List<Color> colors) {
        this.colors = colors;
    }

    public void setFocus(String focus) {
        this.focus = focus;
    }

    public void setHasCompetitions(boolean hasCompetitions) {
        this.hasCompetitions = hasCompetitions;
    }

    public void setHasDealers(boolean hasDealers) {
        this.hasDealers = hasDealers;
    }

    public void setHasNews(boolean hasNews) {
        this.hasNews = hasNews;
    }

    public void setHasVideo(boolean hasVideo) {
        this.hasVideo = hasVideo;
    }

    public void setHedge(Hedge hedge) {
        this.hedge = hedge;
    }

    public void setImageTotal(int imageTotal) {
        this.imageTotal = imageTotal;
    }

    public void setLimitedModel(LimitedSellModel limitedModel) {this.limitedModel = limitedModel;}

    public void setMaxDiscount(String maxDiscount) {
        this.maxDiscount = maxDiscount;
    }

    public void setOnsellModels(List<ModelGroup> onsellModels) {
        this.onsellModels = onsellModels;
    }

    public void setPreviewImages(List<String> previewImages) {
        this.previewImages = previewImages;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setUnsellModels(List<ModelGroup> unsellModels) {
        this.unsellModels = unsellModels;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable accepts null and records it, so readParcelable returns null for car,
        // limitedModel, hedge and ucar.
        dest.writeParcelable(car, flags);
        dest.writeParcelable(limitedModel, flags);
        dest.writeString(focus);
        dest.writeInt(imageTotal);
        dest.writeList(previewImages);
        dest.writeString(maxDiscount);
        dest.writeList(onsellModels);
        dest.writeList(unsellModels);
        dest.writeList(colors);
        dest.writeString(shareUrl);
        // Packs the four flags in a fixed order that the Parcel constructor unpacks by index:
        // hasNews at 0, hasCompetitions at 1, hasDealers at 2, hasVideo at 3.
        dest.writeBooleanArray(new boolean[]{hasNews, hasCompetitions, hasDealers, hasVideo});
        dest.writeParcelable(hedge, flags);
        dest.writeString(automallUrl);
        dest.writeString(score);
        dest.writeString(loanUrl);
        dest.writeParcelable(ucar, flags);
    }

    public static final Creator<CarInfo> CREATOR = new Creator<CarInfo>() {
        @Override
        public CarInfo createFromParcel(Parcel in) {
            return new CarInfo(in);
        }

        @Override
        public CarInfo[] newArray(int size) {
            return new CarInfo[size];
        }
    };
}
