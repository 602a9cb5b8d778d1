/*
 * Shows a shop location passed in by the caller as a draggable marker on an AMap 2D map, and lets
 * the user open that spot in an external map or navigation app. onCreate wires the map, registers
 * this activity for every map callback, and then reads the intent extras, which converts the
 * incoming coordinates and adds the marker. When the map finishes loading, onMapLoaded fits the
 * camera to the stored points. Enabling the my-location layer makes the map call activate, which
 * asks for location permission and then takes a single GPS fix. Info windows are built by
 * getInfoWindow and render, and map clicks hide any that are open.
 */
package com.lantebex.yssh.activity;

import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.lantebex.app.helper.LocationHelper;
import com.lantebex.app.helper.ToastHelper;
import com.lantebex.yssh.R;
import com.pub.devrel.easyPermission.PermissionCallBackM;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ChooseLoactionActivity extends BaseActivity implements View.OnClickListener, LocationSource,
        AMapLocationListener, AMap.OnMarkerClickListener,
        AMap.OnInfoWindowClickListener, AMap.OnMarkerDragListener, AMap.OnMapLoadedListener, AMap.InfoWindowAdapter,
        AMap.OnMapClickListener {

    /**
     * Request code that activate passes to requestPermission for the fine-location prompt.
     */
    private static final int RC_LOCATION_PERM = 123;
    /**
     * Markers whose info window has been built by getInfoWindow, kept so that onMapClick can hide
     * any open window.
     */
    private List<Marker> markers = new ArrayList<>();
    private Button btnBack;
    private MapView mMapView = null;
    private AMap aMap;
    private UiSettings mUiSettings;
    private LocationSource.OnLocationChangedListener mListener;
    public AMapLocationClient mLocationClient = null;
    public AMapLocationClientOption mLocationOption = null;
    private String address;
    private Button locationBtn;//跳转到地图导航

    /**
     * Filled only by getPrevLocation and read by onMapLoaded to fit the camera.
     */
    private List<LatLng> latLngs;//存放要标注的坐标点

    /**
     * Raw values from the intent, used as they are for the camera centre and the navigation URI;
     * only the marker uses the converted point.
     */
    private double Lat, Lon;

    private TextView popupText = null; // 泡泡view

    private View popupBtn = null;//泡泡上的view

    private View popupinfo = null;//泡泡上的view

    /**
     * Last result passed to onLocationChanged, stored even when it carries an error code.
     */
    private Location location;

    private static final String TAG = "ChooseLoactionActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.map_activity);
        btnBack = (Button) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(this);
        latLngs = new ArrayList<LatLng>();
        locationBtn = (Button) findViewById(R.id.btnLocation);
        locationBtn.setOnClickListener(this);

        //地图相关
        mMapView = (MapView) findViewById(R.id.bmapsView);
        // On first creation aMap is null, so the map is fetched here and setUpMap registers this
        // activity as every listener before the settings below are applied.
        if (aMap == null) {
            aMap = mMapView.getMap();
            mUiSettings = aMap.getUiSettings();
            setUpMap();
        }
        mUiSettings.setZoomGesturesEnabled(true);//设置地图是否可以手势缩放大小
        mUiSettings.setScrollGesturesEnabled(true);//设置地图是否可以手势滑动
        mUiSettings.setZoomControlsEnabled(false);//设置默认缩放按钮是否显示
        mUiSettings.setZoomPosition(18);
        mUiSettings.setScaleControlsEnabled(true);//设置默认比例尺是否显示

        // The source is set before the my-location layer is enabled so that the map drives
        // activate and deactivate on this activity.
        aMap.setLocationSource(this);
        aMap.moveCamera(CameraUpdateFactory.zoomTo(18));
        aMap.getUiSettings().setMyLocationButtonEnabled(true);
        aMap.setMyLocationEnabled(true);
        mUiSettings.setMyLocationButtonEnabled(false);
        // 地图视图须随Activity生命周期创建
        mMapView.onCreate(savedInstanceState);

        // Runs after the map exists because it adds the marker straight onto aMap.
        getPrevLocation();
    }

    /**
     * Does nothing but show a toast when location is switched off; otherwise it creates a new
     * client each time, requests one high-accuracy fix without address lookup, and delivers it to
     * onLocationChanged.
     */
    private void getLocation() {
        boolean isOpen = LocationHelper.isLocationOpen(this);
        if (!isOpen) {
            ToastHelper.showMsg(this, "请先开启GPS定位", false);
            return;
        }
        mLocationClient = new AMapLocationClient(getApplicationContext());
        //设置定位回调监听
        mLocationClient.setLocationListener(this);
        //初始化AMapLocationClientOption对象
        mLocationOption = new AMapLocationClientOption();
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setNeedAddress(false);
        mLocationOption.setOnceLocation(true);
        mLocationOption.setWifiActiveScan(true);
        mLocationOption.setMockEnable(false);
        mLocationOption.setInterval(2000);
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        //启动定位
        mLocationClient.startLocation();
    }

    /**
     * 设置一些amap的属性
     */
    private void setUpMap() {
        aMap.setOnMarkerDragListener(this);// 设置marker可拖拽事件监听器
        aMap.setOnMapLoadedListener(this);// 设置amap加载成功事件监听器
        aMap.setOnMarkerClickListener(this);// 设置点击marker事件监听器
        aMap.setOnInfoWindowClickListener(this);// 设置点击infoWindow事件监听器
        aMap.setInfoWindowAdapter(this);// 设置自定义InfoWindow样式
        aMap.setOnMapClickListener(this);
    }

    /**
     * 读取传入的位置并添加标注
     */
    public void getPrevLocation() {
        // Bundle.getDouble returns 0.0 for a missing key, so an intent without coordinates ends up
        // with Lat and Lon of 0.
        Intent it = getIntent();

        if (it.getExtras() != null) {
            Lat = it.getExtras().getDouble("Lat");
            Lon = it.getExtras().getDouble("Lon");
            Log.i(TAG, "Lat = " + Lat + " Lon = " + Lon);
            address = it.getExtras().getString("address");
            String snippet = it.getExtras().getString("shop") + "\n" + address;

            // The marker is added only when both values are positive; for example Lat 0, Lon 116.4
            // adds nothing, leaving latLngs empty so onMapLoaded only recentres the camera.
            if (Lat > 0 && Lon > 0) {
                LatLng latLng = setCoordinateGCJWithLonLat(Lat, Lon);
                // The title "1" is what render checks before it puts the snippet (shop name,
                // newline, address) into the popup.
                aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f).position(latLng).snippet(snippet).title("1")
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding)).draggable(true));
                latLngs.add(latLng);
            }
            mMapView.invalidate();
        }
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Each lifecycle method forwards to the MapView, which needs these calls to keep its
        // state, rendering and resources in step with the activity.
        if (mMapView != null)
            mMapView.onSaveInstanceState(outState);
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onPause() {
        if (mMapView != null)
            mMapView.onPause();
        super.onPause();
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy");
        if (mMapView != null)
            mMapView.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        if (mMapView != null)
            mMapView.onResume();
        super.onResume();
    }

    /**
     * 相应按钮的单击事件，包括跳转导航，返回
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnLocation://跳转到地图导航
                jumpNavigation();
                break;
            case R.id.btnBack:
                // Back reports RESULT_CANCELED because nothing is chosen on this screen.
                setResult(RESULT_CANCELED);
                finish();
                break;
        }
    }

    /**
     * 高德导航及地图跳转
     */
    private void jumpNavigation() {
        try {
            // Builds a geo URI from the raw intent coordinates with the address as the query;
            // startActivity throws if no installed app can handle it.
            Uri mUri = Uri.parse("geo:" + Lat + "," + Lon + "?q=" + address);
            Intent intent = new Intent(Intent.ACTION_VIEW, mUri);
            startActivity(intent);
        } catch (Exception e) {
            // Fallback: opens a web map URL built from the same coordinates and address in
            // whatever app handles it, such as a browser.
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            StringBuffer stringBuffer = new StringBuffer("http://mo.amap.com/?").append("q=").append(Lat)
                    .append(",").append(Lon).append("&name=").append(address);
            intent.setData(Uri.parse(stringBuffer.toString()));
            startActivity(intent);
        }
    }

    @Override
    void backClicked() {
        // While the loading dialog is up, back only dismisses it; otherwise it sets the inherited
        // isBackAllowed flag.
        if (isShowingLoading()) {
            Log.e(TAG, "hideLoading");
            hideLoading();
        } else {
            isBackAllowed = true;
        }
    }

    /**
     * 根据偏移过的经纬度计算高德坐标系下的经纬度
     *
     * @param lat
     * @param lon
     * @return
     */
    private LatLng setCoordinateGCJWithLonLat(double lat, double lon) {
        // Subtracts fixed offsets, works out the radius and angle of the result, adjusts each by a
        // small sine or cosine term, and turns the polar values back into longitude and latitude.
        double x = lon - 0.0065, y = lat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * 52.35987755982988);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * 52.35987755982988);
        lon = z * Math.cos(theta);
        lat = z * Math.sin(theta);
        return new LatLng(lat, lon);
    }

    /**
     * 根据高德坐标系下的经纬度来计算偏移过的经纬度
     *
     * @param lat
     * @param lon
     * @return
     */
    private LatLng setCoordinateBDWithLon(double lat, double lon) {
        // Carries out setCoordinateGCJWithLonLat's steps in reverse: it adjusts the radius and
        // angle the other way, then adds the fixed offsets back.
        double z = Math.sqrt(lon * lon + lat * lat) + 0.00002 * Math.sin(lat * 52.35987755982988);
        double theta = Math.atan2(lat, lon) + 0.000003 * Math.cos(lon * 52.35987755982988);
        lon = z * Math.cos(theta) + 0.0065;
        lat = z * Math.sin(theta) + 0.006;
        return new LatLng(lat, lon);
    }

    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        mListener = listener;

        // From API 23, location is requested only after the permission callback grants it. A
        // denial leaves no request running.
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            requestPermission(RC_LOCATION_PERM, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},
                    getString(R.string.rationale_location_contacts), new PermissionCallBackM() {
                        @Override
                        public void onPermissionGrantedM(int requestCode, String... perms) {
                            getLocation();
                        }

                        @Override
                        public void onPermissionDeniedM(int requestCode, String... perms) {
                        }
                    });
        } else {
            getLocation();
        }
    }

    @Override
    public void deactivate() {
        // Drops the map's listener and destroys the client, so no later fix reaches the map.
        mListener = null;
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
        }
    }


    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        location = aMapLocation;
        if (aMapLocation != null) {
            // An error code of 0 marks a usable fix; any other code is only logged.
            if (aMapLocation.getErrorCode() == 0) {
                // The map's location layer shows the fix while it is active.
                if (mListener != null) {
                    mListener.onLocationChanged(aMapLocation);
                }
                // Stops the client after the first good fix, so one fix is taken per activation.
                mLocationClient.stopLocation();
            } else {
                Log.e("AmapError", "location Error, ErrCode:"
                        + aMapLocation.getErrorCode() + ", errInfo:"
                        + aMapLocation.getErrorInfo());
            }
        }
    }

    @Override
    public View getInfoContents(Marker marker) {
        // Returns null; the whole window comes from getInfoWindow.
        return null;
    }

    private View viewCache = null;

    /**
     * 自定义infowinfow窗口
     */
    @Override
    public View getInfoWindow(Marker marker) {
        // Inflates a new popup view on every call and hides the choose button, so the window shows
        // only the text.
        viewCache = getLayoutInflater().inflate(R.layout.map_paopao, null);
        popupText = (TextView) viewCache.findViewById(R.id.popview_title);
        popupBtn = viewCache.findViewById(R.id.popchoose);
        popupBtn.setVisibility(View.GONE);
        popupinfo = viewCache.findViewById(R.id.popupinfo);

        render(marker);
        // Each call appends the marker, which is how onMapClick finds the windows it may need to
        // hide.
        markers.add(marker);
        return viewCache;
    }

    /**
     * 自定义infowinfow窗口
     */
    private void render(Marker marker) {
        String snippet = marker.getSnippet();
        String title = marker.getTitle();
        SpannableString tvTitle = new SpannableString(snippet);
        // Only markers titled "1" get the snippet text; any other marker shows the layout's
        // default text.
        if (title.equals("1")) {
            popupText.setText(tvTitle);
        }
    }

    @Override
    public void onMapLoaded() {
        // Centres on the unconverted intent coordinates first; when a marker exists, the bounds
        // fit below replaces that view.
        LatLng latLng = new LatLng(Lat, Lon);
        CameraUpdate cameraUpdate = CameraUpdateFactory.changeLatLng(latLng);
        aMap.moveCamera(cameraUpdate);

        // Fits all stored points with 10 px padding; with the single marker from getPrevLocation
        // the bounds shrink to that one point.
        if (latLngs.size() > 0) {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (LatLng point : latLngs) {
                builder.include(point).build();
            }
            LatLngBounds latLngBounds = builder.build();
            CameraUpdate cameraUpdate1 = CameraUpdateFactory.newLatLngBounds(latLngBounds, 10);
            aMap.moveCamera(cameraUpdate1);
        }
    }

    /**
     * 监听拖动marker时事件回调
     */
    @Override
    public void onMarkerDrag(Marker marker) {

    }

    /**
     * 监听拖动marker拖动end时事件回调
     */
    @Override
    public void onMarkerDragEnd(Marker marker) {

    }

    /**
     * 监听拖动marker开始时事件回调
     */

    @Override
    public void onMarkerDragStart(Marker marker) {

    }

    /**
     * 监听点击infowindow窗口事件回调
     */
    @Override
    public void onInfoWindowClick(Marker marker) {
        if (aMap != null) {
            marker.hideInfoWindow();
        }
    }

    /**
     * 监听点击marker事件回调
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        if (aMap != null) {
            marker.hideInfoWindow();
        }
        // Returns false so that the map still carries out its default marker-click handling after
        // the window is hidden.
        return false;
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // Walks every tracked marker and hides the windows that are open, so tapping empty map
        // closes any popup.
        if (markers != null) {
            Iterator iterator = markers.iterator();
            while (iterator.hasNext()) {
                Marker marker = (Marker) iterator.next();
                if (marker.isInfoWindowShown()) {
                    marker.hideInfoWindow();
                }
            }
        }
    }
}
