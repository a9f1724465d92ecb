/*
 * Wraps one AMap location client in a lazily created singleton that gives callers a
 * LocationInfoBean. A caller can either block up to three seconds for a fresh fix or read the
 * client's last known fix at once. Both paths first require privacy consent, the coarse location
 * permission and the device location switch. The client, its listener and the lastLocationInfo
 * fallback are shared state. initLocationClient must run before any start, the listener's latch
 * decides whether failed callbacks are retried, and every successful conversion overwrites
 * lastLocationInfo.
 */
package com.huawei.vassistant.phonebase.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.huawei.vassistant.base.util.ClassUtil;
import com.huawei.vassistant.commonservice.api.location.LocationInfoBean;
import com.huawei.vassistant.phonebase.sdkframe.PlatformAppMgr;

import java.util.Optional;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 高德地图定位服务
 */
public class LocationService {
    /**
     * 获取定位信息的重试次数
     */
    private static final int MAX_RETRY_COUNT = 3;

    /**
     * 定位类
     */
    public AMapLocationClient locationClient = null;

    /**
     * 定位监听
     */
    public InnerLocationListener locationListener = new InnerLocationListener();

    /**
     * 最近一次定位信息
     */
    public LocationInfoBean lastLocationInfo = null;

    /**
     * The holder's static field is built on the holder's first use, and JVM class initialization
     * makes that happen only once even under concurrent getInstance calls.
     */
    private static class SingletonHolder {
        public static final LocationService INSTANCE = new LocationService();

        public static LocationService getInstance() {
            return INSTANCE;
        }
    }

    private LocationService() {
    }

    /**
     * 单例
     *
     * @return 对象
     */
    public static LocationService getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * 检查是否已经获取了定位权限
     *
     * @return boolean
     */
    public boolean checkLocationPermission() {
        // Only coarse location is checked; a missing context is reported the same way as a missing
        // permission, so callers treat both alike.
        Context context = VassistantConfig.getInstance().getContext();
        if (context == null) {
            VaLog.error("LocationService", "context is null");
            return false;
        }
        boolean hasPermission = context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
            == PackageManager.PERMISSION_GRANTED;
        if (!hasPermission) {
            VaLog.warn("LocationService", "please request ACCESS_COARSE_LOCATION permission first");
            return false;
        }
        return true;
    }

    /**
     * 销毁当前定位
     */
    public void destroyClient() {
        // Unregisters the listener, destroys the client, then nulls the field so the next
        // initLocationClient builds a new client; without the permission the client is left
        // untouched.
        if (!checkLocationPermission()) {
            return;
        }
        Optional.ofNullable(locationClient).ifPresent(mLocationClient -> {
            mLocationClient.unRegisterLocationListener(locationListener);
            mLocationClient.onDestroy();
            locationClient = null;
        });
    }

    /**
     * 获取最近的定位信息
     *
     * @return 最近定位信息 location info
     */
    public Optional<LocationInfoBean> getLocationAsync() {
        // Returns without waiting. getLocationWithAmap restarts the request but reads the client's
        // cached fix. When that fix is missing or carries an error code, the previous
        // lastLocationInfo is used instead, which is empty if nothing was ever converted.
        VaLog.info("LocationService", "getLocationAsync");
        if (!isLocationAvailable()) {
            VaLog.warn("LocationService", "getLocationAsync failed: location service unavailable");
            return Optional.empty();
        }
        LocationInfoBean locationInfoBean = getLocationWithAmap().orElse(lastLocationInfo);
        if (locationInfoBean == null) {
            VaLog.warn("LocationService", "getLocationAsync failed: locationInfo is null");
            return Optional.empty();
        }
        return Optional.of(locationInfoBean);
    }

    /**
     * 定位服务是否可用
     *
     * @return 定位服务是否可用
     */
    public final boolean isLocationAvailable() {
        // Privacy consent is checked first; isLocationServiceEnabled then also requires the
        // permission and the system location switch.
        return PrivacyHelper.isPrivacyAgreed() && isLocationServiceEnabled();
    }

    /**
     * 获取当前设备定位服务是否可用
     *
     * @return boolean
     */
    public boolean isLocationServiceEnabled() {
        Context context = VassistantConfig.getInstance().getContext();
        if (context == null) {
            return false;
        }
        if (!checkLocationPermission()) {
            return false;
        }
        // If the system service is absent or is not a LocationManager, the result is false rather
        // than an exception.
        Object systemService = context.getSystemService(Context.LOCATION_SERVICE);
        return ClassUtil.castNonNullToOptional(systemService, LocationManager.class).map(LocationManager::isLocationEnabled).orElse(false);
    }

    /**
     * 获取定位信息
     * 服务内不为空的定位信息
     *
     * @return 定位信息
     */
    public Optional<LocationInfoBean> getLocationSync() {
        // Blocks the calling thread for at most 3000 ms while a pool thread starts a request whose
        // callback counts the latch down.
        VaLog.info("LocationService", "getLocationSync");
        if (!isLocationAvailable()) {
            VaLog.warn("LocationService", "getLocationSync failed: location service unavailable");
            return Optional.empty();
        }
        // One count, because the listener releases the latch exactly once per request: after a
        // success or after the retries run out.
        CountDownLatch latch = new CountDownLatch(1);
        PlatformAppMgr.Tools.threadPool.execute(() -> startLocationWithAmap(latch), "getLocationSync");
        try {
            latch.await(3000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException ex) {
            VaLog.error("LocationService", "InterruptedException");
            Thread.currentThread().interrupt();
        }
        // Reads whatever the listener stored; after a timeout or a failed request this is null,
        // and the cached lastLocationInfo is used instead.
        LocationInfoBean locationInfoBean = Optional.ofNullable(locationListener)
            .map(InnerLocationListener::getLocationInfo).orElse(lastLocationInfo);
        // Stops the request even when the wait timed out, so the client is not left running after
        // the caller gives up.
        removeLocationUpdates();
        if (locationInfoBean == null) {
            VaLog.warn("LocationService", "getLocationSync failed: locationInfo is null");
            return Optional.empty();
        }
        return Optional.of(locationInfoBean);
    }

    /**
     * 通过高德定位
     *
     * @return 定位信息
     */
    public final Optional<LocationInfoBean> getLocationWithAmap() {
        VaLog.debug("LocationService", "getLocationWithAmap", new Object[0]);
        initLocationClient();
        // A latch that is missing or already released is dropped, so callbacks from this request
        // skip the retry branch. A latch that is still counting belongs to a pending
        // getLocationSync and is kept, so its retries continue.
        CountDownLatch pendingLatch = locationListener.latch;
        if (pendingLatch == null || pendingLatch.getCount() == 0) {
            locationListener.setLatch(null);
        }
        AMapLocation aMapLocation = Optional.ofNullable(locationClient)
            .map(
                mLocationClient -> {
                    // The restart only triggers a new fix for the listener; the value returned
                    // here is the client's previously cached location, not the result of this
                    // restart.
                    restartLocation(); // 手动触发定位
                    return mLocationClient.getLastKnownLocation();
                }
            )
            .orElse(null);
        // An error code other than 0 counts as no fix, so a failed cached location is never
        // converted.
        if (aMapLocation == null || aMapLocation.getErrorCode() != 0) {
            VaLog.warn("LocationService", "get location info by Amap fail");
            return Optional.empty();
        }
        return convertLocation(aMapLocation);
    }

    /**
     * 定位
     */
    public final void startLocationWithAmap(CountDownLatch latch) {
        // Order matters: the latch, retry count and cleared result must be in place before
        // restartLocation, because the callback reads them as soon as the client reports.
        VaLog.debug("LocationService", "startLocationWithAmap", new Object[0]);
        initLocationClient();
        locationListener.setLatch(latch);
        locationListener.resetRetryCount();
        locationListener.clearLocationInfo();
        restartLocation();
    }

    /**
     * 获取当前高德定位的状态
     *
     * @return int
     */
    public int getLocationStatus() {
        // Permission is tested first, so a device that lacks the permission and also has the
        // switch off reports 2.
        if (!checkLocationPermission()) {
            return 2; // 用户未给定位权限
        }
        if (!isLocationServiceEnabled()) {
            return 1; // 没开定位开关
        }
        return 3; // 定位开关开启
    }

    /**
     * 定位转换
     *
     * @param location location
     * @return 定位信息
     */
    public final Optional<LocationInfoBean> convertLocation(AMapLocation location) {
        // Coordinates become decimal strings through String.valueOf, e.g. 31.23 becomes "31.23".
        // Every successful conversion also replaces lastLocationInfo, which is the fallback for
        // both getters.
        if (location == null) {
            return Optional.empty();
        }
        LocationInfoBean locationInfoBean = new LocationInfoBean();
        locationInfoBean.setLatitude(String.valueOf(location.getLatitude()));
        locationInfoBean.setLongitude(String.valueOf(location.getLongitude()));
        locationInfoBean.setAddress(location.getAddress());
        locationInfoBean.setProvince(location.getProvince());
        locationInfoBean.setCity(location.getCity());
        locationInfoBean.setDistrict(location.getDistrict());
        lastLocationInfo = locationInfoBean;
        return Optional.of(locationInfoBean);
    }

    /**
     * 初始化定位
     */
    public final void initLocationClient() {
        // Runs once per client: later calls return early until destroyClient clears the field, and
        // a null context leaves the client null, so the start and restart calls do nothing.
        if (locationClient != null) {
            VaLog.debug("LocationService", "locationClient has init", new Object[0]);
            return;
        }
        Context context = VassistantConfig.getInstance().getContext();
        if (context == null) {
            VaLog.warn("LocationService", "context is null");
            return;
        }
        locationClient = new AMapLocationClient(context);

        AMapLocationClientOption amapLocationOption = new AMapLocationClientOption();

        // Requests a single, most recent fix with address fields in low-power mode, allowing mock
        // locations and the SDK cache.
        amapLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        amapLocationOption.setInterval(5000);
        // 设置是否返回地址信息
        amapLocationOption.setNeedAddress(true);
        amapLocationOption.setMockEnable(true);

        // 设置是否开启缓存
        amapLocationOption.setLocationCacheEnable(true);

        // 设置是否只定位一次
        amapLocationOption.setOnceLocation(true);
        amapLocationOption.setOnceLocationLatest(true);
        Optional.ofNullable(locationClient).ifPresent(
            mLocationClient -> {
                mLocationClient.setLocationOption(amapLocationOption);
                mLocationClient.setLocationListener(locationListener);
            }
        );
    }

    /**
     * 移除定位请求
     */
    public final void removeLocationUpdates() {
        // Stops the client only if it is running, and only with the permission, like
        // destroyClient.
        VaLog.debug("LocationService", "removeLocationUpdates", new Object[0]);
        if (!checkLocationPermission()) {
            return;
        }
        Optional.ofNullable(locationClient).ifPresent(mLocationClient -> {
            if (mLocationClient.isStarted()) {
                mLocationClient.stopLocation(); // 停止定位
            }
        });
    }

    /**
     * 重启定位
     */
    public final void restartLocation() {
        // Stopping before starting lets each call begin a new single-shot request even if an
        // earlier one was still active.
        Optional.ofNullable(locationClient).ifPresent(mLocationClient -> {
            mLocationClient.stopLocation();
            mLocationClient.startLocation();
        });
    }

    /**
     * 定位监听
     */
    private class InnerLocationListener implements AMapLocationListener {
        /**
         * Result of the current synchronous request; startLocationWithAmap clears it, and only an
         * error-free callback sets it.
         */
        public LocationInfoBean locationInfo;

        /**
         * Non-null while a synchronous request is pending, or until getLocationWithAmap drops a
         * released one; its presence switches the retry branch on.
         */
        public CountDownLatch latch = null;

        /**
         * Number of retries already made for the current latch, capped by MAX_RETRY_COUNT.
         */
        public int retryCount = 0;

        public void setLatch(CountDownLatch latch) {
            this.latch = latch;
        }

        /**
         * 清除{@link LocationInfoBean}
         */
        public void clearLocationInfo() {
            locationInfo = null;
        }

        /**
         * 重设重试次数
         */
        public void resetRetryCount() {
            retryCount = 0;
        }

        /**
         * 定位监听，在其内部会看是否需要重新进行定位
         *
         * @param amapLocation 定位信息
         */
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            VaLog.info("LocationService", "onLocationChanged");
            // A null client means destroyClient already ran, so late callbacks are ignored.
            if (amapLocation == null || locationClient == null) {
                VaLog.warn("LocationService", "amapLocation or locationClient is null");
                return;
            }
            // With a latch set, failures are retried: callbacks arriving with retryCount 0, 1 and
            // 2 each start another request. The fourth failing callback, with count 3, falls
            // through, leaves locationInfo null and releases the waiter.
            int errorCode = amapLocation.getErrorCode();
            VaLog.info("LocationService", "errorCode is " + errorCode);
            // 同步获取定位时出错且未超过允许的重试次数，重新进行定位
            if (latch != null && errorCode != 0 && retryCount < MAX_RETRY_COUNT) {
                VaLog.debug("LocationService", "retryTimes is {}", retryCount);
                retryCount++;
                restartLocation();
                return;
            }
            // On failure locationInfo keeps its current value, which startLocationWithAmap cleared
            // to null for a synchronous request.
            if (errorCode == 0) {
                locationInfo = convertLocation(amapLocation).orElse(null);
            }
            // 重置重试次数
            resetRetryCount();
            // 释放锁
            Optional.ofNullable(latch).ifPresent(CountDownLatch::countDown);
            removeLocationUpdates();
        }

        public LocationInfoBean getLocationInfo() {
            return locationInfo;
        }
    }

    /**
     * 定位码
     */
    public static class LocationCode {
    }
}
