/*
 * Bundles a Dealer with its discount list, a list of car series, a total count and a flag for more
 * discounts, and moves them through a Parcel. isLegal decides usability only from the dealer, and
 * toString summarises the series list.
 */
package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class DealerHomeData implements Parcelable {
    private int total;
    private Dealer dealer;
    private ArrayList<Favorable> discountList;
    private ArrayList<Car> serialList;
    private boolean hasMoreDiscount;

    protected DealerHomeData(Parcel in) {
        total = in.readInt();
        dealer = in.readParcelable(Dealer.class.getClassLoader());
        // readArrayList rebuilds elements using the type tags that writeList stored. A null list
        // comes back as null, so the list getters can return null.
        discountList = in.readArrayList(Favorable.class.getClassLoader());
        serialList = in.readArrayList(Car.class.getClassLoader());
        // The flag travels as an int, 1 for true and 0 for false, and any non-zero value reads
        // back as true.
        hasMoreDiscount = in.readInt() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(total);
        dest.writeParcelable(dealer, flags);
        dest.writeList(discountList);
        dest.writeList(serialList);
        dest.writeInt(hasMoreDiscount?1:0);
    }

    public static final Creator<DealerHomeData> CREATOR = new Creator<DealerHomeData>() {
        @Override
        public DealerHomeData createFromParcel(Parcel in) {
            return new DealerHomeData(in);
        }

        @Override
        public DealerHomeData[] newArray(int size) {
            return new DealerHomeData[size];
        }
    };

    public Dealer getDealer() {
        return dealer;
    }

    public ArrayList<Favorable> getDiscountList() {
        return discountList;
    }

    public boolean getHasMoreDiscount() {
        return hasMoreDiscount;
    }

    public ArrayList<Car> getSerialList() {
        return serialList;
    }

    public int getTotal() {
        return total;
    }

    /**
     * Returns false when dealer is null, and otherwise the answer of Dealer.isLegal. The discount
     * and series lists play no part.
     */
    public boolean isLegal() {
        return dealer != null && dealer.isLegal();
    }

    public void setDealer(Dealer dealer) {
        this.dealer = dealer;
    }

    public void setDiscountList(ArrayList<Favorable> discountList) {
        this.discountList = discountList;
    }

    public void setSerialList(ArrayList<Car> serialList) {
        this.serialList = serialList;
    }

    public void setTotal(int total) {
        this.total = total;
    }
    @Override
    public String toString(){
        if (serialList == null) {
            return "serialList = null";
        }
        // Gives the size, then each series name after a four-dash separator. Two cars named A and
        // B yield "serialList.size() = 2----A----B".
        StringBuilder sb = new StringBuilder("serialList.size() = "+serialList.size());

        for (Car car : serialList) {
            sb.append("----");
            sb.append(car.getSerialName());
        }
        return sb.toString();
    }
}
