/*
 * Converts coordinates stored in millionths of a degree into Web Mercator pixels for a zoom level,
 * and projects them onto the screen relative to the map center, a hot point and a scale. The hot
 * point and translation are private and handed out only as copies.
 */
package com.tencent.tencentmap.mapsdk.map;

import android.graphics.Point;
import android.graphics.PointF;

/**
 * 地图的投影：经纬度与墨卡托像素坐标（每级256*2^zoom像素）的换算，以及地图中心在屏幕上的位置（热点）
 * 和当前平移量。
 */
public class MapProjection {
	private static final int TILE_SIZE = 256;

	public int zoomLevel = 18;
	public final PixelConverter pixelConverter = new PixelConverter();
	private final Point hotPoint = new Point();
	private final PointF translation = new PointF();

	/**
	 * 像素坐标到屏幕坐标的换算。
	 */
	public class PixelConverter {
		/**
		 * @param geoPoint 要换算的点
		 * @param centerPixel 地图中心在zoom级下的像素坐标
		 * @param hot 地图中心在屏幕上的位置
		 * @param zoom 像素坐标所在的级别
		 * @param scale 额外的缩放
		 */
		public Point toScreenPoint(GeoPoint geoPoint, PointF centerPixel, Point hot, int zoom, float scale) {
			if (geoPoint == null || centerPixel == null || hot == null) {
				return null;
			}
			PointF pixel = toPixel(geoPoint, zoom);
			// Example: hot point (540,960), pixel minus center (10,-5) and scale 2 give (560,950).
			int x = Math.round(hot.x + (pixel.x - centerPixel.x) * scale);
			int y = Math.round(hot.y + (pixel.y - centerPixel.y) * scale);
			return new Point(x, y);
		}
	}

	/**
	 * 经纬度在zoom级下的墨卡托像素坐标。
	 */
	public PointF toPixel(GeoPoint geoPoint, int zoom) {
		double worldSize = TILE_SIZE * Math.pow(2, zoom);
		double lon = geoPoint.getLongitudeE6() / 1E6;
		double lat = geoPoint.getLatitudeE6() / 1E6;
		// Latitude is clamped to about ±85.05°, where the square Mercator world ends, which keeps
		// the log finite.
		lat = Math.max(-85.05112878, Math.min(85.05112878, lat));
		// At zoom 0 the world is 256 px wide: longitude 0 and latitude 0 both map to 128.
		double x = (lon + 180.0) / 360.0 * worldSize;
		double sinLat = Math.sin(Math.toRadians(lat));
		double y = (0.5 - Math.log((1 + sinLat) / (1 - sinLat)) / (4 * Math.PI)) * worldSize;
		return new PointF((float) x, (float) y);
	}

	public Point getHotPoint() {
		return new Point(hotPoint);
	}

	public void setHotPoint(int x, int y) {
		hotPoint.set(x, y);
	}

	public PointF getTranslation() {
		return new PointF(translation.x, translation.y);
	}

	public void setTranslation(float x, float y) {
		translation.set(x, y);
	}
}
