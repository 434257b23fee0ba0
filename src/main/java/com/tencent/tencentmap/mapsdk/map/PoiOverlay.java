/*
 * Draws one marker per point of interest on a map, works out which marker a tap lands on, and
 * shows a popup info window for the tapped item. attachToMap has to run before drawing or tapping:
 * it stores the map, builds the default popup view, and loads and anchors the single marker whose
 * bounds every draw and hit test reuse. A tap goes through handleTap and findItemIndexAt, then
 * onTap(int), then showInfoWindow, which adds the popup to the map as a child view or moves it if
 * it is already there. closeInfoWindow and clearAll undo that state. selectedIndex, poiItems and
 * the popup view are shared by all of these calls.
 */
package com.tencent.tencentmap.mapsdk.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.tencentmap.mapsdk.search.PoiItem;

import java.util.ArrayList;
import java.util.List;

public class PoiOverlay extends Overlay {

	
	/**
	 * Index into poiItems of the item whose popup is open, or -1 when none is open. onTap(int)
	 * sets it and closeInfoWindow resets it.
	 */
	private int selectedIndex = -1;
	private ArrayList<PoiItem> poiItems = null;

	/**
	 * Ids that fillInfoWindow uses to look up the title and address TextViews which
	 * createInfoWindowView builds.
	 */
	final int titleViewId = 1000;
	private final int infoViewId = 1001;

	/**
	 * The default popup, built on attach. infoWindowView is whichever view currently serves as the
	 * popup: this container or the view the adapter returns.
	 */
	ViewGroup infoWindowContainer = null;
	private View infoWindowView = null;

	/**
	 * When an adapter is set, showInfoWindow takes both the popup view and its placement from it
	 * instead of the default container and layout.
	 */
	public interface CustomInfoWindowAdapter {
		View getInfoWindowView(PoiItem poiI);

		MapView.LayoutParams getInfowindowLayoutOutParameter(GeoPoint poiPoint,
				int markerWidth, int markerHight);
	}

	private CustomInfoWindowAdapter infoWindowAdapter = null;

	/**
	 * The one drawable drawn for every item. Its bounds stay relative to an anchor at (0,0), so
	 * drawMarkerAt and isTapHit only need to add each item's pixel position.
	 */
	Drawable marker = null;
	MapView mapView = null;
	private boolean animationEnabled = true;

	public PoiOverlay() {
	}

	public PoiOverlay(Drawable defaultMarker) {
		this.marker = defaultMarker;
	}

	/**
	 * With a null map nothing is built. A marker passed to the constructor is kept; otherwise
	 * density levels 2 and 3 pick the big image and every other level picks the small one.
	 */
	void attachToMap(MapView map) {
		this.mapView = map;
		if (mapView != null) {
			infoWindowContainer = createInfoWindowView(mapView.getContext());
			if (marker == null) {
				String strItemOverlayDefaultName = "marker_small.png";
				if (ResourceHelper.densityLevel == 3) {
					strItemOverlayDefaultName = "marker_big.png";
				} else if (ResourceHelper.densityLevel == 2) {
					strItemOverlayDefaultName = "marker_big.png";
				}

				this.marker = createDefaultMarker(mapView.getContext(),
						strItemOverlayDefaultName);
			}

			if (marker == null) {
				throw new IllegalArgumentException(
						"the drawable can not be null!");
			}

			// Anchors the marker at its bottom centre, so the tip of the image sits on the item's
			// point.
			bottomAlignMarkerBounds(marker);
		}
	}

	/**
	 * Throws IllegalArgumentException when the bitmap cannot be loaded, so attaching fails early
	 * instead of drawing nothing.
	 */
	BitmapDrawable createDefaultMarker(Context mContext,
			String strImgName) {
		Bitmap bitmapDefault = ResourceHelper.loadBitmap(mContext, strImgName);
		if (null == bitmapDefault) {
			throw new IllegalArgumentException(""+ strImgName + " is missing in tencent mapsdk!");
		}
		
		BitmapDrawable bitmapDr = new BitmapDrawable(mContext.getResources(),
				bitmapDefault);
		return bitmapDr;
	}

	/**
	 * Centres the bounds on the anchor. For example, a 20x30 image gets (-10,-15,10,15). With an
	 * odd width such as 21, integer halving gives -10..10, one pixel narrower.
	 */
	void centerMarkerBounds(Drawable drawableInit) {
		if (drawableInit == null) {
			return;
		}

		drawableInit.setBounds(0, 0, drawableInit.getIntrinsicWidth(),
				drawableInit.getIntrinsicHeight());
		Rect rect = drawableInit.getBounds();
		int w = rect.width() / 2;
		int h = rect.height() / 2;

		drawableInit.setBounds(-w, -h, w, h);
	}

	/**
	 * Anchors the bounds at the bottom centre. For example, a 20x30 image gets (-10,-30,10,0), so
	 * the whole image lies above the point.
	 */
	void bottomAlignMarkerBounds(Drawable drawableInit) {
		if (drawableInit == null) {
			return;
		}

		drawableInit.setBounds(0, 0, drawableInit.getIntrinsicWidth(),
				drawableInit.getIntrinsicHeight());
		Rect rect = drawableInit.getBounds();
		int w = rect.width() / 2;

		int ytop = -rect.height();
		int ydown = 0;
		drawableInit.setBounds(-w, ytop, w, ydown);
	}

	/**
	 * Copies the caller's items into this overlay's own list, and null simply empties it.
	 * selectedIndex is left unchanged, so it may point past a shorter new list, which is why
	 * getFocus and showInfoWindow check the range.
	 */
	public void setPoiItems(List<PoiItem> poilist) {
		if(this.poiItems != null){
			this.poiItems.clear();
		}
		
		if (poilist != null) {
			if (this.poiItems == null) {
				this.poiItems = new ArrayList<PoiItem>();
			}

			int iSize = poilist.size();
			if ( iSize > 0) {
				this.poiItems.addAll(poilist);
			}
		}
	}

	/**
	 * Returns null when nothing is selected or the stored index no longer fits the current list.
	 */
	public PoiItem getFocus() {
		if (this.selectedIndex < 0 || this.poiItems == null) {
			return null;
		}

		int iSzie = this.poiItems.size();
		if (iSzie == 0 || this.selectedIndex >= iSzie) {
			return null;
		}

		return this.poiItems.get(this.selectedIndex);
	}

	@Override
	public boolean onTap(GeoPoint p, MapView mapView) {
		return handleTap(p, mapView);
	}

	@Override
	public void onEmptyTap(GeoPoint pt) {
		super.onEmptyTap(pt);
		closeInfoWindow();
	}

	/**
	 * Tapping the already selected item neither rebuilds nor moves the popup. The tap is still
	 * reported as consumed.
	 */
	protected boolean onTap(int index) {
		if (index != selectedIndex) {
			showInfoWindow(index);
		}

		selectedIndex = index;
		return true;
	}

	@Override
	protected void onRemoveOverlay() {
		super.onRemoveOverlay();
		// closeInfoWindow must run before clearAll, because clearAll nulls the infoWindowView that
		// closeInfoWindow needs in order to remove the view from the map.
		closeInfoWindow();
		clearAll();
	}

	public void setAnimationEnable(boolean boEnable) {
		this.animationEnabled = boEnable;
	}

	/**
	 * Acts only when the popup really is a child of the map. It resets selectedIndex there, so
	 * that tapping the same item again reopens the popup.
	 */
	public void closeInfoWindow() {
		if (infoWindowView != null && mapView != null) {
			int index = mapView.indexOfChild(infoWindowView);
			if (index >= 0) {
				selectedIndex = -1;
				mapView.removeView(infoWindowView);
				mapView.requestLayout();
			}
		}
	}
	
	/**
	 * Puts the popup's bottom centre at the item's point, raised by the marker height so it sits
	 * above a bottom-anchored marker. For example, a 40 px tall marker gives a y offset of -40.
	 */
	protected MapView.LayoutParams getInfoWindowDefaultLayoutParameter(GeoPoint poiPoint,int markerWidth, int markerHight){
		MapView.LayoutParams mapParameter = new MapView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
				poiPoint,
				0, -markerHight, 
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		
		return mapParameter;
	}
	public void showInfoWindow(int iIndex) {

		// Out-of-range indexes, a missing list or a null item are ignored without any change.
		if (iIndex < 0 || this.poiItems == null) {
			return;
		}

		int iSize = this.poiItems.size();
		if (iSize <= 0 || iIndex >= iSize) {
			return;
		}
		
		PoiItem itemShow = this.poiItems.get(iIndex);

		if (null == itemShow) {
			return;
		}
		// An adapter view is used as returned. Otherwise the shared default container is refilled
		// with this item's text, so only one default popup can be open at a time.
		if(this.infoWindowAdapter != null ){
			this.infoWindowView = this.infoWindowAdapter.getInfoWindowView(itemShow);
		}else {
			fillInfoWindow(itemShow);
			this.infoWindowView = infoWindowContainer;
		}
		if (this.infoWindowView == null ) {
			return;
		}

		GeoPoint geoPt = itemShow.point;	
		// The intrinsic size is passed rather than the current bounds, so placement does not
		// depend on how the marker was anchored.
		int iHighSpan = marker.getIntrinsicHeight();
		int iWithSpan = marker.getIntrinsicWidth();
		MapView.LayoutParams mapParameter;
		if(this.infoWindowAdapter != null ){
			mapParameter = this.infoWindowAdapter.getInfowindowLayoutOutParameter(geoPt,iWithSpan,iHighSpan);
		}else {
			mapParameter = getInfoWindowDefaultLayoutParameter(geoPt,iWithSpan,iHighSpan);
		}
		
		// The first show adds the view and later shows only relayout it, so the same view is never
		// added to the map twice when moving between items.
		if (mapView.indexOfChild(this.infoWindowView) < 0) {
			mapView.addView(this.infoWindowView, mapParameter);
		} else {
			mapView.updateViewLayout(this.infoWindowView, mapParameter);
		}

		mapView.requestLayout();
		
		// Animates the map to centre on the item only while animation is enabled.
		if(this.animationEnabled){
			mapView.getController().animateTo(geoPt);
		}
	}

	@Override
	public void draw(Canvas canvas, MapView mapView) {
		// Draws items in list order and skips nulls, so a later item's marker paints over an
		// earlier one.
		if (this.poiItems != null) {
				
			int iItemSize = this.poiItems.size();
			if (iItemSize > 0) {
				for (int i = 0; i < iItemSize; ++i) {
					PoiItem poiItem = this.poiItems.get(i);	
					if(poiItem != null){
						drawItem(canvas, mapView, poiItem);
					}
					
				}
			}
		}
	}

	private void drawItem(Canvas canvas, MapView mapView,
			PoiItem item) {
		Drawable cur = marker;

		Projection projector = mapView.getProjection();
		Point pt = projector.toPixels(item.point, null);

		drawMarkerAt(canvas, cur, pt.x, pt.y);
	}

	/**
	 * Shifts the shared bounds to the pixel, draws, then subtracts the same offset.
	 * Drawable.getBounds returns the drawable's own rect, so this restores the anchor-relative
	 * bounds for the next item and for isTapHit. For example, (-10,-30,10,0) drawn at (100,200)
	 * covers (90,170,110,200).
	 */
	void drawMarkerAt(Canvas canvas, Drawable drawable, int x, int y) {
		Rect rect = drawable.getBounds();
		drawable.setBounds(rect.left + x, rect.top + y, rect.right + x,
				rect.bottom + y);
		drawable.draw(canvas);
		drawable.setBounds(rect.left - x, rect.top - y, rect.right - x,
				rect.bottom - y);
	}

	public boolean handleTap(GeoPoint p, MapView mapView) {

		boolean handled = false;
		int index = findItemIndexAt(p, mapView);
		if (index >= 0) {
			handled = onTap(index);
		}

		// Redraws even when nothing was hit.
		mapView.postInvalidate();

		return handled;
	}

	/**
	 * Among the items whose marker rectangle contains the tap, picks the one with the smallest
	 * squared pixel distance. Because the comparison uses <=, a tie goes to the later item, which
	 * is the one drawn on top. Returns -1 when nothing is hit.
	 */
	private int findItemIndexAt(GeoPoint p, MapView mapView) {
		int index = -1;
		double minDis = Double.MAX_VALUE;

		Projection projector = mapView.getProjection();
		Point hitpt = projector.toPixels(p, null);

		if (poiItems == null) {
			index = -1;
		} else {
			int iSize = poiItems.size();
			for (int i = 0; i < iSize; ++i) {
				PoiItem itemDrag = poiItems.get(i);
				if (itemDrag == null) {
					continue;
				}
				double currentDis = distanceSquaredToTap(itemDrag, projector,
						hitpt, i);

				if (currentDis >= 0.0 && currentDis <= minDis) {
					minDis = currentDis;
					index = i;
				}
			}
		}

		return index;
	}

	private double distanceSquaredToTap(PoiItem item,
			Projection pjct, Point hitpt, int index) {
		// -1 marks a miss, which the caller's >= 0 check filters out. For example, a hit 3 px
		// right of and 4 px above the point gives 25.
		double dis = -1.0;
		Point ptItem = pjct.toPixels(item.point, null);

		if (isTapHit(ptItem, pjct, hitpt, index)) {
			Point pair = new Point(hitpt.x - ptItem.x, hitpt.y - ptItem.y);

			dis = pair.x * pair.x + pair.y * pair.y;
		}

		return dis;
	}

	/**
	 * Tests the tap's offset from the item's pixel against the anchor-relative bounds. With
	 * (-10,-30,10,0), a tap 5 px left of and 12 px above the point hits. Rect.contains excludes
	 * the right and bottom edges, so a tap exactly on the point misses.
	 */
	private boolean isTapHit(Point ptItem, Projection pjct,
			Point hitpt, int index) {
		Point pair = new Point(hitpt.x - ptItem.x, hitpt.y - ptItem.y);
		Drawable drawable = null;
		if (null == drawable) {
			drawable = marker;
		}

		Rect rect = drawable.getBounds();
		return rect.contains(pair.x, pair.y);
	}

	/**
	 * Writes the name into the title and the address into the second line. The address row is
	 * hidden when the address is blank, so the bubble shrinks to the title.
	 */
	void fillInfoWindow(PoiItem item) {

		if (infoWindowContainer == null) {
			return;
		}

		TextView textTitle = (TextView) infoWindowContainer
				.findViewById(titleViewId);
		if (null != textTitle) {
			textTitle.setText(item.name);
		}

		TextView textInfo = (TextView) infoWindowContainer
				.findViewById(infoViewId);
		if (null != textInfo) {
			textInfo.setText(item.address);
		}

		int iVisible = textInfo.getVisibility();
		if (item.address.trim().equals("")) {
			if (iVisible != View.GONE) {
				textInfo.setVisibility(View.GONE);
			}
		} else {
			if (iVisible != View.VISIBLE) {
				textInfo.setVisibility(View.VISIBLE);
			}
		}

	}

	/**
	 * Builds a vertical layout with a nine-patch bubble background and an inner padded layout
	 * holding the title and address TextViews under the ids that fillInfoWindow looks up. Returns
	 * null when the context, the bitmap or the nine-patch chunk is missing, which leaves the
	 * overlay with no default popup.
	 */
	ViewGroup createInfoWindowView(Context mContex) {
		if (mContex == null) {
			return null;
		}

		LinearLayout viewMain = new LinearLayout(mContex);
		viewMain.setOrientation(LinearLayout.VERTICAL);

		String strTipImgName = "marker_infowindow.9.png";
		// Only density level 3 uses the full-size bubble image. Every other level uses the
		// small_-prefixed one.
		if (ResourceHelper.densityLevel != 3) {
			strTipImgName = "small_" + strTipImgName;
		}

		// 背景切割
		Bitmap bmpMarkerInfo = ResourceHelper.loadBitmap(mContex, strTipImgName);
		if (bmpMarkerInfo == null) {
			return null;
		}

		byte[] chunkMarkerInfo = bmpMarkerInfo.getNinePatchChunk();
		if (chunkMarkerInfo == null) {
			return null;
		}

		NinePatchDrawable drawMarkerInfo = new NinePatchDrawable(mContex
				.getResources(), bmpMarkerInfo, chunkMarkerInfo, new Rect(),
				null);
		viewMain.setBackgroundDrawable(drawMarkerInfo);

		LinearLayout linearViewParent = new LinearLayout(mContex);
		linearViewParent.setGravity(Gravity.CENTER);
		linearViewParent.setOrientation(LinearLayout.VERTICAL);
		linearViewParent.setPadding(10, 10, 10, 30);

		// 标题
		TextView titleView = new TextView(mContex);
		titleView.setGravity(Gravity.LEFT);
		titleView.setId(titleViewId);
		titleView.setTextColor(Color.BLACK);
		titleView.setText("");
		linearViewParent.addView(titleView, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		// 内容
		TextView snipView = new TextView(mContex);
		snipView.setGravity(Gravity.LEFT);
		snipView.setId(infoViewId);
		snipView.setTextColor(Color.BLACK);
		snipView.setText("");
		linearViewParent.addView(snipView, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		viewMain.addView(linearViewParent);

		return viewMain;

	}

	/**
	 * Drops the popup views, the adapter and the items. Until attachToMap runs again, a default
	 * popup has no container, so showInfoWindow without an adapter shows nothing.
	 */
	void clearAll() {
		if (infoWindowView != null) {
			infoWindowView = null;
		}

		if (infoWindowContainer != null) {
			infoWindowContainer.removeAllViews();
			infoWindowContainer = null;
		}

		if (this.infoWindowAdapter != null) {
			this.infoWindowAdapter = null;
		}

		if (this.poiItems != null) {
			this.poiItems.clear();
		}
	}
	/**
	 * Takes effect at the next showInfoWindow. A popup that is already open stays as it is.
	 */
	public void setCustomInfoWindowAdapter(CustomInfoWindowAdapter adapter) {
		this.infoWindowAdapter = adapter;
	}
}
