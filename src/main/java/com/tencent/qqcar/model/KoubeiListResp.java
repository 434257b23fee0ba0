/*
 * Holds one page of review summaries as KoubeiModel entries together with the total and page
 * counts, and carries it through Parcel. writeToParcel emits the list, total and page in that
 * order, and the Parcel constructor that CREATOR calls reads them back in the same order, so
 * changes must be made to both.
 */
package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 口碑数据列表
 *
 */
public class KoubeiListResp implements Parcelable {
    private List<KoubeiModel> data;
    private int total;
    private int page;

    public KoubeiListResp() {

    }

    protected KoubeiListResp(Parcel in) {
        // A fresh ArrayList is filled by readList, so getKouBeiList is non-null after unparceling;
        // each element is rebuilt through KoubeiModel's CREATOR using its class loader.
        data = new ArrayList<KoubeiModel>();
        in.readList(data, KoubeiModel.class.getClassLoader());
        this.total = in.readInt();
        this.page = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(data);
        dest.writeInt(total);
        dest.writeInt(page);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<KoubeiListResp> CREATOR = new Creator<KoubeiListResp>() {

        @Override
        public KoubeiListResp createFromParcel(Parcel source) {
            return new KoubeiListResp(source);
        }

        @Override
        public KoubeiListResp[] newArray(int size) {
            return new KoubeiListResp[size];
        }
    };

    public int getPage() {
        return page;
    }

    public int getTotal() {
        return total;
    }

    public List<KoubeiModel> getKouBeiList() {
        return data;
    }

    public void setKouBeiList(List<KoubeiModel> data) {
        this.data = data;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setTotal(int total) {
        this.total = total;
    }

}
