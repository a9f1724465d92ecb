/*
 * Supplies device location through an AMap client that is created lazily once and shared by all
 * calls. It is configured for a single, low-power fix. The async path restarts the client and
 * immediately reads its last known location. The sync path starts locating on a background thread
 * and waits up to 3 seconds on a latch that InnerLocationListener counts down after a success or
 * once retries are exhausted. Every successful conversion in toLocationInfo updates lastLocation,
 * and both paths fall back to it. Each public getter first requires privacy agreement and a zero
 * location status.
 */
package com.huawei.vassistant.phoneservice.impl.location;

import android.Manifest;
import android.content.pm.PackageManager;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.PrivacyHelper;
import com.huawei.vassistant.router.Router;
import com.huawei.vassistant.service.api.location.LocationInfoBean;
import com.huawei.vassistant.service.api.location.LocationService;

import java.util.Optional;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 高德定位impl
 *
 */
@Router(target = LocationService.class)
public class AmapLocationImpl implements LocationService {
    /**
     * Limits how many times a failed fix is restarted while a sync caller waits. With 3, a fourth
     * consecutive failure finally releases the latch.
     */
    private static final int RETRY_LIMIT = 3;

    /**
     * Null until initClient runs, and set back to null by destroy so the next call builds a new
     * client.
     */
    public AMapLocationClient client = null;

    /**
     * Holds the most recent successful conversion from either path. It is the fallback when a
     * fresh fix is missing, and destroy clears it.
     */
    public LocationInfoBean lastLocation = null;

    /**
     * A single listener whose latch, location and retry count are reset by each startAmapLocation.
     * It therefore serves one sync request at a time.
     */
    public InnerLocationListener locationListener = new InnerLocationListener();

    // 初始化定位参数
    public final void initClient() {
        // The early return makes initialization idempotent, so the options and listener are
        // applied only when the client is first created.
        if (client != null) {
            VaLog.debug("AmapLocationImpl", "locationClient has init");
            return;
        }
        client = new AMapLocationClient(AppConfig.getAppContext());
        // 初始化定位参数
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        // 设置定位模式为低功耗模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        // 设置定位请求时间间隔
        mLocationOption.setInterval(5000);
        // 设置返回地址信息
        mLocationOption.setNeedAddress(true);
        // 允许模拟位置定位
        mLocationOption.setMockEnable(true);
        // 开启缓存机制
        mLocationOption.setLocationCacheEnable(true);
        // 设置只定位一次
        mLocationOption.setOnceLocation(true);
        // 设置是否等待WiFi模块获取最新的WiFi列表
        mLocationOption.setOnceLocationLatest(true);
        // 设置定位参数
        Optional.ofNullable(client).ifPresent(locationClient -> {
            locationClient.setLocationOption(mLocationOption);
            // 设置定位监听
            locationClient.setLocationListener(locationListener);
        });
    }

    public final void restartLocation() {
        // Stopping before starting forces a new single-shot request even if an earlier one is
        // still running.
        Optional.ofNullable(client).ifPresent(locationClient -> {
            locationClient.stopLocation();
            locationClient.startLocation();
        });
    }

    public final void removeLocationUpdates() {
        VaLog.debug("AmapLocationImpl", "removeLocationUpdates");
        // When location is not allowed, the running client is not stopped here.
        if (!isLocationAllowed()) {
            return;
        }
        Optional.ofNullable(client).ifPresent(locationClient -> {
            if (locationClient.isStarted()) {
                locationClient.stopLocation();
            }
        });
    }

    public final Optional<LocationInfoBean> getAmapLocation() {
        VaLog.debug("AmapLocationImpl", "getLocationWithAmap");
        initClient();
        // A null latch turns off the listener's retries, because retrying requires a latch. Async
        // failures are therefore never restarted.
        locationListener.setLatch(null);
        // The cached last known fix is returned at once. The fix from the restarted request
        // arrives later in the listener and only updates lastLocation for future calls.
        Optional<AMapLocation> amapLocationOpt = Optional
                .ofNullable(client)
                .map(locationClient -> {
                    // 重启定位
                    restartLocation();
                    // 获取上次定位信息
                    return locationClient.getLastKnownLocation();
                });
        if (!amapLocationOpt.isPresent()) {
            VaLog.warn("AmapLocationImpl", "get location info by Amap is null");
            return Optional.empty();
        }
        AMapLocation amapLocation = amapLocationOpt.get();
        int errorCode = amapLocation.getErrorCode();
        // A cached fix carrying an error code is treated as no location, leaving the caller to
        // fall back to lastLocation.
        if (errorCode != AMapLocation.LOCATION_SUCCESS) {
            VaLog.warn("AmapLocationImpl", "get location info by Amap fail with errorcode is " + errorCode);
            return Optional.empty();
        }
        VaLog.info("AmapLocationImpl", "get location info by Amap success");
        LocationInfoBean locationInfo = toLocationInfo(amapLocation);
        return Optional.of(locationInfo);
    }

    public final void startAmapLocation(CountDownLatch latch) {
        VaLog.debug("AmapLocationImpl", "startLocationWithAmap");
        initClient();
        locationListener.setLatch(latch);
        // Resetting before restarting stops a location or retry count left from an earlier run
        // from satisfying or shortening this wait.
        locationListener.resetRetryCount();
        locationListener.clearLocation();
        restartLocation();
    }

    public final LocationInfoBean toLocationInfo(AMapLocation amapLocation) {
        LocationInfoBean locationInfo = new LocationInfoBean();
        locationInfo.setLatitude(String.valueOf(amapLocation.getLatitude()));
        locationInfo.setLongitude(String.valueOf(amapLocation.getLongitude()));
        locationInfo.setDetailAddress(amapLocation.getAddress());
        locationInfo.setProvince(amapLocation.getProvince());
        locationInfo.setCity(amapLocation.getCity());
        locationInfo.setDistrict(amapLocation.getDistrict());
        // This side effect makes every successful conversion, from either path, the new fallback.
        lastLocation = locationInfo;
        return locationInfo;
    }

    @Override
    public Optional<LocationInfoBean> getCoordinatesAsync() {
        // The coordinate variants return the same full bean as the location variants, address
        // fields included.
        return getLocationAsync();
    }

    @Override
    public Optional<LocationInfoBean> getCoordinatesSync() {
        return getLocationSync();
    }

    @Override
    public Optional<LocationInfoBean> getLocationAsync() {
        VaLog.info("AmapLocationImpl", "getLocationAsync");
        if (!isLocationAllowed()) {
            return Optional.empty();
        }
        Optional<LocationInfoBean> locationInfoOpt = getAmapLocation();
        // Returns empty only when no fix has succeeded since creation or the last destroy.
        LocationInfoBean locationInfo = locationInfoOpt.orElse(lastLocation);
        if (locationInfo == null) {
            VaLog.warn("AmapLocationImpl", "getLocationAsync failed: locationInfo is null");
            return Optional.empty();
        }
        return Optional.of(locationInfo);
    }

    @Override
    public Optional<LocationInfoBean> getLocationSync() {
        VaLog.info("AmapLocationImpl", "getLocationSync");
        if (!isLocationAllowed()) {
            return Optional.empty();
        }
        CountDownLatch latch = new CountDownLatch(1);
        // 在后台线程启动定位，当前线程最多等待3秒
        AppExecutors.execute(() -> startAmapLocation(latch), "AmapLocationImpl");
        try {
            // A timeout does not cancel anything. The code goes on to read whatever the listener
            // holds by then, and an interrupt is handled the same way.
            if (!latch.await(3000, TimeUnit.MILLISECONDS)) {
                VaLog.error("AmapLocationImpl", "getLocationSync timeout");
            }
        } catch (InterruptedException exp) {
            VaLog.error("AmapLocationImpl", "InterruptedException");
        }
        // This uses the listener's location when this round succeeded, otherwise lastLocation.
        // After 4 failed callbacks, for example, it yields the previous successful fix.
        LocationInfoBean locationInfo = Optional.ofNullable(locationListener)
                .map(InnerLocationListener::getLocation)
                .orElse(lastLocation);
        // Updates are stopped after the wait whether or not a fix arrived, so no location request
        // keeps running after a sync call.
        removeLocationUpdates();
        if (locationInfo == null) {
            VaLog.warn("AmapLocationImpl", "getLocationSync failed: locationInfo is null");
            return Optional.empty();
        }
        return Optional.of(locationInfo);
    }

    @Override
    public String getLocationText() {
        if (!isLocationAllowed()) {
            // Returns an empty string both when location is not allowed and when no location or
            // address is available.
            return "";
        }
        return getLocationSync().map(LocationInfoBean::getDetailAddress).orElse("");
    }

    @Override
    public void destroy() {
        lastLocation = null;
        // Without the coarse permission, the cached location is cleared but the client stays
        // alive.
        if (!hasPermission()) {
            return;
        }
        Optional.ofNullable(client).ifPresent(locationClient -> {
            locationClient.unRegisterLocationListener(locationListener);
            locationClient.onDestroy();
            // Resetting the field lets a later initClient create and configure a new client.
            client = null;
        });
    }

    @Override
    public boolean hasPermission() {
        // Only the coarse location permission is checked; fine location is not required here.
        boolean hasCoarsePer = AppConfig.getAppContext()
            .checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        if (!hasCoarsePer) {
            VaLog.warn("AmapLocationImpl", "please request ACCESS_COARSE_LOCATION permission first");
            return false;
        }
        return true;
    }

    @Override
    public boolean isLocationAllowed() {
        if (!PrivacyHelper.isPrivacyAgreed()) {
            VaLog.error("AmapLocationImpl", "location not Allowed for Privacy not passed");
            return false;
        }
        int errorCode = getLocationStatus();
        // Any nonzero status blocks location, in the same way as missing privacy consent.
        if (errorCode != 0) {
            VaLog.error("AmapLocationImpl", "location not Allowed with errorCode :" + errorCode);
            return false;
        }
        return true;
    }

    private class InnerLocationListener implements AMapLocationListener {
        public CountDownLatch latch = null;

        public LocationInfoBean location;

        public int retryCount = 0;

        public void setLatch(CountDownLatch latch) {
            this.latch = latch;
        }

        public void clearLocation() {
            this.location = null;
        }

        public void resetRetryCount() {
            this.retryCount = 0;
        }

        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            VaLog.info("AmapLocationImpl", "onLocationChanged");
            // Callbacks after destroy are ignored without counting down the latch, so a waiting
            // sync caller runs to its 3-second timeout.
            if (amapLocation == null || client == null) {
                VaLog.warn("AmapLocationImpl", "amapLocation or locationClient is null");
                return;
            }
            int errorCode = amapLocation.getErrorCode();
            VaLog.info("AmapLocationImpl", "errorCode is " + errorCode);
            // A retry happens only in the sync path, after a failed fix, while fewer than
            // RETRY_LIMIT retries have been made. It restarts without releasing the waiter.
            if (latch != null && errorCode != AMapLocation.LOCATION_SUCCESS && retryCount < RETRY_LIMIT) {
                VaLog.debug("AmapLocationImpl", "retryTimes is {}", retryCount);
                retryCount ++;
                // 定位失败后重启定位重试
                restartLocation();
                return;
            }
            if (errorCode == AMapLocation.LOCATION_SUCCESS) {
                location = toLocationInfo(amapLocation);
            }
            // The count is reset once a final outcome is reached, so the next failure sequence
            // starts from zero.
            resetRetryCount();

            // The waiter is released on success and on exhausted retries alike. On failure
            // location stays null and getLocationSync falls back to lastLocation.
            Optional.ofNullable(latch).ifPresent(CountDownLatch::countDown);
            removeLocationUpdates();
        }

        public LocationInfoBean getLocation() {
            return location;
        }
    }
}
