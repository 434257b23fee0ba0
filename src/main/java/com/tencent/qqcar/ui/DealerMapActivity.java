/*
 * Shows car dealers on a Tencent map around a location, optionally limited to one brand, and
 * reloads them each time the camera settles. The start location and brand come from the intent.
 * Each camera stop stores the new map center, works out a search radius from the view's pixel
 * height and the map scale, and sends a dealer request. The response listener builds brand-logo
 * marker icons and posts the list to a Handler, which replaces all dealer markers, fetches logos
 * that are not cached, and swaps each logo in through a follow-up message. Tapping a dealer marker
 * opens a dialog whose action uses the map apps found on each resume.
 */
package com.tencent.qqcar.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.tencent.mapsdk.raster.model.BitmapDescriptor;
import com.tencent.mapsdk.raster.model.BitmapDescriptorFactory;
import com.tencent.mapsdk.raster.model.CameraPosition;
import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.Marker;
import com.tencent.mapsdk.raster.model.MarkerOptions;
import com.tencent.mapsdk.raster.model.VisibleRegion;
import com.tencent.qqcar.R;
import com.tencent.qqcar.http.ApiRequests;
import com.tencent.qqcar.http.HttpCode;
import com.tencent.qqcar.http.HttpRequest;
import com.tencent.qqcar.http.HttpResponseListener2;
import com.tencent.qqcar.http.HttpTagDispatch;
import com.tencent.qqcar.image.ImageLoadListener;
import com.tencent.qqcar.image.ImageLoader;
import com.tencent.qqcar.manager.task.NamedRunnable;
import com.tencent.qqcar.manager.task.TaskHelper;
import com.tencent.qqcar.model.Brand;
import com.tencent.qqcar.model.Dealer;
import com.tencent.qqcar.model.DealerInfo;
import com.tencent.qqcar.model.Location;
import com.tencent.qqcar.model.MapAppInfo;
import com.tencent.qqcar.model.State;
import com.tencent.qqcar.system.AppConfig;
import com.tencent.qqcar.system.CarApplication;
import com.tencent.qqcar.system.StatReporter;
import com.tencent.qqcar.ui.view.CommonAlertDialog;
import com.tencent.qqcar.ui.view.DealerMapDialog;
import com.tencent.qqcar.ui.view.MapNavigationDialog;
import com.tencent.qqcar.utils.ImageUtils;
import com.tencent.qqcar.utils.IntentExtrasUtils;
import com.tencent.qqcar.utils.LogUtil;
import com.tencent.tencentmap.mapsdk.map.MapActivity;
import com.tencent.tencentmap.mapsdk.map.MapView;
import com.tencent.tencentmap.mapsdk.map.Projection;
import com.tencent.tencentmap.mapsdk.map.TencentMap;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * 地图找车-经销商分布界面
 */
public class DealerMapActivity extends MapActivity implements View.OnClickListener, TencentLocationListener, HttpResponseListener2,
        TencentMap.OnMapCameraChangeListener, TencentMap.OnMarkerClickListener {

    //定位和参数相关的变量
    private TencentLocationManager locationManager;
    /**
     * Radius sent with the first request from initView; after that, each camera stop replaces it
     * with the value from calculateRadius.
     */
    private double searchRadius = 50D;
    /**
     * Pixel height multiplied by the map scale to give a radius; initMap replaces the 1280 default
     * with screen height minus status bar height.
     */
    private double mapPixelHeight = 1280.0D;
    /**
     * Stays empty until a brand arrives by intent or from the brand picker; message 102 clears
     * markers only when it is non-empty.
     */
    private String brandId = "";
    //标注相关
    private Marker locationMarker;
    private TencentMap tencentMap;
    //实体变量
    private Location currentLocation = new Location();
    private List<Dealer> dealers = new ArrayList<>();
    /**
     * Dealer markers on the map, keyed by dealer id, so a finished logo download (message 101) can
     * find its marker and clearMarkers can remove them all.
     */
    private ArrayMap<String, Marker> mDealerMarkers = new ArrayMap<>();
    /**
     * Marker icons keyed by logo URL and shared by every dealer with that logo; the bitmaps are
     * recycled in onDestroy.
     */
    private ArrayMap<String, BitmapDescriptor> brandIcons = new ArrayMap<>();
    /**
     * Refilled by a background task on every resume and read when the navigate action in the
     * dealer dialog is clicked.
     */
    private ArrayList<MapAppInfo> mapApps = new ArrayList<>();

    @BindView(R.id.dealer_map_mapview)
    MapView mMapView;//地图区域
    @BindView(R.id.dealer_map_back_iv)
    ImageView mBackButton;
    @BindView(R.id.dealer_map_brand_btn)
    TextView mBrandButton;

    private DealerMapDialog dealerMapDialog;
    private MapNavigationDialog mapAppsDialog;
    private CommonAlertDialog messageDialog;

    /**
     * Handler built while the activity is constructed, so DealerMessageHandler runs on that
     * thread's looper; this is how results reach the map.
     */
    private Handler handler = new Handler(new DealerMessageHandler());

    /**
     * 根据屏幕像素和可视区域获取用于请求的半径
     */
    private double calculateRadius(){
        // Returns 0 when there is no view or projection yet.
        if(mMapView != null && mMapView.getProjection() != null){
            Projection projection = mMapView.getProjection();
            if(mapPixelHeight > 0){
                // Example: a height of 1280 px at a scale of 2 units per pixel gives a radius of
                // 2560.
                return mapPixelHeight*projection.getScalePerPixel();
            } else if(projection.getVisibleRegion() != null){
                // Only reached when the stored height is 0 or less: it stores the view height for
                // later calls and uses the height of the visible region's left edge this time.
                mapPixelHeight = mMapView.getHeight();
                VisibleRegion region = projection.getVisibleRegion();
                return  projection.distanceBetween(region.getFarLeft(), region.getNearLeft());
            }
        }
        return 0.0D;
    }

    /**
     * 获取品牌标识
     */
    private BitmapDescriptor getBrandIcon(String url){
        // URLs without a prepared icon get the default pin, which message 101 replaces once the
        // logo loads.
        if(brandIcons.get(url) != null){
            return brandIcons.get(url);
        } else {
            return BitmapDescriptorFactory.fromResource(R.drawable.ic_map_pop_default);
        }
    }

    private void initMap() {
        StatReporter.trackEvent(this, "qqcar_dealermap_pv");
        tencentMap = mMapView.getMap();
        tencentMap.setTrafficEnabled(false);
        mMapView.getUiSettings().setScaleControlsEnabled(false);
        locationManager = TencentLocationManager.getInstance(CarApplication.getInstance());
        // Overrides the 1280 default before the first radius is calculated.
        mapPixelHeight = AppConfig.getInstance()
                .getScreenHeight() - AppConfig.getInstance()
                .getStatusBarHeight();
    }

    /**
     * 加载品牌logo
     */
    private void loadBrandIcon(String url, boolean refresh){
        // With refresh false, a URL that already has an icon is left alone; refresh true rebuilds
        // it from the newly cached image.
        if(refresh || brandIcons.get(url) == null){
            com.facebook.common.references.CloseableReference<com.facebook.imagepipeline.image.CloseableImage> img = ImageLoader.getInstance()
                    .getCachedImage(this, url);
            Bitmap bitmap = ImageLoader.getInstance().getBitmap(img);
            // Falls back to the bundled default brand bitmap when the cache holds nothing usable,
            // so an icon is always stored unless createMarkerBitmap returns null.
            if(bitmap == null || bitmap.isRecycled()){
                bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.small_default_brand);
            }
            bitmap = ImageUtils.createMarkerBitmap(this.getResources(), bitmap);
            if(bitmap != null){
                brandIcons.put(url, BitmapDescriptorFactory.fromBitmap(bitmap));
            }
        }
    }

    /**
     * Needs tencentMap, so it must run after initMap.
     */
    private void bindListeners() {
        mBackButton.setOnClickListener(this);
        mBrandButton.setOnClickListener(this);
        tencentMap.setOnMarkerClickListener(this);
        tencentMap.setOnMapCameraChangeListener(this);
    }

    private void initView() {
        Brand brand= (Brand)IntentExtrasUtils.getParcelableExtra(getIntent(), "brand");
        // A brand filter opens the map at zoom 12; without one it opens closer, at zoom 15.
        if(brand != null && !TextUtils.isEmpty(brand.getId())){
            brandId = brand.getId();
            tencentMap.setZoom(12);
        } else {
            tencentMap.setZoom(15);
        }
        Location tmpLocation = (Location)IntentExtrasUtils.getParcelableExtra(getIntent(),"location");
        // Without a successful location from the intent, the map keeps its default center and the
        // request uses the empty Location created with the field.
        if(tmpLocation != null && tmpLocation.isLocatedSuccess()){
            currentLocation = tmpLocation;
            LatLng mapLatLng = new LatLng(tmpLocation.getLatitude(), tmpLocation.getLongitude());
            tencentMap.setCenter(mapLatLng);
        }
        // The user's own marker has no tag, so onMarkerClick ignores it; onLocationChanged moves
        // it.
        locationMarker = tencentMap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory
                .decodeResource(getResources(), R.drawable.mark_location))).title("from bitmap"));
        requestDealers();
    }

    private void requestDealers(){
        // The radius goes as text, e.g. 50.0 becomes "50.0".
        HttpRequest request = ApiRequests.createDealerMapRangeRequest(currentLocation, brandId,
                 "" + searchRadius);
        request.setEnabled(false);
        TaskHelper.sendRequest(request, this);
    }

    private void loadMapApps(){
        TaskHelper.postTask(new NamedRunnable() {
            @Override
            public void execute() {
                // Cleared first so each resume rebuilds the list rather than adding to it.
                mapApps.clear();
                // Any geo URI works here; it only serves to ask which installed activities can
                // handle ACTION_VIEW for a map location.
                Uri uri = Uri.parse("geo:39.53,116.322922");
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, uri);
                List<ResolveInfo> resInfos = getPackageManager().queryIntentActivities(mapIntent,
                        PackageManager.MATCH_DEFAULT_ONLY);
                for (ResolveInfo info : resInfos){
                    MapAppInfo appInfo = new MapAppInfo();
                    appInfo.setPackagename(info.activityInfo.packageName);
                    appInfo.setLabelName((String)info.loadLabel(getPackageManager()));
                    mapApps.add(appInfo);
                }
            }

            @Override
            public String getThreadName() {
                return MapLocationActivity.class.getSimpleName();
            }
        });
    }

    private void  startLocationUpdates(){
        if(locationManager != null){
            TencentLocationRequest request = TencentLocationRequest.create();
            request.setInterval(30 * 1000);
            this.locationManager.requestLocationUpdates(request, this);
        }
    }

    private void stopLocationUpdates(){
        if(locationManager != null){
            locationManager.removeUpdates(this);
        }
    }

    @Override
    public void onError2(HttpRequest request, HttpCode httpCode, State state) {

    }

    /**
     * Prepares the brand icons before posting, so the markers created in message 100 can pick up
     * cached logos at once.
     */
    @Override
    public synchronized void onSuccess2(HttpRequest request, Object data) {
        if(HttpTagDispatch.HttpTag.DEALER_LIST.equals(request.getTag())){
           DealerInfo info = (DealerInfo)data;
            Message msg;
            // A missing or empty list, or a finishing activity, sends 102 instead of 100.
            if(info != null && info.getList() != null
                    && info.getList().size() > 0 && !isFinishing()){
                for(Dealer dealer : info.getList()){
                    // Dealers without a valid position get no icon here and no marker later.
                    if(dealer != null && dealer.isLocationLegal()){
                        loadBrandIcon(dealer.getBrand_logo(), false);
                    }
                }
                msg = handler.obtainMessage(100, info.getList());
            } else {
                msg = handler.obtainMessage(102);
            }
            msg.sendToTarget();
        }
    }

    @Override
    public void onCommonError(State state) {

    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.sliding_none, R.anim.push_right_out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is the brand picker started in onClick.
        if(requestCode == 0){
            if(resultCode == RESULT_OK){
                if(data != null){
                    Brand brand = (Brand)IntentExtrasUtils.getBundleParcelable(data.getExtras(), "brand");
                    if(brand != null){
                        brandId = brand.getId();
                        // Reloads around the current map center with the newly chosen brand.
                        requestDealers();
                        Properties p = new Properties();
                        p.put("brandname", brand.getName());
                        StatReporter.trackEvent(this, "qqcar_dealermap_swtichbrand_success", p);
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        try {
            super.onBackPressed();
        }catch (Throwable e){
            LogUtil.handleThrowable(e);
        }
    }

    @Override
    public void onCameraChange(CameraPosition param) {

    }

    @Override
    public void onCameraChangeFinish(CameraPosition param) {
        // Every pan or zoom that ends sends a new request, so results follow the visible area.
        if(tencentMap != null && tencentMap.getMapCenter() != null){
            currentLocation.setLatitude(tencentMap.getMapCenter().getLatitude());
            currentLocation.setLongitude(tencentMap.getMapCenter().getLongitude());
            searchRadius = calculateRadius();
            requestDealers();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.dealer_map_back_iv : {
                finish();
                break;
            }

            case R.id.dealer_map_brand_btn : {
                Intent intent = new Intent(this, SelectBrandActivity.class);
                // Passes the current brand id, which may be empty.
                intent.putExtra("brandid", brandId);
                startActivityForResult(intent, 0);
                StatReporter.trackEvent(this, "qqcar_dealermap_swtichbrand_pv");
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views must be bound before mMapView.onCreate, initMap and the other init steps,
        // because they all use the bound fields.
        setContentView(R.layout.activity_dealer_map);
        overridePendingTransition(R.anim.slide_right_in, R.anim.sliding_none);
        ButterKnife.bind(this);
        mMapView.onCreate(savedInstanceState);
        initMap();
        bindListeners();
        // initView needs tencentMap from initMap and sends the first dealer request.
        initView();
    }

    @Override
    protected void onDestroy() {
        mMapView.onDestroy();
        if(dealerMapDialog != null){
            dealerMapDialog.dismissSafely();
        }
        if(mapAppsDialog != null){
            mapAppsDialog.dismissSafely();
        }
        try {
            // Recycles every cached icon bitmap; a Throwable here is only logged, so the map and
            // handler teardown below still runs.
            if (brandIcons != null && brandIcons.size() > 0) {
                Iterator<Map.Entry<String, BitmapDescriptor>> it = brandIcons.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<String, BitmapDescriptor> entry = it.next();
                    BitmapDescriptor descriptor = entry.getValue();
                    if (descriptor != null && descriptor.getBitmap() != null && !descriptor.getBitmap().isRecycled()) {
                        descriptor.getBitmap().recycle();
                    }
                }
                brandIcons.clear();
            }
        }catch (Throwable e){
            LogUtil.handleThrowable(e);
        }
        if(handler != null){
            // Drops pending 100/101/102 messages so none touches markers after the map view is
            // destroyed.
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    public void onLocationChanged(TencentLocation location, int error, String reason) {
        // Failed fixes are ignored and the marker stays where it was.
        if (error == TencentLocation.ERROR_OK && locationMarker != null) {
            locationMarker.setPosition(new LatLng(location.getLatitude(), location.getLongitude()));
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Only dealer markers carry a Dealer tag (set in message 100), so taps on the location
        // marker do nothing here.
        if(marker != null && marker.getTag() != null && marker.getTag() instanceof Dealer){
            final Dealer dealer = (Dealer)marker.getTag();
            dealerMapDialog = new DealerMapDialog(this);
            dealerMapDialog.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty list means no installed app handled the geo intent, so an alert is
                    // shown instead of the app list.
                    if(mapApps != null && mapApps.size() > 0){
                        mapAppsDialog = new MapNavigationDialog(DealerMapActivity.this);
                        mapAppsDialog.setData(mapApps, new LatLng(dealer.getLat(),
                                dealer.getLng()), dealer.getAddress());
                        mapAppsDialog.showSafely();
                    } else {
                        // Any earlier alert is dismissed before a new one replaces it.
                        if(messageDialog != null){
                            messageDialog.dismiss();
                            messageDialog = null;
                        }
                        messageDialog = new CommonAlertDialog(DealerMapActivity.this);
                        messageDialog.setMessage(DealerMapActivity.this.getResources()
                                .getString(R.string.map_location_alert_title));
                        messageDialog.setConfirmButton(DealerMapActivity.this.getResources()
                                        .getString(R.string.map_location_alert_ok),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        messageDialog.dismiss();
                                    }
                                });
                        messageDialog.showSafely();
                    }
                }
            });
            dealerMapDialog.setDealer(dealer);
            dealerMapDialog.showSafely();
        }
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
        stopLocationUpdates();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
        startLocationUpdates();
        loadMapApps();
    }

    @Override
    public void onStatusUpdate(String provider, int status, String reason) {

    }

    @Override
    protected void onStop() {
        mMapView.onStop();
        super.onStop();
    }

    /**
     * Runs the map changes posted from the HTTP callback and from logo downloads: 100 carries a
     * new dealer list, 101 a logo ready for one marker, 102 an empty result.
     */
    private class DealerMessageHandler implements Handler.Callback{

        /**
         * Removes each tracked marker from the map before clearing the index, so no dealer pin is
         * left behind.
         */
        private void clearMarkers(){
            if(mDealerMarkers != null && mDealerMarkers.size() > 0){
                Iterator<Map.Entry<String, Marker>>  it = mDealerMarkers.entrySet().iterator();
                while (it.hasNext()){
                    Map.Entry<String, Marker> entry = it.next();
                    Marker value = entry.getValue();
                    if(value != null){
                        value.remove();
                    }
                }
                mDealerMarkers.clear();
            }
        }

        @Override
        public boolean handleMessage(Message msg) {
            // Returns early while finishing, so no markers are added to a map that is being torn
            // down.
            if(isFinishing()){
                return false;
            }
            switch (msg.what){
                case 100 : {
                    List<Dealer> list = (List<Dealer>)msg.obj;
                    if(list != null && list.size() > 0){
                        // The new list replaces the old one fully; markers are not merged.
                        clearMarkers();
                        dealers.clear();
                        dealers.addAll(list);
                        int size = dealers.size();
                        for (int i = 0; i < size; i ++){
                            Dealer dealer = dealers.get(i);
                            if(dealer != null && dealer.isLocationLegal()){
                                LatLng mapLatLng = new LatLng(dealer.getLat(), dealer.getLng());
                                final String dealerId = dealer.getId();
                                final String logoUrl = dealer.getBrand_logo();
                                Marker dealerMarker = tencentMap.addMarker(new MarkerOptions()
                                        .icon(getBrandIcon(logoUrl)).position(mapLatLng));
                                // Keyed by dealer id so message 101 can find this marker once its
                                // logo arrives.
                                mDealerMarkers.put(dealerId, dealerMarker);
                                dealerMarker.setDraggable(false);
                                dealerMarker.setTag(dealer);
                                // The marker first shows the default pin or a cached icon; an
                                // uncached logo is fetched and, on success, rebuilt with refresh
                                // true and sent back as message 101.
                                if(ImageLoader.getInstance().getCachedImage(getBaseContext(), logoUrl) == null){
                                    ImageLoader.getInstance().loadImage(getBaseContext(), logoUrl, false,
                                            new ImageLoadListener() {
                                                @Override
                                                public void onFailure() {

                                                }

                                                @Override
                                                public void onSuccess(Bitmap resource,
                                                        com.facebook.common.references.CloseableReference dataSource) {
                                                    loadBrandIcon(logoUrl, true);
                                                    Message message = new Message();
                                                    message.what = 101;
                                                    message.getData().putString("id", dealerId);
                                                    message.getData().putString("url", logoUrl);
                                                    handler.sendMessage(message);
                                                }
                                            });
                                }
                            }
                        }
                        if(locationMarker != null){
                            // Keeps the user's location marker above the dealer markers just
                            // added.
                            locationMarker.set2Top();
                        }
                    }
                    break;
                }

                case 101 : {
                    String id = msg.getData().getString("id");
                    String url = msg.getData().getString("url");
                    // The marker may be gone if a newer list cleared it; then the icon update is
                    // skipped.
                    if(!TextUtils.isEmpty(id) && !TextUtils.isEmpty(url)
                            && mDealerMarkers.get(id) != null){
                        mDealerMarkers.get(id).setIcon(getBrandIcon(url));
                    }
                    break;
                }

                case 102 : {
                    // With no brand filter, the previous markers stay on the map when a request
                    // returns nothing.
                    if(!TextUtils.isEmpty(brandId)){
                        clearMarkers();
                        dealers.clear();
                    }
                    break;
                }
            }
            return true;
        }
    }
}
