/*
 * Implements MapInterface on the HMS map and location SDK, keeping one map view's state between
 * the host's lifecycle calls and the map callbacks. The host forwards lifecycle events to the
 * MapView, and onMapReady stores the map, sets its gestures, and installs a camera-idle listener
 * and a LocationSource. Each time the camera stops, the center is reverse-geocoded, nearby POIs
 * are published on LifeCycleBus, and the fence circle and dashed radius line are redrawn. Location
 * comes from a single high-accuracy fused fix, which sets mUserLocLatLng, recenters the camera and
 * places a marker. onMapInit must run first, because it supplies the API key and the context used
 * by the drawing and location code.
 */
package com.huawei.hiscenario.common.dialog.map.sdk.petal;

import android.content.Context;
import android.graphics.Point;
import android.location.Location;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;

import androidx.core.content.PermissionChecker;

import com.google.gson.JsonObject;
import com.huawei.hiscenario.HiScenario;
import com.huawei.hiscenario.common.base.AppContext;
import com.huawei.hiscenario.common.dialog.map.sdk.MapInterface;
import com.huawei.hiscenario.common.dialog.map.sdk.MapLatLonPoint;
import com.huawei.hiscenario.common.dialog.map.sdk.MapListItemEntity;
import com.huawei.hiscenario.common.dialog.map.sdk.MapManager;
import com.huawei.hiscenario.common.dialog.map.sdk.NearPoiResultEntity;
import com.huawei.hiscenario.common.dialog.map.sdk.petal.bean.PetalReGeoEntity;
import com.huawei.hiscenario.common.dialog.map.sdk.petal.bean.PetalSearchResultEntity;
import com.huawei.hiscenario.common.gson.GsonUtilException;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.common.jdk8.CollectionUtils;
import com.huawei.hiscenario.common.jdk8.IterableX;
import com.huawei.hiscenario.common.jdk8.OptionalX;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.util.LifeCycleBus;
import com.huawei.hiscenario.common.util.SafeNumber;
import com.huawei.hiscenario.common.util.SizeUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.create.helper.LocationHelper;
import com.huawei.hiscenario.service.network.NetResultCallback;
import com.huawei.hiscenario.network.service.NetworkService;
import com.huawei.hiscenario.util.PermissionDenyDialogUtils;
import com.huawei.hiscenario.util.ToastHelper;
import com.huawei.hms.location.FusedLocationProviderClient;
import com.huawei.hms.location.LocationCallback;
import com.huawei.hms.location.LocationRequest;
import com.huawei.hms.location.LocationResult;
import com.huawei.hms.location.LocationServices;
import com.huawei.hms.location.LocationSettingsRequest;
import com.huawei.hms.location.LocationSettingsStates;
import com.huawei.hms.maps.CameraUpdateFactory;
import com.huawei.hms.maps.HuaweiMap;
import com.huawei.hms.maps.LocationSource;
import com.huawei.hms.maps.MapView;
import com.huawei.hms.maps.MapsInitializer;
import com.huawei.hms.maps.OnMapReadyCallback;
import com.huawei.hms.maps.Projection;
import com.huawei.hms.maps.model.BitmapDescriptorFactory;
import com.huawei.hms.maps.model.Circle;
import com.huawei.hms.maps.model.CircleOptions;
import com.huawei.hms.maps.model.Dot;
import com.huawei.hms.maps.model.Gap;
import com.huawei.hms.maps.model.LatLng;
import com.huawei.hms.maps.model.Marker;
import com.huawei.hms.maps.model.MarkerOptions;
import com.huawei.hms.maps.model.PatternItem;
import com.huawei.hms.maps.model.Polyline;
import com.huawei.hms.maps.model.PolylineOptions;
import com.huawei.hms.network.httpclient.Response;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class PetalManager implements MapInterface, OnMapReadyCallback {
    private static final String MAPVIEW_BUNDLE_KEY = "MapViewBundleKey";

    /**
     * Assigned in onMapViewCreated; the lifecycle methods dereference it without a check, so they
     * must run after that call.
     */
    MapView mMapView;

    /**
     * Null until onMapReady runs; the drawing, camera and search-gesture methods use it.
     */
    private HuaweiMap hMap;

    // fence radius
    private int mSelectedRadius;

    /**
     * Null until the first location result arrives. While it is null, currentLocationClick checks
     * permissions instead of moving, onMapResume requests a fix, and buildPoiSearch returns early.
     */
    private LatLng mUserLocLatLng;

    /**
     * Held so the previous fence circle can be removed before a new one is added, which keeps at
     * most one circle on the map.
     */
    private Circle mCircle;

    /**
     * Held so the previous dashed radius line can be removed before it is redrawn.
     */
    private Polyline mPolyline;

    /**
     * Created on the first location fix and moved after that, so the map never shows a second
     * location marker.
     */
    private Marker locationMarker;

    private FusedLocationProviderClient fusedLocationProviderClient;

    /**
     * Built in openMyLocation; the same instance must go to requestLocationUpdates and
     * removeLocationUpdates so that deactivate stops the right request.
     */
    private LocationCallback locationCallback;

    private LocationSource.OnLocationChangedListener mLocationChangedListener;

    /**
     * Cached lazily by startMoveLocationAndMap on its first call.
     */
    private Projection projection;

    /**
     * Set by mapListItemClick and used once by the next successful reverse-geocode response as the
     * header item, then cleared.
     */
    private MapListItemEntity currentClick;

    /**
     * Read from MapManager in onMapInit; when it is empty, both network queries return before
     * sending anything.
     */
    private String apiKey;

    private Context context;

    public PetalManager() {
    }

    /**
     * Sends a text search centered on the user's location and publishes the matching sites as a
     * NearPoiResultEntity. Failed, non-OK, unparsable or empty responses only log or return, so
     * the previously published list stays in place.
     */
    private void buildPoiSearch(String content) {
        if (TextUtils.isEmpty(apiKey)) {
            FastLogger.error("buildPoiSearch api key is null");
            return;
        }
        if (mUserLocLatLng == null) {
            FastLogger.error("buildPoiSearch mUserLocLatLng is null");
            return;
        }
        FastLogger.info("start buildPoiSearch");
        JsonObject jsonObject = new JsonObject();
        JsonObject locationObj = new JsonObject();
        // This request uses the keys lng/lat, while the reverse-geocode request uses
        // longitude/latitude.
        GsonUtils.put(locationObj, "lng", mUserLocLatLng.longitude);
        GsonUtils.put(locationObj, "lat", mUserLocLatLng.latitude);

        GsonUtils.put(jsonObject, "location", locationObj);
        GsonUtils.put(jsonObject, "language", "zh");
        GsonUtils.put(jsonObject, "query", content);

        NetworkService.proxy().searchByText(apiKey, jsonObject).enqueue(new NetResultCallback<String>() {
            @Override
            public void onFailure(Throwable e) {
                FastLogger.error("buildPoiSearch: {}", e.getMessage());
            }

            @Override
            public void onNetResponse(Response<String> response) {
                if (null == response || !response.isOK()) {
                    return;
                }
                try {
                    PetalSearchResultEntity searchResultEntity = GsonUtils.fromJson(response.getBody(), PetalSearchResultEntity.class);
                    if (null == searchResultEntity || CollectionUtils.isEmpty(searchResultEntity.getSites())) {
                        return;
                    }
                    FastLogger.info("buildPoiSearch success");
                    List<MapListItemEntity> mapListItemEntities = new ArrayList<>();
                    IterableX.forEachNullable(searchResultEntity.getSites(), query -> mapListItemEntities.add(new MapListItemEntity(
                            query.getName(),
                            query.getFormatAddress(),
                            new MapLatLonPoint(query.getLocation().getLat(), query.getLocation().getLng()))));
                    // The current item is null because a text search has no selected point to show
                    // as the header.
                    NearPoiResultEntity mapResultEntity = new NearPoiResultEntity(null, mapListItemEntities, false);
                    LifeCycleBus.getInstance().publish("MSG_POI_NEAR_RESULT", mapResultEntity);
                } catch (GsonUtilException gsonUtilException) {
                    FastLogger.error("buildPoiSearch gson exception");
                }
            }
        });

    }

    /**
     * Replaces the fence circle around the given center; the radius goes straight to CircleOptions
     * in meters, the same unit drawDashLine uses with EARTH_RADIUS.
     */
    private void drawCircle(LatLng mUserLocLatLng, int mSelectedRadius) {
        if (mCircle != null) {
            mCircle.remove();
        }
        this.mCircle = hMap.addCircle(new CircleOptions().center(mUserLocLatLng)
            .radius(mSelectedRadius)
            .fillColor(context.getResources().getColor(R.color.hiscenario_bubbleColor))
            .strokeWidth(SizeUtils.dp2px(2.0F))
            .strokeColor(context.getResources().getColor(R.color.hiscenario_blue)));

    }

    /**
     * Draws a dotted line from the center to the point lying the fence radius due east of it,
     * computed with the great-circle destination-point formula.
     */
    private void drawDashLine(LatLng mUserLocLatLng, int mSelectedRadius) {
        if (mPolyline != null) {
            mPolyline.remove();
        }
        List<LatLng> latLngs = new ArrayList<>();
        latLngs.add(mUserLocLatLng);
        double startLongitude = mUserLocLatLng.longitude;
        double startLatitude = mUserLocLatLng.latitude;
        // Locale.ROOT keeps the decimal separator a period, so the six-decimal strings parse back
        // through SafeNumber.parseDouble.
        DecimalFormat decimalFormat = new DecimalFormat("0.000000", DecimalFormatSymbols.getInstance(Locale.ROOT));
        String[] points = new String[2];
        // Holds the radius in the same unit as EARTH_RADIUS (meters), so rad is the angular
        // distance in radians; for 500 m, rad is about 500 / 6371000 ≈ 7.85e-5.
        double km = mSelectedRadius;
        double EARTH_RADIUS = 6371000;
        double rad = km / EARTH_RADIUS;
        // A bearing of 90 degrees points east; cos(direction) is about zero, so the new latitude
        // stays almost equal to the start latitude.
        double direction = Math.toRadians(90F);
        double longitude = Math.toRadians(startLongitude);
        double latitude = Math.toRadians(startLatitude);
        double latitudeOffset =
            Math.asin(Math.sin(latitude) * Math.cos(rad) + Math.cos(latitude) * Math.sin(rad) * Math.cos(direction));
        // At latitude 0 with a 500 m radius, the atan2 term is about 7.85e-5 rad, which moves the
        // longitude east by about 0.0045 degrees.
        double longitudeOffset = longitude
            + Math.atan2(Math.sin(direction) * Math.sin(rad) * Math.cos(latitude), Math.cos(rad) - Math.sin(latitude) * Math.sin(latitudeOffset));
        longitude = Math.toDegrees(longitudeOffset);
        latitude = Math.toDegrees(latitudeOffset);
        points[0] = decimalFormat.format(longitude);
        points[1] = decimalFormat.format(latitude);
        // LatLng takes latitude first, so points[1] comes before points[0]; if a string fails to
        // parse, that coordinate becomes 0.0.
        latLngs.add(new LatLng(SafeNumber.parseDouble(points[1], 0.0), SafeNumber.parseDouble(points[0], 0.0)));

        // A Dot followed by a Gap of 2 repeats along the line and gives it its dotted look.
        ArrayList<PatternItem> patternPolygonAlpha = new ArrayList<>();
        patternPolygonAlpha.add(new Dot());
        patternPolygonAlpha.add(new Gap(2));
        this.mPolyline = hMap.addPolyline(new PolylineOptions().addAll(latLngs)
            .width(SizeUtils.dp2px(0.5f))
            .color(context.getResources().getColor(R.color.hiscenario_blue)));
        mPolyline.setPattern(patternPolygonAlpha);
    }

    /**
     * Runs when the map activates its LocationSource. It keeps the map's listener, checks the
     * device location settings, and only then asks for one high-accuracy update delivered to
     * locationCallback.
     */
    private void onMapActivate(LocationSource.OnLocationChangedListener onLocationChangedListener) {
        this.mLocationChangedListener = onLocationChangedListener;
        fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(context);
        LocationRequest locationRequest = new LocationRequest();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setNumUpdates(1);
        locationRequest.setCoordinateType(1);

        LocationSettingsRequest locationSettingsRequest = new LocationSettingsRequest.Builder()
            .addLocationRequest(locationRequest)
            .build();
        LocationServices.getSettingsClient(context)
            .checkLocationSettings(locationSettingsRequest)
            .addOnSuccessListener(checkSetting -> {
                LocationSettingsStates locationSettingsStates = checkSetting.getLocationSettingsStates();
                // Updates are requested only when both location flags report usable; otherwise the
                // user sees a toast and no update is requested.
                if (locationSettingsStates.isLocationUsable() && locationSettingsStates.isHMSLocationUsable()) {
                    // Initiate requests for location updates.
                    fusedLocationProviderClient
                        .requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper())
                        .addOnSuccessListener(succ -> {
                        })
                        .addOnFailureListener(fail -> FastLogger.error("requestLocationUpdates error"));
                } else {
                    FastLogger.error("location not open");
                    ToastHelper.showToast(R.string.hiscenario_location_not_open);
                }
            })
            .addOnFailureListener(fail -> FastLogger.error("checkLocationSettings error"));
    }

    /**
     * Stops the pending request using the same callback instance and drops the map's listener.
     */
    private void onMapDeactivate() {
        if (fusedLocationProviderClient != null) {
            fusedLocationProviderClient.removeLocationUpdates(locationCallback)
                .addOnSuccessListener(aVoid -> {
                })
                .addOnFailureListener(e -> {
                });
        }
        mLocationChangedListener = null;
    }

    /**
     * Asks for the map asynchronously, so onMapReady follows, and builds the callback that handles
     * location fixes. activate reads locationCallback when it requests updates, so the field must
     * be assigned by that point.
     */
    private void openMyLocation() {
        if (mMapView != null) {
            mMapView.getMapAsync(this);
        }
        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
                if (locationResult == null) {
                    return;
                }
                List<Location> locations = locationResult.getLocations();
                // An empty result is ignored; otherwise only the first location is used.
                if (locations.size() == 0) {
                    return;
                }
                FastLogger.info("map location have result");
                Location location = locations.get(0);
                double locLatitude = location.getLatitude();
                double locLongtitude = location.getLongitude();
                mUserLocLatLng = new LatLng(locLatitude, locLongtitude);
                // Passes the fix to the listener the map gave activate, which drives the map's own
                // my-location layer.
                mLocationChangedListener.onLocationChanged(location);
                hMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mUserLocLatLng, 15));
                // The first fix creates the marker centered on its icon; later fixes move it only
                // when the position has changed.
                if (locationMarker == null) {
                    locationMarker = hMap.addMarker(new MarkerOptions().position(mUserLocLatLng)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.hiscenario_ic_location))
                        .anchorMarker(0.5f, 0.5f));
                } else {
                    LatLng latLng = locationMarker.getPosition();
                    if (null == latLng || !latLng.equals(mUserLocLatLng)) {
                        locationMarker.setPosition(mUserLocLatLng);
                    }
                }
            }
        };
    }

    /**
     * Reverse-geocodes a map point and publishes the nearby POIs, headed by either the last
     * clicked list item or an entry built from the returned address description. It also publishes
     * a message that enables the dialog's right button. A return code other than "0" publishes
     * nothing.
     */
    private void queryReverseGeo(LatLng location) {
        if (TextUtils.isEmpty(apiKey)) {
            FastLogger.error("queryReverseGeo api key is null");
            return;
        }
        FastLogger.info("start queryReverseGeo");
        JsonObject jsonObject = new JsonObject();
        JsonObject locationObject = new JsonObject();
        GsonUtils.put(locationObject, "longitude", location.longitude);
        GsonUtils.put(locationObject, "latitude", location.latitude);

        GsonUtils.put(jsonObject, "location", locationObject);
        GsonUtils.put(jsonObject, "language", "zh");
        GsonUtils.put(jsonObject, "isExtension", true);
        GsonUtils.put(jsonObject, "sortBy", 0);

        NetworkService.proxy().reverseGeocode(apiKey, jsonObject).enqueue(new NetResultCallback<String>() {
            @Override
            public void onFailure(Throwable e) {
                FastLogger.error("queryReverseGeo: {}", e.getMessage());
            }

            @Override
            public void onNetResponse(Response<String> response) {
                if (null == response || !response.isOK()) {
                    return;
                }
                try {
                    PetalReGeoEntity mapReGeoEntity = GsonUtils.fromJson(response.getBody(), PetalReGeoEntity.class);
                    if (mapReGeoEntity == null) {
                        return;
                    }
                    if (!Objects.equals(mapReGeoEntity.getReturnCode(), "0")) {
                        return;
                    }
                    FastLogger.info("queryReverseGeo success");
                    String pString = mapReGeoEntity.getAddressDescription();
                    List<MapListItemEntity> mapListItemEntities = new ArrayList<>();
                    MapListItemEntity current;
                    // currentClick is consumed here, so a later pan shows the address of the new
                    // center rather than the old clicked item.
                    if (currentClick != null) {
                        current = currentClick;
                        currentClick = null;
                    } else {
                        current = new MapListItemEntity(pString, pString,
                            new MapLatLonPoint(location.latitude, location.longitude));
                    }
                    IterableX.forEachNullable(mapReGeoEntity.getPois(),
                        query -> mapListItemEntities.add(new MapListItemEntity(query.getName(), query.getAddress(), query.getLocation())));
                    FastLogger.info("query poi size : {}", mapListItemEntities.size());
                    NearPoiResultEntity mapResultEntity = new NearPoiResultEntity(current, mapListItemEntities, false);
                    LifeCycleBus.getInstance().publish("MSG_POI_NEAR_RESULT", mapResultEntity);
                    LifeCycleBus.getInstance().publish("MSG_DLG_RIGHT_BTN_STATUS", true);
                } catch (GsonUtilException gsonUtilException) {
                    FastLogger.error("queryReverseGeo gson exception");
                }
            }
        });
    }

    /**
     * Animates the camera to the target at zoom 15 and leaves the marker there. It needs hMap, so
     * it must not run before onMapReady.
     */
    private void startMoveLocationAndMap(LatLng petalAddressEntity) {
        if (projection == null) {
            projection = hMap.getProjection();
        }
        // Converts the marker position to a screen point and back, then reassigns it before the
        // animation starts.
        if (locationMarker != null && projection != null) {
            LatLng location = locationMarker.getPosition();
            Point mapPoint = hMap.getProjection().toScreenLocation(location);
            locationMarker.setPosition(hMap.getProjection().fromScreenLocation(mapPoint));
        }
        // Both callbacks set the marker to the target, so it ends there even when the animation is
        // interrupted.
        hMap.animateCamera(CameraUpdateFactory.newLatLngZoom(petalAddressEntity, 15), new HuaweiMap.CancelableCallback() {
            @Override
            public void onCancel() {
                if (locationMarker != null && petalAddressEntity != null) {
                    locationMarker.setPosition(petalAddressEntity);
                }
            }

            @Override
            public void onFinish() {
                if (locationMarker != null && petalAddressEntity != null) {
                    locationMarker.setPosition(petalAddressEntity);
                }
            }
        });
    }

    /**
     * When there is no fix yet, the first missing location permission clears the cached location
     * info and shows the denial dialog 200 ms later on the UI handler. If both permissions are
     * granted, nothing happens. When a fix exists, the camera moves to it.
     */
    @Override
    public void currentLocationClick() {
        if (mUserLocLatLng == null) {
            String[] permissions = "android.permission.ACCESS_COARSE_LOCATION,android.permission.ACCESS_FINE_LOCATION".split(",");
            Context ctx = AppContext.getContext();
            for (String permission : permissions) {
                if (PermissionChecker.checkSelfPermission(ctx, permission) != PermissionChecker.PERMISSION_GRANTED) {
                    LocationHelper.INSTANCE.removeLocationInfoCache();
                    HiScenario.INSTANCE.getUIHandler()
                        .postDelayed(() -> PermissionDenyDialogUtils.showLocationPermissionDeniedDialog(context), 200L);
                    return;
                }
            }
        } else {
            startMoveLocationAndMap(mUserLocLatLng);
        }
    }

    @Override
    public void onMapSearchStateChanged(boolean searching) {
        if (hMap != null) {
            hMap.getUiSettings().setScrollGesturesEnabled(!searching);
            hMap.getUiSettings().setZoomGesturesEnabled(!searching);
        }
    }

    @Override
    public void drawFence(int selectedRadius) {
        if (selectedRadius == 0) {
            selectedRadius = 500;
        }
        mSelectedRadius = selectedRadius;
        // This local copy is effectively final, so the lambda below can capture it.
        int radius = selectedRadius;
        OptionalX.ofNullable(hMap).map(HuaweiMap::getCameraPosition).map(it -> it.target).ifPresent(location -> {
            FastLogger.info("start to draw map circle and dash line");
            drawCircle(location, radius);
            drawDashLine(location, radius);
        });
    }

    @Override
    public void mapListItemClick(MapListItemEntity itemEntity) {
        hMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
            new LatLng(itemEntity.getPoint().getLatitude(), itemEntity.getPoint().getLongitude()), 15));
        currentClick = itemEntity;
    }

    @Override
    public void onMapDestroy() {
        mMapView.onDestroy();
        if (locationCallback != null) {
            locationCallback = null;
        }
        LocationHelper.INSTANCE.releaseLocation();
    }

    @Override
    public void onMapInit(Context context) {
        apiKey = MapManager.getApiKey();
        if (TextUtils.isEmpty(apiKey)) {
            FastLogger.error("init api key is null");
            return;
        }
        MapsInitializer.initialize(context);
        this.context = context;
    }

    @Override
    public void onMapLowMemory() {
        mMapView.onLowMemory();
    }

    @Override
    public void onMapPause() {
        mMapView.onPause();
    }

    @Override
    public void onMapReady(HuaweiMap huaweiMap) {
        this.hMap = huaweiMap;
        // Enable the my-location layer.
        hMap.setMyLocationEnabled(true);
        // Used to disable the my-location button.
        hMap.getUiSettings().setMyLocationButtonEnabled(false);
        // Enable zoom gestures.
        hMap.getUiSettings().setZoomGesturesEnabled(true);
        // Enable scroll gestures.
        hMap.getUiSettings().setScrollGesturesEnabled(true);
        hMap.getUiSettings().setZoomControlsEnabled(false);
        // On every camera stop: reverse-geocode the new center, announce a center update, and
        // redraw the fence with the stored radius, where 0 becomes 500 inside drawFence.
        hMap.setOnCameraIdleListener(() -> {
            queryReverseGeo(hMap.getCameraPosition().target);
            LifeCycleBus.getInstance().publish("MSG_UPDATE_CENTER_POINT", null);
            drawFence(mSelectedRadius);
        });

        // Connects the map's my-location layer to the fused location client through onMapActivate
        // and onMapDeactivate.
        hMap.setLocationSource(new LocationSource() {
            @Override
            public void activate(OnLocationChangedListener onLocationChangedListener) {
                FastLogger.info("map activate");
                onMapActivate(onLocationChangedListener);
            }

            @Override
            public void deactivate() {
                FastLogger.info("map deactivate");
                onMapDeactivate();
            }
        });
    }

    @Override
    public void onMapResume() {
        mMapView.onResume();
        if (mUserLocLatLng == null) {
            String[] permissions = "android.permission.ACCESS_COARSE_LOCATION,android.permission.ACCESS_FINE_LOCATION".split(",");
            Context ctx = AppContext.getContext();
            for (String permission : permissions) {
                if (PermissionChecker.checkSelfPermission(ctx, permission) != PermissionChecker.PERMISSION_GRANTED) {
                    return;
                }
            }
            LocationHelper.INSTANCE.getCurrentLocation(this::openMyLocation);
        }
    }

    @Override
    public void onMapSaveInstanceState(Bundle outState) {
        Bundle mapViewBundle = outState.getBundle(MAPVIEW_BUNDLE_KEY);
        if (mapViewBundle == null) {
            mapViewBundle = new Bundle();
            outState.putBundle(MAPVIEW_BUNDLE_KEY, mapViewBundle);
        }
        mMapView.onSaveInstanceState(mapViewBundle);
    }

    @Override
    public void onMapStart() {
        mMapView.onStart();
    }

    @Override
    public void onMapStop() {
        mMapView.onStop();
    }

    @Override
    public void onMapViewCreated(Bundle savedInstanceState, MapView mapView) {
        mMapView = mapView;
        Bundle mapViewBundle = null;
        if (savedInstanceState != null) {
            mapViewBundle = savedInstanceState.getBundle(MAPVIEW_BUNDLE_KEY);
        }
        mMapView.onCreate(mapViewBundle);
        String[] permissions = "android.permission.ACCESS_COARSE_LOCATION,android.permission.ACCESS_FINE_LOCATION".split(",");
        Context ctx = AppContext.getContext();
        for (String permission : permissions) {
            if (PermissionChecker.checkSelfPermission(ctx, permission) != PermissionChecker.PERMISSION_GRANTED) {
                return;
            }
        }
        openMyLocation();
    }

    @Override
    public void searchNearPoi(String query) {
        buildPoiSearch(query);
    }
}
