/*
 * Wraps a MapView and a location GoogleApiClient so a host screen can show the device position and
 * plan a path from a chosen start point. The host forwards its lifecycle calls here: onCreate
 * restores map state and checks location settings, onStart connects, onResume and the settings
 * callback start one-second updates, onPause stops them, and onDestroy disconnects. Each fix
 * becomes currentLocation via MapFixUtil.wgs84_to_Gcj02, moves the camera and feeds the
 * my-location layer. Once addFlyMarker sets a start point and circle, clicks within maxRadius of
 * it are stored in latLngs, drawn as a numbered marker and polyline, and reported to the listener.
 */
package com.renvavo.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.LocationSource;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.renvavo.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself for map-ready, client connection, map click and marker click callbacks. The
 * context must be an Activity, because permission requests and the settings resolution cast it to
 * one.
 */
public class MapManager implements OnMapReadyCallback, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, GoogleMap.OnMapClickListener, GoogleMap.OnMarkerClickListener {
    private static final String TAG = "MapManager";

    /**
     * Key of the nested bundle that holds the MapView's own saved state inside the host's bundle;
     * onSaveInstanceState writes it and onCreate reads it back.
     */
    private static final String MAPVIEW_BUNDLE_KEY = "MapViewBundleKey";
    private GoogleApiClient mGoogleApiClient;
    private LocationRequest mLocationRequest;

    /**
     * Request codes delivered back to the host Activity: 1 comes with the permission result and 2
     * with the location-settings resolution result.
     */
    private static final int LOCATION_PERMISSION_REQUEST_CODE = 1;
    private static final int REQUEST_CHECK_SETTINGS = 2;
    private MapView mapView;
    public GoogleMap googleMap;
    private Context context;
    private AlertDialog.Builder builder;
    /**
     * Set once the network dialog has been shown, so showDialog runs at most once per instance.
     */
    private boolean isFirstShow;
    /**
     * Allowed distance from the start point for a click, also used as the circle radius; it is 30
     * until setMaxRadius changes it.
     */
    public int maxRadius = 30;
    /**
     * Static, so the last locality found is shared by all instances; it stays empty until a
     * geocoded result has a non-empty locality.
     */
    public static String address = "";

    public MapManager(Context context, MapView mapView) {
        this.context = context;
        this.mapView = mapView;
        // Builds the client and requests the map right away; neither is usable until onConnected
        // and onMapReady arrive.
        initMap();
    }

    /**
     * Raw last fix before conversion; the click handlers ignore input until it is set.
     */
    private LatLng mLastLocation;
    /**
     * Clicks add path points only while this public flag is true; nothing in this class sets it.
     */
    public boolean isMarkerAdd;
    private Circle circle;
    /**
     * Start point set by addFlyMarker; it is also kept at index 0 of latLngs and is the centre for
     * the maxRadius check.
     */
    private LatLng flyLatlan;
    private Marker flymarker;
    /**
     * Whenever the list is non-empty, index 0 is a start point, so the planned point count is size
     * minus one.
     */
    private ArrayList<LatLng> latLngs = new ArrayList<>();//用于连接坐标点的集合
    private int markerId; //记录所添加Marker的个数

    private Polyline addPolyline;
    /**
     * Only the most recent numbered marker is kept here, and cleanMap removes only that one.
     */
    private Marker addMark;
    /**
     * Sum of segment distances, each cut to an int before adding; cleanMap resets it to 0.
     */
    private int mileage;//记录所走的里程
    private MarksCountChangedListener marksCountChangedListener;
    /**
     * Called with the number of planned points, start point excluded, and the running mileage on
     * each accepted click, and with 0 for both from cleanMap.
     */
    public interface MarksCountChangedListener {
        void marksCountChanged(int markCounts);
        void marksMileageChanged(int mileage);
    }

    private void initMap() {
        Log.e(TAG, "initMap: ");
        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(context)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();
        }
        // onMapReady is called back later; until then googleMap is null.
        mapView.getMapAsync(this);
    }

    /**
     * Must be called from the host's onCreate; it passes the saved map bundle on and starts the
     * settings check, whose SUCCESS result starts location updates.
     */
    public void onCreate(Bundle savedInstanceState) {
        Bundle mapViewBundle = null;
        if (savedInstanceState != null) {
            mapViewBundle = savedInstanceState.getBundle(MAPVIEW_BUNDLE_KEY);
        }
        mapView.onCreate(mapViewBundle);
        createLocationRequest();
    }

    public void onSaveInstanceState(Bundle outState) {
        // Reuses an existing nested bundle if present, so the MapView state lands under the same
        // key that onCreate reads.
        Bundle mapViewBundle = outState.getBundle(MAPVIEW_BUNDLE_KEY);
        if (mapViewBundle == null) {
            mapViewBundle = new Bundle();
            outState.putBundle(MAPVIEW_BUNDLE_KEY, mapViewBundle);
        }
        mapView.onSaveInstanceState(mapViewBundle);
    }

    public void onResume() {
        mapView.onResume();
        // Updates restart here only if the client is already connected; otherwise they start only
        // from the settings check result.
        if (mGoogleApiClient.isConnected() ) {
            startLocationUpdates();
        }
    }

    public void onStart() {
        mapView.onStart();
        // Connecting leads to onConnected, which configures the map.
        mGoogleApiClient.connect();
    }

    public void onStop() {
        // The client stays connected here; it is disconnected only in onDestroy.
        mapView.onStop();
    }

    public void onPause() {
        mapView.onPause();
        if (mGoogleApiClient.isConnected()) {
            Log.e(TAG, "onPause: removeLocationUpdates");
            // Pairs with requestLocationUpdates in startLocationUpdates and passes the same
            // listener object, so that registration is the one removed.
            LocationServices.FusedLocationApi.removeLocationUpdates(
                    mGoogleApiClient, mLocationListener);
        }
    }

    public void onDestroy() {
        mapView.onDestroy();
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            Log.e(TAG, "onStop: disconnect");
            mGoogleApiClient.disconnect();
        }
    }

    public void onLowMemory() {
        mapView.onLowMemory();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Stored for every other method; addMarker, addPolylines and placeMarkerOnMap use it
        // without a null check, so they need this callback to have run.
        this.googleMap = googleMap;
        googleMap.setOnMapClickListener(this);
        googleMap.setOnMarkerClickListener(this);
        // circleOptions is created here, and creatCircle is reached only when googleMap is set, so
        // it always finds the options.
        circleOptions = new CircleOptions()
                .fillColor(Color.argb(0x32, 0xff, 0x80, 0x80))   //自定义填充颜色
                .strokeWidth(1)                               //自定义边框宽度
                .strokeColor(Color.argb(0x80, 0xFF,0x80,0x80));//自定义边框颜色
    }

    @Override
    public void onConnected(Bundle bundle) {
        Log.e(TAG, "onConnected: 连接成功");
        // setUpMap runs on every connection, including a new one after each onStart.
        setUpMap();
    }

    @Override
    public void onConnectionSuspended(int i) {
        // Only logs; location updates are not requested again here.
        Log.e(TAG, "onConnectionSuspended: 连接中断");
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.e(TAG, "onConnectionFailed: 连接服务器失败");
    }

    private void setUpMap() {
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Asks for permission and stops; setUpMap is called only from onConnected, so after
            // the grant the map is configured on a later connection.
            ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    LOCATION_PERMISSION_REQUEST_CODE);
            return;
        }

        // If the map is not ready yet, this connection leaves the map unconfigured.
        if (googleMap == null) return;
        googleMap.setMyLocationEnabled(true);
        googleMap.setBuildingsEnabled(true);
        // The built-in location button, the compass and rotation are turned off, while scroll and
        // tilt gestures stay on.
        googleMap.getUiSettings().setMyLocationButtonEnabled(false);
        googleMap.getUiSettings().setCompassEnabled(false);
        googleMap.getUiSettings().setRotateGesturesEnabled(false);
        googleMap.getUiSettings().setScrollGesturesEnabled(true);
        googleMap.getUiSettings().setTiltGesturesEnabled(true);

        LocationAvailability locationAvailability = LocationServices.FusedLocationApi.getLocationAvailability(mGoogleApiClient);

        // Only when a fix is available is the last known location used to seed currentLocation and
        // the my-location layer before updates arrive.
        if (locationAvailability != null &&locationAvailability.isLocationAvailable()) {
            Location location = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
            if (location == null) return;
            mLastLocation = new LatLng(location.getLatitude(),
                    location.getLongitude());
            if (mLastLocation != null) {
                currentLocation = MapFixUtil.wgs84_to_Gcj02(mLastLocation);
                Log.e(TAG, "onConnected:第一次获取 " + location.toString());
                // The custom source replaces the default provider: activate overwrites the fix's
                // coordinates with currentLocation and reports it, so the dot shows the converted
                // position. deactivate does nothing because the listener is not kept for later
                // pushes.
                googleMap.setLocationSource(new LocationSource() {
                    @Override
                    public void activate(OnLocationChangedListener onLocationChangedListener) {
                        location.setLatitude(currentLocation.latitude);
                        location.setLongitude(currentLocation.longitude);
                        onLocationChangedListener.onLocationChanged(location);
                    }

                    @Override
                    public void deactivate() {

                    }
                });
            }
        }
    }

    protected void startLocationUpdates() {
        Log.e(TAG, "startLocationUpdates: ");
        // Without permission only the request is made; updates start on a later call to this
        // method.
        if (ActivityCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    LOCATION_PERMISSION_REQUEST_CODE);
        } else {
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, mLocationListener);
            // The network tip dialog is tied to the first successful start of updates.
            showDialog();
        }
    }

    public static final float MAPLEVEL = 15.0f; // 放大

    /**
     * Latest fix after conversion; addFlyMarker does nothing until it is set.
     */
    public LatLng currentLocation;
    /**
     * Runs for every fix: it updates mLastLocation and currentLocation, moves the camera,
     * reverse-geocodes the locality into address and installs a new location source.
     */
    private LocationListener mLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(final Location location) {
            mLastLocation = new LatLng(location.getLatitude(),
                    location.getLongitude());
            if (mLastLocation != null) {
                currentLocation = MapFixUtil.wgs84_to_Gcj02(mLastLocation);
                // A fix can come before the map is ready; the next one after it moves the map.
                if (googleMap == null) return;
                googleMap.animateCamera(CameraUpdateFactory.newLatLng(currentLocation));
                // Only the first fix that arrives with a ready map also animates to zoom 16; later
                // fixes only pan at the current zoom.
                if (!isZoomed) {
                    googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(currentLocation, 16.0f));
                    isZoomed = true;
                }
                try {
                    Geocoder geoCoder = new Geocoder(context);
                    // Geocoding runs inside the location callback. With at most one result, the
                    // locality of that result, if non-empty, wins. No backend gives null.
                    List<Address> addresses = geoCoder.getFromLocation(currentLocation.latitude,
                            currentLocation.longitude, 1);
                    for (int i = 0; addresses != null && i < addresses.size(); i++) {
                        Address add = addresses.get(i);
                        if (add.getLocality() != null && !add.getLocality().isEmpty()) {
                            address = add.getLocality();
                        }
                    }
                    Log.e(TAG, "onLocationChanged: " + address.toString());
                } catch (IOException e) {
                    // On an I/O failure, address keeps its previous value.
                    Log.e(TAG, "onLocationChanged:1111111 " + e.getMessage());
                }

                // A new source built from this fix replaces the previous one, so the dot follows
                // currentLocation.
                googleMap.setLocationSource(new LocationSource() {
                    @Override
                    public void activate(OnLocationChangedListener onLocationChangedListener) {
                        location.setLatitude(currentLocation.latitude);
                        location.setLongitude(currentLocation.longitude);
                        onLocationChangedListener.onLocationChanged(location);
                    }

                    @Override
                    public void deactivate() {

                    }
                });
            }
        }
    };


    /**
     * Set after the first zoom and never reset, so later resumes only pan.
     */
    private boolean isZoomed;

    private void showDialog() {
        if (isFirstShow) {
            return;
        }
        // A second guard: once created, the builder stays non-null.
        if (builder != null) {
            return;
        }
        builder = new AlertDialog.Builder(context).setTitle("Tips")
                .setMessage("Please connect to the network and Load map caching datas");

        setPositiveButton(builder);
        // The positive button opens the Wi-Fi picker; the negative button only closes the dialog.
        setNegativeButton(builder).create().show();
        isFirstShow = true;
    }

    private AlertDialog.Builder setNegativeButton(AlertDialog.Builder builder) {
        // The empty listener adds no action; the dialog closes by itself after the click.
        return builder.setNegativeButton("cancel",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
    }

    private AlertDialog.Builder setPositiveButton(AlertDialog.Builder builder) {
        return builder.setPositiveButton("connect", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // ACTION_PICK_WIFI_NETWORK opens the system screen for choosing a Wi-Fi network.
                context.startActivity(new Intent().setAction(
                        WifiManager.ACTION_PICK_WIFI_NETWORK));

            }
        });
    }

    @Override
    public void onMapClick(LatLng latLng) {//点击地图，每次记录当前点击点，连接折线
        Log.e(TAG, "onMapClick: " + latLng.toString());
        if (!isMarkerAdd) {
            return;
        }
        if (mLastLocation == null) {
            return;
        }
        if (this.flyLatlan == null) { //必须要先FlyMarker
            return;
        }
        // Distance from the start point, compared with maxRadius, the same value used as the
        // circle radius. For example, with 30, a click 31.2 away shows the toast and changes
        // nothing.
        float distance = MapFixUtil.calculateLineDistance(this.flyLatlan, latLng);
        Log.e(TAG, "onMapClick:当前距离 " + distance);
        if (distance > maxRadius) {
            Toast.makeText(context, "超出控制范围(0-" + maxRadius + ")", Toast.LENGTH_SHORT).show();
            return;
        }
        //先清除点
        cleanMap();
        // cleanMap has just emptied latLngs, so this always rebuilds the list as start point then
        // clicked point.
        if (latLngs.size() == 0) {
            latLngs.add(this.flyLatlan);
        }
        latLngs.add(latLng);

        // markerId was reset to 0, so the new marker is labelled 1.
        addMarker(latLng);//添加点显示
        addPolylines(latLngs);//添加折线显示

        if (marksCountChangedListener != null) {
            // The segment runs from the start point to the click and is truncated: a 25.7 distance
            // adds 25 to a mileage that cleanMap set to 0, and the reported count is 2 minus 1,
            // which is 1.
            int oldMileage = (int) MapFixUtil.calculateLineDistance(latLngs.get(latLngs.size() - 2), latLng);//旧点和新点的距离
            mileage += oldMileage;
            marksCountChangedListener.marksCountChanged(latLngs.size() - 1 >= 0 ? latLngs.size() - 1 : 0);//实际的点
            marksCountChangedListener.marksMileageChanged(mileage);
        }
    }

    //用于添加折线
    private void addPolylines(ArrayList<LatLng> lists) {
        // Builds one 15-pixel polyline through every point in order; the previous line is removed
        // by cleanMap, which runs before this.
        PolylineOptions polylineOptions = new PolylineOptions();
        polylineOptions.color(Color.parseColor("#00a0e9"));
        polylineOptions.width(15);
        for (int i = 0; i < lists.size(); i++) {
            polylineOptions.add(lists.get(i));
        }
        addPolyline = googleMap.addPolyline(polylineOptions);
    }

    /**
     * Shared by addMarker, addFlyMarker, creatCircle and placeMarkerOnMap. Each one sets position
     * and icon before use, so no setting carries over from one marker to the next.
     */
    private MarkerOptions markerOptions = new MarkerOptions();

    //添加Marker
    private void addMarker(LatLng latLng) {
        markerId++; //记录所添加Marker的个数
        markerOptions.position(latLng);//定位Marker添加的点
        // The marker icon is drawn from a TextView showing markerId over the ic_location
        // background.
        TextView tv = new TextView(context);
        tv.setText(markerId + "");
        tv.setBackgroundResource(R.drawable.ic_location);
        tv.setTextColor(Color.WHITE);
        tv.setGravity(Gravity.CENTER_HORIZONTAL);
        //特殊处理，自定义一个布局保存为drawcache, 然后像bitmap对象一样作为icon传给markeroption

        tv.setDrawingCacheEnabled(true);//允许缓存
        // UNSPECIFIED specs let the view take its natural text-plus-background size.
        tv.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        // 把一个View作为图层添加到地图上时候，第一次添加是不显示，原因是这个控件在屏幕上默认没有大小
        // 因此需要调用Layout方法，然后view就自动拥有了大小
        tv.layout(0, 0, tv.getMeasuredWidth(), tv.getMeasuredHeight());

        // The bitmap is taken before the drawing cache is destroyed.
        Bitmap bitmap = Bitmap.createBitmap(tv.getDrawingCache());
        tv.destroyDrawingCache();

        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(bitmap));
        addMark = googleMap.addMarker(markerOptions);
    }

    /**
     * Resets the path state and tells the listener both values are 0; the start marker, its circle
     * and flyLatlan stay as they are.
     */
    public void cleanMap() { //清除添加的点线
        if (addMark != null) {
            addMark.remove();
        }

        if (addPolyline != null) {
            addPolyline.remove();
        }

        latLngs.clear();
        markerId = 0;
        mileage = 0;
        if (marksCountChangedListener != null) {
            marksCountChangedListener.marksMileageChanged(0);
            marksCountChangedListener.marksCountChanged(0);
        }

    }

    private CircleOptions circleOptions;

    //fly下的Marker
    public void addFlyMarker(LatLng latLng) {
        // Ignored until at least one fix has set currentLocation.
        if (currentLocation == null) {
            return;
        }
        flyLatlan = latLng;
        if (latLngs.size() == 0) {
            latLngs.add(flyLatlan);
        } else {//用新的点替换第一个点
            // Replacing index 0 keeps any planned points: [A, P1, P2] with new start F becomes [F,
            // P1, P2].
            latLngs.remove(0);
            latLngs.add(0, flyLatlan);
        }

        // The previous start marker is removed, so only one is shown.
        if (flymarker != null) {
            flymarker.remove();
        }
        markerOptions.position(flyLatlan);
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_gpsfly)));

        // Without a map, flyLatlan and latLngs still change but nothing is drawn.
        if (googleMap != null) {
            creatCircle(flyLatlan, maxRadius);
            flymarker = googleMap.addMarker(markerOptions);
        }
    }

    //用于当移动到新点时，重画圆，
    private void creatCircle(LatLng latLng, float maxRadius) {
        // The old circle is removed first, so only one circle marks the allowed area.
        if (circle != null) {
            circle.remove();
        }
        markerOptions.position(latLng);

        circleOptions.center(latLng);
        // The radius is in metres and equals maxRadius.
        circleOptions.radius(maxRadius);
        circle = googleMap.addCircle(circleOptions);
    }

    //获取所有设置路径点的个数
    public int getAssignCounts() {
        //如果为0返回0，
        return latLngs.size() - 1 < 0 ? 0 : latLngs.size() - 1;
    }

    //获取所有设置路径的坐标值
    public List<LatLng> getAssignLatlngs() {
        // Returns the live list, not a copy, so callers see later changes and their own edits
        // affect this class.
        return latLngs;
    }


    //创建位置请求
    protected void createLocationRequest() {
        mLocationRequest = new LocationRequest();
        // A 1000 ms interval and fastest interval means at most one fix per second, at
        // high-accuracy priority.
        mLocationRequest.setInterval(1000);
        mLocationRequest.setFastestInterval(1000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(mLocationRequest);

        // The check result arrives asynchronously in onResult.
        PendingResult<LocationSettingsResult> result =
                LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, builder.build());

        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult result) {
                final Status status = result.getStatus();
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        // All location settings are satisfied. The client can initialize location requests here.
                        Log.e(TAG, "onResult: SUCCESS");
                        // One of only two places that start updates; the other is onResume.
                        startLocationUpdates();
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        // Location settings are not satisfied. But could be fixed by showing the user a dialog.
                        Log.e(TAG, "onResult: RESOLUTION_REQUIRED");
                        // The resolution result goes back to the host Activity with code 2; this
                        // class does not read it.
                        try {
                            // Show the dialog by calling startResolutionForResult().
                            status.startResolutionForResult((Activity) context, REQUEST_CHECK_SETTINGS);
                        } catch (IntentSender.SendIntentException e) {
                            // Ignore the error.
                        }
                        break;
                    // Updates are not started in this case.
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        Log.e(TAG, "onResult: SETTINGS_CHANGE_UNAVAILABLE");
                        // Location settings are not satisfied. However, we have no way to fix the settings so we won't show the dialog.
                        break;
                }
            }
        });



    }

    /**
     * Replaces the single location marker; googleMap must already be set.
     */
    protected void placeMarkerOnMap(LatLng location) {
        if (lonationMark != null) {
            lonationMark.remove();
        }
        markerOptions.position(location);
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.locationmark)));
        lonationMark = googleMap.addMarker(markerOptions);
    }


    private Marker lonationMark;

    //设置记录点个数
    public void setMarksCountChangedListener(MarksCountChangedListener marksCountChangedListener) {
        this.marksCountChangedListener = marksCountChangedListener;
    }

    //设置最大半径
    public void setMaxRadius(int maxRadius) {
        // Affects later click checks and circles; an existing circle keeps its old radius until
        // addFlyMarker runs again.
        this.maxRadius = maxRadius;
    }



    @Override
    public boolean onMarkerClick(Marker marker) {
        // Same flow as onMapClick, using the marker's position; clicking the start marker itself
        // gives distance 0, so the list becomes [start, start].
        LatLng latLng = marker.getPosition();
        Log.e(TAG, "onMarkerClick: " + latLng.toString());
        if (!isMarkerAdd) {
            return false;
        }
        if (mLastLocation == null) {
            return false;
        }
        if (this.flyLatlan == null) { //必须要先FlyMarker
            return false;
        }
        float distance = MapFixUtil.calculateLineDistance(this.flyLatlan, latLng);
        Log.e(TAG, "onMapClick:当前距离 " + distance);
        if (distance > maxRadius) {
            Toast.makeText(context, "超出控制范围(0-" + maxRadius + ")", Toast.LENGTH_SHORT).show();
            return false;
        }
        //先清除点
        cleanMap();
        if (latLngs.size() == 0) {
            latLngs.add(this.flyLatlan);
        }
        latLngs.add(latLng);
        addMarker(latLng);//添加点显示
        addPolylines(latLngs);//添加折线显示

        if (marksCountChangedListener != null) {
            int oldMileage = (int) MapFixUtil.calculateLineDistance(latLngs.get(latLngs.size() - 2), latLng);//旧点和新点的距离
            mileage += oldMileage;
            marksCountChangedListener.marksCountChanged(latLngs.size() - 1 < 0 ? 0 : latLngs.size() - 1);//实际的点
            marksCountChangedListener.marksMileageChanged(mileage);
        }
        // Returning false lets the map run its default marker handling, centring the camera and
        // showing the info window.
        return false;
    }
}
