/*
 * Bundles what a model detail screen needs: the model, its dealer, a limited-sale activity,
 * configuration entries, and share and loan links. Gson fills it from JSON, taking loanUrl from
 * the key daikuan. Parcel support lets the whole bundle be passed on, and isValid gates its use on
 * the model's own check.
 */
package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.tencent.qqcar.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ModelDetail implements Parcelable {

    private Model model;
    private Dealer dealer;
    private LimitedSellModel limitedModel; // 活动详情
    private List<CarConfig> configs;
    private String shareUrl;
    @SerializedName(value = "daikuan")private String loanUrl;

    public ModelDetail() {
    }

    private ModelDetail(Parcel in) {
        // The three nested objects are read with readParcelable, each using its own class's
        // loader. The list and the two strings follow, matching writeToParcel's order exactly.
        model = in.readParcelable(Model.class.getClassLoader());
        dealer = in.readParcelable(Dealer.class.getClassLoader());
        limitedModel = in.readParcelable(LimitedSellModel.class.getClassLoader());
        configs = in.readArrayList(CarConfig.class.getClassLoader());
        shareUrl = in.readString();
        loanUrl = in.readString();
    }

    public static final Creator<ModelDetail> CREATOR = new Creator<ModelDetail>() {
        public ModelDetail createFromParcel(Parcel in) {
            return new ModelDetail(in);
        }

        public ModelDetail[] newArray(int size) {
            return new ModelDetail[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public List<CarConfig> getConfigs() {
        // Returns a stored empty list when none was set, so callers never receive null.
        if (null == configs) {
            configs = new ArrayList<CarConfig>();
        }
        return configs;
    }

    public Dealer getDealer() {
        return dealer;
    }

    public LimitedSellModel getLimitedModel() {
        return limitedModel;
    }

    public String getLoanUrl() {
        return StringUtils.safeString(loanUrl);
    }

    public Model getModel() {
        return model;
    }

    public String getShareUrl() {
        return StringUtils.safeString(shareUrl);
    }

    public boolean isValid() {
        // False when model is null, otherwise whatever Model.isLegal reports. Dealer, configs and
        // links play no part in the result.
        return model != null && model.isLegal();
    }

    public void setConfigs(List<CarConfig> configs) {
        this.configs = configs;
    }

    public void setDealer(Dealer dealer) {
        this.dealer = dealer;
    }

    public void setLimitedModel(LimitedSellModel limitedModel) {
        this.limitedModel = limitedModel;
    }

    public void setModel(Model model) {
        this.model = model;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(model, flags);
        dest.writeParcelable(dealer, flags);
        dest.writeParcelable(limitedModel, flags);
        dest.writeList(configs);
        dest.writeString(shareUrl);
        dest.writeString(loanUrl);
    }
}
