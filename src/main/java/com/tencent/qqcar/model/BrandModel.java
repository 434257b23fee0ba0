/*
 * Groups brands for display: a TreeMap from a string key to lists of Brand, a separate hot list,
 * and a list of BrandShop entries. Each getter creates and stores an empty container when its
 * field is null. The Parcel order is data, hot, brandShopList, and the private constructor reads
 * them back in that order.
 */
package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.TreeMap;

public class BrandModel implements Parcelable {
    /**
     * Because this is a TreeMap, iteration follows the natural String order of its keys.
     */
    private TreeMap<String, ArrayList<Brand>> data;
    private ArrayList<Brand> hot;
    private ArrayList<BrandShop> brandShopList;

    public ArrayList<BrandShop> getBrandShopList() {
		if(brandShopList == null){
			brandShopList = new ArrayList<BrandShop>();
		}
		return brandShopList;
	}

	public void setBrandShopList(ArrayList<BrandShop> brandShopList) {
		this.brandShopList = brandShopList;
	}

	public TreeMap<String, ArrayList<Brand>> getData() {
    	if (data == null) {
    		data = new TreeMap<String, ArrayList<Brand>>();
    	}		    	
        return data;
    }

    public void setData(TreeMap<String, ArrayList<Brand>> data) {
        this.data = data;
    }

    public ArrayList<Brand> getHot() {
    	if (hot == null) {
    		hot = new ArrayList<Brand>();
    	}
        return hot;
    }

    public void setHot(ArrayList<Brand> hot) {
        this.hot = hot;
    }


    
    @Override
    public int describeContents() {
        return 0;
    }



    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeMap(data);
        dest.writeList(hot);
        dest.writeList(brandShopList);
    }

    
    public static final Creator<BrandModel> CREATOR = new Creator<BrandModel>() {
        @Override
        public BrandModel createFromParcel(Parcel source) {
            return new BrandModel(source);
        }

        @Override
        public BrandModel[] newArray(int size) {
            return new BrandModel[size];
        }
    };

    private BrandModel(Parcel source) {
        // readMap fills the map passed to it, so a fresh TreeMap is supplied to keep the map
        // sorted. The Brand class loader lets the map's list values be rebuilt.
        TreeMap<String, ArrayList<Brand>> map = new TreeMap<String, ArrayList<Brand>>();
        source.readMap(map, Brand.class.getClassLoader());
        data = map;
        hot = source.readArrayList(Brand.class.getClassLoader());
        brandShopList = source.readArrayList(BrandShop.class.getClassLoader());
    }
    
	public BrandModel() {
	}

      
}
