/*
 * Gets one high-accuracy device fix from HMS location services and turns it into province, city
 * and district names through a reverse-geocode network call. requestLocation first checks the
 * location settings, and only when both system and HMS location are usable does it register a
 * LocationCallback on the main looper. The first location from that callback goes to
 * queryReverseGeo, which uses the encoded key cached by MapManager, fills the inherited isInit and
 * current* fields, and then runs the caller's callback. releaseLocation unregisters the callback
 * and clears the client, and the pending listeners check that client before they use it.
 */
package com.huawei.hiscenario.common.dialog.map.sdk.petal;

import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonObject;
import com.huawei.hiscenario.common.base.AppContext;
import com.huawei.hiscenario.common.dialog.map.sdk.BaseLocationManger;
import com.huawei.hiscenario.common.dialog.map.sdk.MapManager;
import com.huawei.hiscenario.common.dialog.map.sdk.petal.bean.AddressComponent;
import com.huawei.hiscenario.common.dialog.map.sdk.petal.bean.PetalReGeoEntity;
import com.huawei.hiscenario.common.gson.GsonUtilException;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.common.jdk8.OptionalX;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.service.network.NetResultCallback;
import com.huawei.hiscenario.network.service.NetworkService;
import com.huawei.hiscenario.util.ToastHelper;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hms.location.FusedLocationProviderClient;
import com.huawei.hms.location.HWLocation;
import com.huawei.hms.location.LocationCallback;
import com.huawei.hms.location.LocationRequest;
import com.huawei.hms.location.LocationResult;
import com.huawei.hms.location.LocationServices;
import com.huawei.hms.location.LocationSettingsRequest;
import com.huawei.hms.location.LocationSettingsResponse;
import com.huawei.hms.location.LocationSettingsStates;
import com.huawei.hms.location.SettingsClient;
import com.huawei.hms.maps.model.LatLng;
import com.huawei.hms.network.httpclient.Response;

import java.util.List;
import java.util.Objects;

/**
 * support Petal Map , Petal Map Location Manager
 *
 * 支持 华为地图 , 地图定位管理类
 *
 */
public class PetalLocationManager extends BaseLocationManger {
    /**
     * Created inside the settings success listener and used to unregister updates in
     * releaseLocation and queryReverseGeo; stays null until the settings check succeeds.
     */
    private LocationCallback locationCallback;
    private FusedLocationProviderClient fusedLocationProviderClient;

    @Override
    public void releaseLocation() {
        // Base cleanup runs first; the client is nulled afterwards so a settings listener or
        // geocode response that arrives late will neither register nor unregister updates.
        super.releaseLocation();
        if (fusedLocationProviderClient != null) {
            fusedLocationProviderClient.removeLocationUpdates(locationCallback);
            fusedLocationProviderClient = null;
            locationCallback = null;
        }
    }

    /**
     * get current location
     *
     * 获取当前定位信息
     *
     */
    @Override
    public void requestLocation(Runnable callback) throws Exception {
        super.requestLocation(callback);
        // Marks the location as not ready; it becomes true only after a geocode response with
        // return code "0" is parsed.
        this.isInit= false;
        fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(AppContext.getContext());
        LocationRequest mLocationRequest = new LocationRequest();
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // Only one fix is requested, but queryReverseGeo still removes the callback explicitly
        // once valid names arrive.
        mLocationRequest.setNumUpdates(1);
        mLocationRequest.setCoordinateType(1);
        LocationSettingsRequest locationSettingsRequest =
            new LocationSettingsRequest.Builder().addLocationRequest(mLocationRequest).build();
        SettingsClient settingsClient = LocationServices.getSettingsClient(AppContext.getContext());
        settingsClient.checkLocationSettings(locationSettingsRequest)
            .addOnSuccessListener(new OnSuccessListener<LocationSettingsResponse>() {
                @Override
                public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                    LocationSettingsStates locationSettingsStates = locationSettingsResponse.getLocationSettingsStates();
                    // Both flags must be true; otherwise a toast is shown, no update is requested
                    // and the caller's callback never runs.
                    if (locationSettingsStates.isLocationUsable() && locationSettingsStates.isHMSLocationUsable()) {
                        locationCallback = new LocationCallback() {
                            @Override
                            public void onLocationResult(LocationResult locationResult) {
                                super.onLocationResult(locationResult);
                                // Null or empty results are ignored, and only the first location
                                // in the list is geocoded.
                                if (locationResult == null) {
                                    return;
                                }
                                List<HWLocation> locations = locationResult.getHWLocationList();
                                if (locations.size() == 0) {
                                    return;
                                }
                                final HWLocation location = locations.get(0);
                                 LatLng latLonPoint =
                                    new com.huawei.hms.maps.model.LatLng(location.getLatitude(),
                                        location.getLongitude());
                                queryReverseGeo(latLonPoint, callback);
                            }
                        };
                        // The client can be nulled by releaseLocation while the settings check is
                        // still running, so no updates are requested in that case.
                        if (fusedLocationProviderClient != null) {
                            fusedLocationProviderClient.requestLocationUpdates(mLocationRequest, locationCallback,
                                    Looper.getMainLooper()).addOnSuccessListener(v -> {
                                    }).addOnFailureListener(v -> {
                                        FastLogger.error("requestLocationUpdates error");
                                    });
                        } else {
                            FastLogger.info("fusedLocationProviderClient releaseLocation");
                        }
                    } else {
                        FastLogger.error("location not open");
                        ToastHelper.showToast(R.string.hiscenario_location_not_open);
                    }
                }
            }).addOnFailureListener(e ->
            FastLogger.error("checkLocationSettings error")
            );
    }

    /**
     * query Reverse GeoInfo
     *
     * @param point
     */
    private void queryReverseGeo(LatLng point, Runnable callback) {
        // Without a cached key the query is skipped, so the callback is not run and isInit stays
        // false.
        String apiKey = MapManager.getApiKey();
        if (TextUtils.isEmpty(apiKey)) {
            FastLogger.error("location queryReverseGeo api key is null");
            return;
        }
        // Builds a body of the form
        // {"location":{"longitude":x,"latitude":y},"language":"zh","sortBy":0}, using the fix's
        // coordinates.
        JsonObject body = new JsonObject();
        JsonObject location = new JsonObject();
        GsonUtils.put(location, "longitude", point.longitude);
        GsonUtils.put(location, "latitude", point.latitude);
        GsonUtils.put(body, "location", location);
        GsonUtils.put(body, "language", "zh");
        GsonUtils.put(body, "sortBy", 0);
        NetworkService.proxy().reverseGeocode(apiKey, body).enqueue(new NetResultCallback<String>() {

            @Override
            public void onNetResponse(Response<String> response) {
                // Responses that are null, not OK, fail to parse or carry a return code other than
                // "0" all end here without running the callback.
                if (response != null && response.isOK()) {
                    try {
                        PetalReGeoEntity petalReGeoEntity = GsonUtils.fromJson(response.getBody(), PetalReGeoEntity.class);
                        if (petalReGeoEntity == null) {
                            return;
                        }
                        if (!Objects.equals(petalReGeoEntity.getReturnCode(), "0")) {
                            return;
                        }
                        final AddressComponent addressComponent = petalReGeoEntity.getAddressComponent();
                        PetalLocationManager.this.isInit = true;
                        // adminLevel1 maps to province, adminLevel2 to city and adminLevel3 to
                        // district.
                        PetalLocationManager.this.currentCity = addressComponent.getAdminLevel2();
                        PetalLocationManager.this.currentProvince =  addressComponent.getAdminLevel1();
                        PetalLocationManager.this.currentDistrict = addressComponent.getAdminLevel3();
                        // If any of the three names is empty, only a warning is logged: updates
                        // stay registered and cacheLocationInfo is skipped, but the callback below
                        // still runs, so callers must handle empty names.
                        if (TextUtils.isEmpty(PetalLocationManager.this.currentCity)
                            || TextUtils.isEmpty( PetalLocationManager.this.currentProvince)
                            || TextUtils.isEmpty(PetalLocationManager.this.currentDistrict)) {
                            FastLogger.warn("cannot get valid location.");
                        } else {
                            // the client is cleared when the location is released while the query is running
                            if (fusedLocationProviderClient != null) {
                                fusedLocationProviderClient.removeLocationUpdates(locationCallback);
                            }
                            cacheLocationInfo();
                        }
                        // The callback is optional; a null Runnable is simply skipped.
                        OptionalX.ofNullable(callback).ifPresent(Runnable::run);
                    } catch (GsonUtilException e) {

                        FastLogger.error("location queryReverseGeo gson exception");

                    }
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                // Network failures are only logged; String.valueOf turns a null message into
                // "null", and the callback is not run.
                Log.e("ReverseGeocodingV3", String.valueOf(throwable.getMessage()));

            }
        });
    }
}
