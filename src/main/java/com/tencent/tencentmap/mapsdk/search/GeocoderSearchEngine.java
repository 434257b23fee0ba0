/*
 * Checks its input, then answers with results that carry no location data. geocode rejects a null
 * or blank name, so "  " fails just like an empty string; otherwise it echoes the name as the
 * address and leaves the point null. reverseGeocode rejects a null point and returns empty address
 * and place lists rather than null ones.
 */
package com.tencent.tencentmap.mapsdk.search;

import com.tencent.tencentmap.mapsdk.map.GeoPoint;

import java.util.ArrayList;

/**
 * 地址解析与逆解析。本应用没有接入地图的地址服务：地址解析得不到坐标，逆解析得不到地址和地点。
 */
class GeocoderSearchEngine {
	GeocoderResult geocode(String locationName) throws Exception {
		if (locationName == null || locationName.trim().length() == 0) {
			throw new IllegalArgumentException("location name can't be empty");
		}
		GeocoderResult result = new GeocoderResult();
		result.address = locationName;
		return result;
	}

	ReGeocoderResult reverseGeocode(GeoPoint location) throws Exception {
		if (location == null) {
			throw new IllegalArgumentException("location can't be null");
		}
		ReGeocoderResult result = new ReGeocoderResult();
		result.addresslist = new ArrayList<ReGeocoderResult.ReGeocoderAddress>();
		result.poilist = new ArrayList<PoiItem>();
		return result;
	}
}
