/*
 * Extends the point overlay to show a route: a polyline through a list of geo points, plus one
 * marker per step whose popup carries that step's text. setBusRouteInfo and setDriveRouteInfo turn
 * route results into PoiItems and route points. The first draw after the points change builds a
 * Path once, in zoom-18 pixels relative to the first point. Every later draw maps that path onto
 * the current view with a matrix built from the change in hot point and translation, the zoom and
 * the extra scale. Setting routePath to null is what forces the rebuild.
 */
package com.tencent.tencentmap.mapsdk.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.ViewGroup;

import com.tencent.tencentmap.mapsdk.route.QBusRouteInfo;
import com.tencent.tencentmap.mapsdk.route.QBusRouteSegment;
import com.tencent.tencentmap.mapsdk.route.QDriveRouteInfo;
import com.tencent.tencentmap.mapsdk.search.PoiItem;

import java.util.ArrayList;
import java.util.List;

public class RouteOverlay  extends PoiOverlay {
	
	private Paint paint = null;
	/**
	 * originPixel and centerPixel hold the projection's hot point and translation at the moment
	 * routePath was built. drawRoute measures movement against them.
	 */
	private Point originPixel = null;
	private List<GeoPoint> routePoints = null;
	private PointF centerPixel = null;
	private Path routePath = null;
	/**
	 * Zoom-18 pixel position of the first route point. The path's coordinates are stored relative
	 * to it.
	 */
	private int offsetX = 0;
	private int offsetY = 0;
	/**
	 * Wanted on-screen stroke width. 0 means unset, and drawRoute then uses 10.
	 */
	private float strokeWidth = 0.0f;

	/**
	 * Copies the points into this overlay's own list and drops the cached path, so the next draw
	 * rebuilds it from the new points. null leaves the route empty.
	 */
	public void setRoutePoints(List<GeoPoint> listpts){
		if(this.routePoints != null){
			this.routePoints.clear();
			if(this.routePath != null){
				this.routePath.reset();
				this.routePath = null;
			}
		}		
		
		if(listpts != null){
			if(this.routePoints == null){
				this.routePoints = new ArrayList<GeoPoint>();
			}			
			
			this.routePoints.addAll(listpts);
		}
	}
	/**
	 * A missing route, a missing or empty node list, or a missing or empty segment list clears
	 * both the markers and the line.
	 */
	public final void setBusRouteInfo(QBusRouteInfo busroute){
		if(busroute == null){
			setPoiItems(null);
			setRoutePoints(null);	
			return ;
		}
		
		List<GeoPoint> listPts = busroute.routeNodeList;
		if(listPts == null){
			setPoiItems(null);
			setRoutePoints(null);	
			return ;
		}
		
		int iSizeGeoPts = listPts.size();
		if(iSizeGeoPts <= 0){
			setPoiItems(null);
			setRoutePoints(null);	
			return ;
		}
		
		List<QBusRouteSegment> listSegments = busroute.routeSegmentList;
		if(listSegments == null){
			setPoiItems(null);
			setRoutePoints(null);	
			return ;
		}
		
		int iSizeSegs = listSegments.size();
		if(iSizeSegs == 0){
			setPoiItems(null);
			setRoutePoints(null);	
			return ;
		}
			
		List<PoiItem> listPois = new ArrayList<PoiItem>();
		String strAction = "";
		String strName = "";
		for(int i = 0; i < iSizeSegs; ++ i){
			QBusRouteSegment busSegment = listSegments.get(i);
			if(busSegment == null){
				continue;
			}
			
			// Segments whose start index falls outside the node list are skipped, so there can be
			// fewer markers than segments.
			int iStartPtIndex = busSegment.startIdxInRouteNodeList;
			if(iStartPtIndex < 0 || iStartPtIndex >= iSizeGeoPts){
				continue;
			}
			
			// Type 0 builds its text from the distance. Types 1 and 2 use the segment name and the
			// stops where the rider gets on and off. Type 3 sets only the action text. A case that
			// does not set a value keeps the previous segment's: type 3 keeps the last name, and
			// an unknown type keeps both.
			switch(busSegment.busRouteSegmentType){
				case 0:
				{		
					strName = "步行";
					strAction = "大约" + busSegment.distance +"米";								
				}
				break;
				case 1:
				{
					strName = "换乘"+busSegment.name;
					strAction = "从"+busSegment.whereGetOn+"上车,到"+busSegment.whereGetOff+"下车";	 
				}
				break;
				case 2:
				{
					strName = "换乘"+busSegment.name;
					strAction = "从"+busSegment.whereGetOn+"上车,到"+busSegment.whereGetOff+"下车";
				}
				break;
		
				case 3:
				{
					strAction = "到达目的地";
				}
				break;
				default:
					break;
					
			}
			
			PoiItem poi = new PoiItem();
			poi.name = strName;
			poi.address = strAction;
			// Each step's marker sits on that segment's first node.
			poi.point = listPts.get(iStartPtIndex);
			listPois.add(poi);
		}
		
		//保证：listPois的顺序同busroute.routeSegmentList一致
		setPoiItems(listPois);
		setRoutePoints(listPts);
	}
	@Override
	protected  void onRemoveOverlay(){
		 // The base class clears the popup and the items. This adds clearing the route points and
		 // the cached path.
		 super.onRemoveOverlay();
		 
		 if(this.routePoints != null){
			 this.routePoints.clear();
		 }
		 
		 if(this.routePath != null){
			 this.routePath.reset();
			 this.routePath = null;
		 }
	}
	
	@Override
	protected  MapView.LayoutParams getInfoWindowDefaultLayoutParameter(GeoPoint poiPoint,int markerWidth, int markerHight){
		MapView.LayoutParams mapParameter = new MapView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
				poiPoint,
				0, 0, 
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		
		return mapParameter;
	}
	public final void setDriveRouteInfo(QDriveRouteInfo driveroute){
		if(driveroute == null) {
			setPoiItems(null);
			setRoutePoints(null);
			return ;
		}
		
		// A missing route or a missing start or end clears both the markers and the line.
		if(driveroute.start == null || driveroute.end == null){
			setPoiItems(null);
			setRoutePoints(null);
			return ;
		}
		
		GeoPoint geoStart = driveroute.start.point;
		GeoPoint geoEnd = driveroute.end.point;
		// When either endpoint has no point, only the markers are cleared. Any route points set
		// earlier stay and keep being drawn.
		if(geoStart == null || geoEnd == null){
			setPoiItems(null);
			return ;
		}
		
		// Only two markers, start and end. Their blank addresses make fillInfoWindow hide the
		// address row.
		List<PoiItem> listPois = new ArrayList<PoiItem>();
		PoiItem poiStart = new PoiItem();
		poiStart.name = "起点";
		poiStart.address = "";
		poiStart.point = geoStart;
		listPois.add(poiStart);
		
		PoiItem poiEnd = new PoiItem();
		poiEnd.name = "终点";
		poiEnd.address = "";
		poiEnd.point = geoEnd;
		listPois.add(poiEnd);
		
		setPoiItems(listPois);
		setRoutePoints(driveroute.routeNodeList);		
	}
	/**
	 * Uses the same density rule as the base class's default marker, and throws when the image is
	 * missing.
	 */
	private BitmapDrawable createRouteCornerMarker(Context mContext) {
		String strDefaultName = "route_coner_small.png";
		if (ResourceHelper.densityLevel == 3) {
			strDefaultName = "route_coner_big.png";
		} else if (ResourceHelper.densityLevel == 2) {
			strDefaultName = "route_coner_big.png";
		}

		Bitmap bitmapDefault = ResourceHelper.loadBitmap(mContext, strDefaultName);
		if (bitmapDefault == null) {
			throw new IllegalArgumentException(""+strDefaultName+" is missing in tencent mapsdk!");
		}

		BitmapDrawable bitmapDr = new BitmapDrawable(mContext.getResources(),
				bitmapDefault);
		return bitmapDr;
	}
	@Override
	public void draw(Canvas canvas, MapView mapView) {
		// The line is drawn first so the step markers paint over it.
		drawRoute(canvas, routePoints);
		super.draw(canvas, mapView);	
	}
	
	@Override
	final void attachToMap(MapView map) {
		this.mapView = map;
		if (mapView != null) {
			infoWindowContainer = createInfoWindowView(mapView.getContext());
			if (marker == null) {			
				this.marker = createRouteCornerMarker(mapView.getContext());
			}

			if (marker == null) {
				throw new IllegalArgumentException("the drawable can not be null!");
			}

			centerMarkerBounds(this.marker);
		}
	}
	private void drawRoute(Canvas canvasDraw,List<GeoPoint> listPts){
		// Lazy build: the hot point and translation are recorded together with the path. If there
		// are no points the path stays null, and every draw tries again.
		if(this.routePath == null){
			this.originPixel = this.mapView.getMapContext().projection.getHotPoint();
			this.routePath = buildRoutePath(listPts);
			this.centerPixel = this.mapView.getMapContext().projection.getTranslation();
		}
		
	    if(this.routePath != null && canvasDraw != null){
	    	PointF ptCurTranslate = this.mapView.getMapContext().projection.getTranslation();	    	
	    	// Difference between the translation at build time and now. Its y part is applied
	    	// negated in the matrix.
	    	double fTranslateX = this.centerPixel.x - ptCurTranslate.x;
	    	double fTranslateY = this.centerPixel.y - ptCurTranslate.y;
	    			
	    	float fExtraScale =this.mapView.getMapContext().scaleController.getExtraScale();
	    	// The path was built at zoom 18, so it is scaled by 2^(zoom-18). For example, zoom 16
	    	// gives 0.25 and zoom 18 gives 1.
	    	float fFactor = (float)Math.pow(2, this.mapView.getMapContext().projection.zoomLevel - 18);
	    	Point ptHot = this.mapView.getMapContext().projection.getHotPoint();	
	    	
	    	// The save and restore keep this matrix from affecting the markers that super.draw
	    	// paints afterwards.
	    	canvasDraw.save();
	    	Matrix matrixMapScale = new Matrix();
	    	// If the hot point has moved since the build, the path is shifted back by that
	    	// movement.
	    	int iHotDistX = this.originPixel.x - ptHot.x;
	    	int iHotDistY = this.originPixel.y - ptHot.y;
	    	if(iHotDistX != 0 || iHotDistY != 0){
	    		matrixMapScale.postTranslate(-iHotDistX, -iHotDistY);
	    	}
	    	
			// Adding the first point's pixel moves the path, which is stored relative to that
			// point, back to its zoom-18 position.
			if (offsetX != 0 || offsetY != 0) {
				matrixMapScale.postTranslate(offsetX, offsetY);
			}

			matrixMapScale.postTranslate((float) fTranslateX, -(float) fTranslateY);
			// Both scales pivot on the current hot point, so that point stays fixed while the
			// route grows or shrinks.
			matrixMapScale.postScale(fExtraScale, fExtraScale, ptHot.x, ptHot.y);
			matrixMapScale.postScale(fFactor, fFactor, ptHot.x, ptHot.y);
			
			canvasDraw.concat(matrixMapScale);
			
			if(this.paint == null){
				this.paint = new Paint();
				this.paint.setStyle(Paint.Style.STROKE);
				this.paint.setAntiAlias(true);
				this.paint.setColor(0xFF0000FF);
				this.paint.setStrokeCap(Paint.Cap.ROUND);
				this.paint.setStrokeJoin(Paint.Join.ROUND);				
			}
						
			if(this.strokeWidth == 0.0f){
				this.strokeWidth = 10;
			}
			
			// Divides the stroke by the total scale so the line keeps strokeWidth on screen at any
			// zoom. For example, width 10 at zoom 16 with extra scale 1 becomes 40 in path units,
			// and 40 × 0.25 gives 10 px.
			float fFactor2 = 1.0f/fFactor/fExtraScale;
			float fWidth = strokeWidth*fFactor2;
			this.paint.setStrokeWidth(fWidth);
			canvasDraw.drawPath(this.routePath, this.paint);
			canvasDraw.restore();
	    }
	}
	/**
	 * Keeps the caller's Paint object itself, so later changes to it show up on screen. Its stroke
	 * width becomes the on-screen width, so a width of 0 ends up drawn at 10. The style is forced
	 * to STROKE so the path is outlined rather than filled.
	 */
	public void setRoutPaint(Paint setpaint){
		if(setpaint == null){
			return ;
		}
		
		this.paint = setpaint;
		this.strokeWidth  = setpaint.getStrokeWidth();
		if(this.paint.getStyle() != Paint.Style.STROKE){
			this.paint.setStyle(Paint.Style.STROKE);
		}
	}
    /**
     * Returns null when there are no points, no recorded origin, an empty list or no projection,
     * so drawRoute tries again on the next draw.
     */
    private Path buildRoutePath(List<GeoPoint> listPts){
    	if(listPts == null){
    		return null;
    	}
    	
    	if(this.originPixel == null){
    		return null;
    	}
    	
    	int iSize = listPts.size();
    	if(iSize <= 0){
    		return null;
    	}
    	
    	Path pathConfig = new Path();
		MapProjection mapPrj = this.mapView.getMapContext().projection;
		if(mapPrj == null){
			return null;
		}	
		
		GeoPoint geoCenter = this.mapView.getMapCenter();
		PointF ptPixelCenter = mapPrj.toPixel(geoCenter,18);

		
		for(int i = 0; i < iSize; ++ i){
			GeoPoint geoPt = listPts.get(i);
			if(geoPt == null){
				continue;
			}
			
			// Every point is converted at zoom 18 and scale 1, against the map centre and the hot
			// point as they were at build time. Nulls and points that cannot be converted are
			// skipped.
			Point pixelPt = mapPrj.pixelConverter.toScreenPoint(geoPt, ptPixelCenter, this.originPixel, 18, 1.0f);
			if(pixelPt == null){	
				continue;
			}		
			
			// The first point becomes the path origin and the offset, and later points are stored
			// relative to it. For example, a first point at (500,300) and a second at (520,290)
			// give lineTo(20,-10).
			if(i == 0){
				offsetX = pixelPt.x;
				offsetY = pixelPt.y;
				pathConfig.moveTo(0.0f, 0.0f);
			} else {
				pathConfig.lineTo(pixelPt.x - offsetX, pixelPt.y - offsetY);
			}
		}

    	return pathConfig;
	}
}
