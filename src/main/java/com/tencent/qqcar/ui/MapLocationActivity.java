/*
 * Shows one dealer's position on a map with its name and address, marks the user's live location
 * with an accuracy circle, and offers to hand navigation over to another installed map app.
 * onCreate runs initViews, initData and bindListeners in that order. initData reads the dealer
 * from the intent and queues a loading message, then either a no-network or a show-map message.
 * The handler callback switches between the loading view and the footer and places the dealer
 * marker. onResume refreshes the list of apps that accept a geo: URI on a background task and
 * starts location updates, whose fixes feed AccuracyOverlay for the next map redraw.
 */
package com.tencent.qqcar.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.tencent.mapsdk.raster.model.BitmapDescriptor;
import com.tencent.mapsdk.raster.model.BitmapDescriptorFactory;
import com.tencent.mapsdk.raster.model.GeoPoint;
import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.Marker;
import com.tencent.mapsdk.raster.model.MarkerOptions;
import com.tencent.qqcar.R;
import com.tencent.qqcar.manager.task.NamedRunnable;
import com.tencent.qqcar.manager.task.TaskHelper;
import com.tencent.qqcar.model.Dealer;
import com.tencent.qqcar.model.MapAppInfo;
import com.tencent.qqcar.system.CarApplication;
import com.tencent.qqcar.system.NetStatusReceiver;
import com.tencent.qqcar.system.StatReporter;
import com.tencent.qqcar.ui.view.CommonAlertDialog;
import com.tencent.qqcar.ui.view.DrawableCenterTextView;
import com.tencent.qqcar.ui.view.LoadingView;
import com.tencent.qqcar.ui.view.MapNavigationDialog;
import com.tencent.qqcar.utils.LogUtil;
import com.tencent.tencentmap.mapsdk.map.MapActivity;
import com.tencent.tencentmap.mapsdk.map.MapView;
import com.tencent.tencentmap.mapsdk.map.Overlay;
import com.tencent.tencentmap.mapsdk.map.Projection;
import com.tencent.tencentmap.mapsdk.map.TencentMap;

import java.util.ArrayList;
import java.util.List;

/**
 * 经销商地图页面
 */
public class MapLocationActivity extends MapActivity implements View.OnClickListener, TencentLocationListener {



	/**
	 * Released and set to null in onDestroy.
	 */
	private MapView mapView;
	private String address;
	private String dealerName;
	/**
	 * Latitude and longitude stay 0 when the intent carries no dealer, so the marker is then
	 * placed at (0, 0).
	 */
	private double latitude;
	private double longitude;
	private DrawableCenterTextView navigationIcon;
	/**
	 * Draws the user's own position; its point and accuracy are replaced on every successful
	 * location fix.
	 */
	private AccuracyOverlay locationOverlay;
	private LoadingView loadingView;
	/**
	 * Built in the constructor so it exists before onCreate queues its first message; its callback
	 * is where the screen switches between loading, no network and map.
	 */
	private Handler handler;
	private TextView addressView;

	// 地图相关
	private TencentMap tencentMap;
	/**
	 * Set in initData and used for the marker, for centring the map and for the navigation dialog.
	 */
	private LatLng dealerLatLng = null;
	protected boolean locationEnabled = true;
	private TencentLocationManager locationManager;

    private Dealer dealer;
    /**
     * Refilled on a background task on each resume and read when the navigation button is tapped;
     * when it is empty, an alert is shown instead of the app chooser.
     */
    private ArrayList<MapAppInfo> mapApps;
    //导航弹窗
    private MapNavigationDialog mapAppDialog;
    //没有地图应用弹窗
    private CommonAlertDialog alertDialog;
    private LinearLayout footLayout;
    private TextView dealerNameView;
    private ImageView backButton;

	public MapLocationActivity() {
		handler = new Handler(new MapMessageCallback());
	}

	/**
	 * 判断当前是否没有网络连接
	 * 
	 * @return 网络状态为0时返回true
	 */
	private boolean isNetworkUnavailable() {
		// Reads the shared network state once; later network changes are not followed by this
		// screen.
		return NetStatusReceiver.networkState == 0;
	}

	/**
	 * 初始化View
	 */
	@SuppressLint("InflateParams")
    private void initViews() {
		// Must run before initData, which writes to the text views and queues messages whose
		// handling touches the loading view and the footer.
		mapView = (MapView) findViewById(R.id.bmapView);
		Bitmap bmp_location = BitmapFactory.decodeResource(getResources(), R.drawable.mark_location);
		// Added before any fix exists; its draw returns early until the first setPoint.
		locationOverlay = new AccuracyOverlay(bmp_location);
		mapView.addOverlay(locationOverlay);
		tencentMap = mapView.getMap();
		tencentMap.setZoom(16);
		dealerNameView = (TextView) findViewById(R.id.maplocation_dealer_name);
		addressView = (TextView) findViewById(R.id.maplocation_dealer_address);
		navigationIcon = (DrawableCenterTextView) findViewById(R.id.maplocation_navigationicon);
        loadingView = (LoadingView) findViewById(R.id.maplocation_loading_view);
        backButton = (ImageView) findViewById(R.id.map_location_back);
        footLayout = (LinearLayout) findViewById(R.id.map_location_foot_layout);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
	    Intent intent = getIntent();
	    if(intent != null) {
	        // A missing intent or extra leaves dealer null and the name, address and coordinates
	        // unset.
	        dealer = intent.getParcelableExtra("map_location_dealer_info");
	    }
		if (dealer != null) {
			dealerName = dealer.getDealer_name();
			address = dealer.getAddress();
			// An empty address is replaced by a placeholder string, which is also what the
			// navigation dialog receives.
			if(TextUtils.isEmpty(address))
			{
			    address = getResources().getString(R.string.map_location_no_address);
			}
			latitude = dealer.getLat();
			longitude = dealer.getLng();
		}
		dealerLatLng = new LatLng(latitude, longitude);
		dealerNameView.setText(dealerName);
		addressView.setText(address);
		//初始化地图导航应用的数组
		mapApps = new ArrayList<MapAppInfo>();
        // Uses the application context rather than the activity.
        locationManager = TencentLocationManager.getInstance(CarApplication.getInstance());
        // 设置定位坐标类型
        locationManager.setCoordinateType(TencentLocationManager.COORDINATE_TYPE_GCJ02);
		//设置加载中，默认加载中
		handler.obtainMessage(3).sendToTarget();
		//有网络才刷新地图这里网络变换时，不进行网络状态的处理
		if(isNetworkUnavailable())
		{
			handler.obtainMessage(2).sendToTarget();
		}else
		{
			// Message 100 hides the loading view, shows the footer and places the dealer marker.
			handler.obtainMessage(100).sendToTarget();
		}
	}

	/**
	 * 绑定监听
	 */
	private void bindListeners() {
	    backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
		navigationIcon.setOnClickListener(this);
		// Tapping the loading view retries with the same check and message sequence as initData.
		loadingView.setOnClickListener(this);
	}

	/**
	 * 开启实时定位
	 */
	private void startLocation() {
		if (locationManager != null) {
            final TencentLocationRequest request = TencentLocationRequest.create();
            // Requests a fix every 5000 ms; each fix arrives in onLocationChanged.
            request.setInterval(5000);
            locationManager.requestLocationUpdates(request,this);
		}
	}

	/**
	 * 停止实时定位
	 */
	private void stopLocation() {
		if (locationManager != null) {
            locationManager.removeUpdates(this);
		}
	}

	/**
	 * 查询可用的地图APP
	 */
	private void queryMapApps() {
	    // Runs off the main thread; the list is cleared first so repeated resumes do not duplicate
	    // entries.
	    TaskHelper.postTask(new NamedRunnable() {
            
            @Override
            public void execute() {
                mapApps.clear();
                // Builds a URI such as "geo:39.9,116.4" from the dealer coordinates;
                // MATCH_DEFAULT_ONLY limits results to activities that accept it with the default
                // category.
                Uri uri = Uri.parse("geo:" + latitude + "," + longitude);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                List<ResolveInfo> resovleInfo = getPackageManager().queryIntentActivities(intent,PackageManager.MATCH_DEFAULT_ONLY);
                for (ResolveInfo info : resovleInfo) {
                    MapAppInfo mapApp = new MapAppInfo();
                    mapApp.setPackagename(info.activityInfo.packageName);
                    mapApp.setLabelName((String) info.loadLabel(getPackageManager()));
                    mapApps.add(mapApp);
                }
            }
            
            @Override
            public String getThreadName() {
                return MapLocationActivity.class.getSimpleName();
            }
        });
	}

	/**
	 * Called from message 100, so it runs on the first load and again on every successful retry.
	 */
	public void showDealerMarker() {
		// 构建Marker图标
		BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.map_location);
		// If the marker image cannot be built, the activity finishes.
		if (bitmap != null) {
			// 构建MarkerOption
			MarkerOptions option = new MarkerOptions().position(dealerLatLng).icon(bitmap);
			// 添加Marker
			tencentMap.addMarker(option);
			tencentMap.setOnMarkerClickListener(new TencentMap.OnMarkerClickListener() {

				@Override
				public boolean onMarkerClick(Marker marker) {
					// Returning false means the listener does not consume the marker tap.
					return false;
				}
			});
			
			// Centres immediately, then animates to the same point over 2000 ms and resets the
			// zoom to 16.
			tencentMap.setCenter(dealerLatLng);
			tencentMap.animateTo(dealerLatLng, 2000, null);
			tencentMap.setZoom(16);

		} else {
			this.finish();
		}

	}

	@Override
	public void onBackPressed() {
		// Exceptions from the default back handling are logged instead of crashing.
		try {
			super.onBackPressed();
		} catch (Throwable e) {
			LogUtil.handleThrowable(e);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.maplocation_navigationicon:
			StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_dealer_map_navigation_click");
			// The chooser needs at least one app found by queryMapApps; otherwise an alert
			// explains that none is available.
			if(mapApps != null && mapApps.size() > 0)
			{
				mapAppDialog = new MapNavigationDialog(this);
				mapAppDialog.setData(mapApps,dealerLatLng,address);
				mapAppDialog.showSafely();
			}else	{
                // Any earlier alert is dismissed before a new one replaces it, so only one is
                // kept.
                if (alertDialog != null) {
                    alertDialog.dismiss();
                    alertDialog = null;
                }
                alertDialog = new CommonAlertDialog(this);
                alertDialog.setMessage(getResources().getString(R.string.map_location_alert_title));
                alertDialog.setConfirmButton(
                        getResources().getString(R.string.map_location_alert_ok), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                alertDialog.dismiss();
                            }
                        });
                alertDialog.showSafely();
            }
			break;
        case R.id.maplocation_loading_view:
            handler.obtainMessage(3).sendToTarget();
            // 有网络才刷新地图这里网络变换时，不进行网络状态的处理
            if (isNetworkUnavailable()) {
                handler.obtainMessage(2).sendToTarget();
            } else {
                handler.obtainMessage(100).sendToTarget();
            }
            break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Any failure while building the views or reading data closes the screen.
		try {
			setContentView(R.layout.activity_map_location);
			initViews();
			initData();
			bindListeners();
		} catch (Exception e) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
	    // super.onDestroy has its own try so the map, location and handler cleanup below still
	    // runs if it throws.
	    try {
			super.onDestroy();
        } catch (Exception e) {
            LogUtil.handleException(e);
        }
	    try {
	        if (mapAppDialog != null) {
	            mapAppDialog.dismissSafely();
	        }
	        stopLocation();
	        if (mapView != null) {
	            mapView.onDestroy();
	            mapView = null;
	        }
	        if (handler != null) {
	            // Dropping pending messages keeps the callback from touching views after
	            // destruction.
	            handler.removeCallbacksAndMessages(null);
	        }
	    } catch (Exception e) {
	        LogUtil.handleException(e);
	    }
	}

	@Override
	public void onLocationChanged(TencentLocation location, int error, String reason) {
	    // Failed fixes are ignored, leaving the last good position on screen.
	    if(error == TencentLocation.ERROR_OK)
	    {
		locationOverlay.setAccuracy(location.getAccuracy());
		// Degrees are scaled to integer micro-degrees, for example 39.908823 becomes 39908823; the
		// cast truncates any remainder.
		locationOverlay.setPoint(new GeoPoint((int) (location.getLatitude() * 1e6), (int) (location.getLongitude() * 1e6)));
		// Forces a redraw so the overlay paints the new position.
		mapView.invalidate();
	    }
	}

	@Override
	protected void onPause() {
		try {
			StatReporter.reportPause(this);
			mapView.onPause();
			// An open alert is closed on pause and the reference is dropped.
			if (alertDialog != null && alertDialog.isShowing()) {
	            alertDialog.dismiss();
	            alertDialog = null;
	        }
			super.onPause();
		} catch (Exception e) {
			finish();
		}
	}

	@Override
	protected void onResume() {
		try {
			StatReporter.reportResume(this);
			mapView.onResume();
			// Re-queried on each resume so apps installed while the screen was in the background
			// appear.
			queryMapApps();
			startLocation();
			super.onResume();
		} catch (Exception e) {
			finish();
		}
	}

	/**
	 * 定位精度及位置图标绘制层
	 */
	static class AccuracyOverlay extends Overlay {
		/**
		 * Null until the first fix; setPoint then reuses this instance.
		 */
		GeoPoint point;
		Bitmap icon;
		/**
		 * Radius in metres, converted to pixels at draw time.
		 */
		float accuracy = 0;

		public AccuracyOverlay(Bitmap locBitmap) {
			icon = locBitmap;
		}

		public void setAccuracy(float acc) {
			accuracy = acc;
		}

		@Override
		public void draw(Canvas canvas, MapView mapView) {

			// Nothing is drawn before the first fix.
			if (point == null) {
				return;
			}
			Projection projection = mapView.getProjection();
			Paint painter = new Paint();
			// 转换GPS坐标至屏幕坐标
			Point ss = projection.toPixels(point, null);
			// 绘制定位精度圆形选框

			painter.setColor(Color.BLUE);
			// After setColor, alpha 8 out of 255 makes the filled disc almost transparent; the
			// same circle is then stroked at alpha 200 as an outline.
			painter.setAlpha(8);
			painter.setAntiAlias(true);
			// Converts the accuracy in metres to a pixel radius for the current zoom.
			float r = projection.metersToEquatorPixels(accuracy);

			canvas.drawCircle(ss.x, ss.y, r, painter);

			painter.setStyle(Paint.Style.STROKE);
			painter.setAlpha(200);
			canvas.drawCircle(ss.x, ss.y, r, painter);

			if (icon != null && !icon.isRecycled()) {
				painter.setAlpha(255);
				// Centres the icon on the point; for a 40-pixel-wide icon at x = 100, the left
				// edge is 80.
				canvas.drawBitmap(icon, ss.x - icon.getWidth() / 2, ss.y - icon.getHeight() / 2, painter);
			}

			super.draw(canvas, mapView);
		}

		/**
		 * Copies the coordinates into the overlay's own point instead of keeping the caller's
		 * object.
		 */
		public void setPoint(GeoPoint nPoint) {
			if (point == null) {
				point = new GeoPoint(nPoint.getLatitudeE6(), nPoint.getLongitudeE6());
			} else {
				point.setLatitudeE6(nPoint.getLatitudeE6());
				point.setLongitudeE6(nPoint.getLongitudeE6());
			}

		}
	}

	private class MapMessageCallback implements Handler.Callback {

		@Override
		public boolean handleMessage(Message msg) {
			// After finish, messages are consumed without touching the views.
			if (isFinishing()) {
				return true;
			}
			switch (msg.what) {

			case 3: // 加载中
			    footLayout.setVisibility(View.GONE);
				loadingView.setVisibility(View.VISIBLE);
				loadingView.switchShowType(LoadingView.ShowType.LOADING);
				break;
			case 2: // 无网络
			    footLayout.setVisibility(View.GONE);
				loadingView.setVisibility(View.VISIBLE);
				loadingView.switchShowType(LoadingView.ShowType.NETWORK_ERROR);
				break;
			case 100: // 显示地图内容
				loadingView.setVisibility(View.GONE);
				footLayout.setVisibility(View.VISIBLE);
				showDealerMarker();
				break;
			default:
				break;
			}
			return true;
		}

	}

    @Override
    public void onStatusUpdate(String name, int status, String desc) {
        // do nothing        
    }
}
