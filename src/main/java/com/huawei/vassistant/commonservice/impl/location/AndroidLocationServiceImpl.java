/*
 * Supplies device location from the platform LocationManager and caches the latest fix in one
 * shared LocationInfoBean. A sync request registers a listener for the network provider, waits on
 * a latch that the listener's first fix releases, then unregisters it and reads the provider's
 * last known location. GPS is tried the same way only while the cache is still empty. Registration
 * runs on a background executor, so the listener's isRequested flag, checked under the listener's
 * lock, keeps a late registration from landing after the wait has already unregistered it. Reverse
 * geocoding of the cached coordinates gives the text form.
 */
package com.huawei.vassistant.commonservice.impl.location;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.ClassUtil;
import com.huawei.vassistant.base.util.NumberUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.api.location.AndroidLocationService;
import com.huawei.vassistant.commonservice.api.location.LocationAdapter;
import com.huawei.vassistant.commonservice.api.location.LocationInfoBean;
import com.huawei.vassistant.router.Router;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 基于android.位置
 */
@Router(target = AndroidLocationService.class)
public class AndroidLocationServiceImpl implements LocationAdapter, AndroidLocationService {
    private static final String TAG = "AndroidLocationService";

    private static final String DEFAULT_COORDINATES_SYSTEM = "WGS84";

    /**
     * Source code stamped on every bean this class builds, both real fixes and fallbacks.
     */
    private static final int LOCATION_FROM_THIRD_PARTY = 2;

    // 10分钟
    private static final long MIN_TIME = 1000 * 60 * 10;

    // 每距离变化1000m回调一次
    private static final float MIN_DISTANCE = 1000f;

    /**
     * Cached result shared by every call. Later fixes replace it with a new bean, and only
     * destroy() clears it.
     */
    private volatile LocationInfoBean location = null;

    /**
     * One listener per provider is reused across calls; its own monitor guards isRequested and
     * isRegistered between the waiting thread and the registering executor thread.
     */
    private final InnerLocationListener gpsListener = new InnerLocationListener(LocationManager.GPS_PROVIDER);

    private final InnerLocationListener networkListener = new InnerLocationListener(LocationManager.NETWORK_PROVIDER);

    /**
     * Replaced with a fresh count of 1 at the start of each getCoordinate call; a listener's fix
     * counts down whichever latch is current at that moment.
     */
    private volatile CountDownLatch locationLatch;

    private class InnerLocationListener implements LocationListener {
        private final String provider;

        /**
         * True only after requestLocationUpdates succeeded and until removeUpdates succeeds, so
         * destroyListener skips removal for listeners never registered.
         */
        private boolean isRegistered;

        /**
         * Set before the registration task is queued and cleared by destroyListener; if the wait
         * times out before the task runs, the task sees false and does not register.
         */
        private volatile boolean isRequested;

        InnerLocationListener(String provider) {
            this.provider = provider;
        }

        /**
         * Checks only that the provider appears in getAllProviders, not whether it is switched on;
         * returns false when no LocationManager is available.
         */
        boolean hasProviderEnabled() {
            return optLocationManager().map(LocationManager::getAllProviders)
                    .flatMap(allProviders -> Optional.of(allProviders.contains(provider)))
                    .orElse(false);
        }

        @Override
        public void onLocationChanged(Location location) {
            VaLog.d(TAG, "onLocationChanged");
            if (location == null) {
                VaLog.i(TAG, "onLocationChanged: location is null");
                return;
            }
            // The cache is updated before the latch is released, so the waiting thread reads the
            // new fix once await returns.
            updateLocation(location);
            if (locationLatch != null) {
                locationLatch.countDown();
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            VaLog.verbose(TAG, "onStatusChanged, provider= {} , status= {}", provider, status);
        }

        @Override
        public void onProviderEnabled(String provider) {
            VaLog.verbose(TAG, "onProviderEnabled, provider = {}", provider);
        }

        @Override
        public void onProviderDisabled(String provider) {
            VaLog.verbose(TAG, "onProviderDisabled, provider {}", provider);
        }

        @Override
        public String toString() {
            return "InnerLocationListener{" + "providerType='" + provider + '\'' + ", isRegistered="
                    + isRegistered + '}';
        }
    }

    @Override
    public LocationInfoBean getCurrentLocationAsync() {
        // Never returns null: with no cached fix, it yields a fallback bean that has no
        // coordinates but carries an error code.
        return getLocationAsync().orElseGet(this::createFallbackLocation);
    }

    @Override
    public LocationInfoBean getCurrentLocationSync() {
        return getLocationSync().orElseGet(this::createFallbackSyncLocation);
    }

    @Override
    public Optional<LocationInfoBean> getLocationAsync() {
        VaLog.d(TAG, "getLocationAsync");
        // Nothing is cached or scheduled when location is not allowed, so the result is empty
        // rather than a stale value.
        if (!isLocationAllowed()) {
            return Optional.empty();
        }
        try {
            final LocationManager locationManager = optLocationManager().orElse(null);
            if (locationManager != null) {
                // Network last-known fix is preferred; GPS last-known is read only when network
                // has none. A null from both leaves the cache unchanged.
                Location onceLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                updateLocation(onceLocation != null ? onceLocation
                        : locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER));
            }
        } catch (IllegalArgumentException | SecurityException e) {
            VaLog.warn(TAG, "getLocationAsync exception");
        }
        // A full sync fetch runs in the background so a later call can see a fresh fix; the value
        // returned here may still be null on the first call.
        AppExecutors.MULTI_EXECUTOR.execute(this::getCurrentLocationSync, "getLocationAsync");
        // 当前可能获取不到，所以得异步更新
        return Optional.ofNullable(location);
    }

    @Override
    public Optional<LocationInfoBean> getLocationSync() {
        return getLocationSync(3000L);
    }

    @Override
    public String getLocationText() {
        if (!isLocationAllowed()) {
            return "";
        }
        final Optional<LocationInfoBean> locationOptional = getLocationSync();
        if (!locationOptional.isPresent()) {
            VaLog.warn(TAG, "empty location");
            return "";
        }
        // Unparseable or missing coordinates become 0.0, so geocoding still runs, on the point
        // 0,0.
        final double latitude = NumberUtil.parseDoubleOrDefault(
                locationOptional.get().getLatitude(), 0.0);
        final double longitude = NumberUtil.parseDoubleOrDefault(
                locationOptional.get().getLongitude(), 0.0);

        Geocoder geocoder = new Geocoder(AppConfig.getAppContext(), Locale.ENGLISH);
        List<Address> addressList;
        try {
            // Asks for at most one address; an IOException, such as a failed geocoder backend,
            // yields an empty string rather than an exception.
            addressList = geocoder.getFromLocation(latitude, longitude, 1);
        } catch (IOException e) {
            VaLog.warn(TAG, "getAddress IOException");
            return "";
        }
        if (addressList == null || addressList.isEmpty()) {
            VaLog.warn(TAG, "empty addrs");
            return "";
        }
        for (Address address : addressList) {
            if (!TextUtils.isEmpty(address.getAddressLine(0))) {
                return address.getAddressLine(0);
            }
        }
        return "";
    }

    @Override
    public boolean hasPermission() {
        final Context context = AppConfig.getAppContext();
        int permissionFine = context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);
        int permissionCoarse = context
                .checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
        VaLog.verbose(TAG, " Fine permission:{},Coarse permission:{}",
                permissionFine, permissionCoarse);
        // Both fine and coarse must be granted; coarse alone returns false.
        if (PackageManager.PERMISSION_GRANTED == permissionFine
                && PackageManager.PERMISSION_GRANTED == permissionCoarse) {
            return true;
        }
        VaLog.warn(TAG, "no location permission");
        return false;
    }

    @Override
    public Optional<LocationInfoBean> getLocationSync(long timeoutMills) {
        VaLog.d(TAG, "getLocationSync:{}", timeoutMills);
        if (!isLocationAllowed()) {
            return Optional.empty();
        }
        // getCoordinate returns the shared cache, so this write stores the same bean the cache
        // already holds.
        getCoordinate(networkListener, timeoutMills).ifPresent(this::setNetworkLocation);
        // GPS is tried only when the network attempt left no cached fix. With the default 3000 ms
        // both waits can run, so the call can block about 6000 ms; once any fix is cached, later
        // calls skip GPS.
        if (location == null) {
            getCoordinate(gpsListener, timeoutMills).ifPresent(this::setGpsLocation);
        }
        return Optional.ofNullable(location);
    }

    @Override
    public void destroy() {
        VaLog.d(TAG, "destroy");
        // The cache is cleared first, so the next sync call tries network and then GPS afresh.
        location = null;
        destroyListener(gpsListener);
        destroyListener(networkListener);
    }

    private void destroyListener(@NonNull InnerLocationListener locationListener) {
        VaLog.verbose(TAG, "destroyListener {}", locationListener);
        synchronized (locationListener) {
            // Cleared before any early return, so a registration task still queued sees false and
            // skips requestLocationUpdates even when removal is not attempted.
            locationListener.isRequested = false;
            if (!isLocationAllowed()) {
                return;
            }
            if (!locationListener.isRegistered) {
                return;
            }
            optLocationManager().ifPresent(locationManager -> {
                try {
                    // 从LocationManagerService移除该provider的此Listener
                    locationManager.removeUpdates(locationListener);
                    locationListener.isRegistered = false;
                } catch (IllegalArgumentException | SecurityException e) {
                    VaLog.warn(TAG, "removeLocationUpdates Exception");
                }
            });
        }
    }

    /**
     * Synchronized on this object, so concurrent callers run one at a time and never replace each
     * other's locationLatch mid-wait.
     */
    @SuppressLint("MissingPermission")
    private synchronized Optional<LocationInfoBean> getCoordinate(@NonNull InnerLocationListener listener,
            long waitMillis) {
        VaLog.verbose(TAG, "getCoordinate With {}", listener);
        LocationManager locationManager = optLocationManager().orElse(null);
        if (locationManager == null) {
            VaLog.i(TAG, "getCoordinateWithNetwork locationManager is null.");
            return Optional.empty();
        }
        try {
            locationLatch = new CountDownLatch(1);
            registerListener(listener);
            // A timeout is only logged; the provider's last known location is read afterwards
            // whether or not a fix arrived.
            if (!locationLatch.await(waitMillis, TimeUnit.MILLISECONDS)) {
                VaLog.warn(TAG, "{} getCoordinate timeout", listener);
            }
            // Unregisters before reading the last known fix, so the listener does not keep
            // receiving updates after the wait.
            destroyListener(listener);
            // IllegalArgumentException here means the provider does not exist; any exception skips
            // this read and returns whatever the cache already holds.
            updateLocation(locationManager.getLastKnownLocation(listener.provider));
        } catch (IllegalArgumentException exception) {
            VaLog.warn(TAG, "{} doesn't exist", listener);
        } catch (SecurityException exception) {
            // 权限设置
            VaLog.warn(TAG, "{} SecurityException", listener);
        } catch (InterruptedException exception) {
            VaLog.warn(TAG, "{} InterruptedException", listener);
            // Restores the interrupt flag that await cleared, so callers up the stack can still
            // see it.
            Thread.currentThread().interrupt();
        }
        return Optional.ofNullable(location);
    }

    private Optional<LocationManager> optLocationManager() {
        return ClassUtil.castNonNullToOptional(
                AppConfig.getAppContext().getSystemService(Context.LOCATION_SERVICE),
                LocationManager.class);
    }

    private LocationInfoBean createFallbackLocation() {
        LocationInfoBean locationInfoBean = new LocationInfoBean();
        locationInfoBean.setSource(LOCATION_FROM_THIRD_PARTY);
        locationInfoBean.setLocationSystem(DEFAULT_COORDINATES_SYSTEM);
        locationInfoBean.setErrorCode(getErrorCode());
        return locationInfoBean;
    }

    /**
     * Builds the same fields as createFallbackLocation: source 2, WGS84, and the current error
     * code.
     */
    private LocationInfoBean createFallbackSyncLocation() {
        LocationInfoBean locationInfoBean = new LocationInfoBean();
        locationInfoBean.setSource(LOCATION_FROM_THIRD_PARTY);
        locationInfoBean.setLocationSystem(DEFAULT_COORDINATES_SYSTEM);
        locationInfoBean.setErrorCode(getErrorCode());
        return locationInfoBean;
    }

    private void setNetworkLocation(LocationInfoBean locationInfoBean) {
        this.location = locationInfoBean;
    }

    private void setGpsLocation(LocationInfoBean locationInfoBean) {
        this.location = locationInfoBean;
    }

    @SuppressLint("MissingPermission") // 前置条件判断
    private void registerListener(@NonNull InnerLocationListener locationListener) {
        VaLog.verbose(TAG, "registerListener {}", locationListener);
        if (!isLocationAllowed()) {
            return;
        }
        // A provider missing from the provider list is never registered, so the wait for it always
        // runs to timeout.
        if (!locationListener.hasProviderEnabled()) {
            return;
        }
        locationListener.isRequested = true;
        optLocationManager()
                .ifPresent(locationManager -> registerListenerAsync(locationListener, locationManager));
    }

    private static void registerListenerAsync(InnerLocationListener locationListener, LocationManager locationManager) {
        // Registration is handed to the executor, so requestLocationUpdates does not run on the
        // thread that then blocks on the latch.
        AppExecutors
                .execute(() -> registerLocationUpdates(locationManager, locationListener), TAG);
    }

    private static void registerLocationUpdates(LocationManager locationManager,
            InnerLocationListener locationListener) {
        try {
            VaLog.d(TAG, "registerLocationUpdates");
            synchronized (locationListener) {
                if (!locationListener.isRequested) {
                    return;
                }
                // 注册该provider的Listener，并制定响应参数
                locationManager.requestLocationUpdates(locationListener.provider, MIN_TIME,
                        MIN_DISTANCE, locationListener);
                locationListener.isRegistered = true;
            }
        } catch (IllegalArgumentException | SecurityException e) {
            // 权限设置
            VaLog.warn(TAG, "registerListener Exception");
        }
    }

    /**
     * The first fix creates the bean and stamps the update time. Later fixes replace it with a
     * new bean carrying their own update time.
     */
    private void updateLocation(Location location) {
        // A null fix leaves the cached bean untouched.
        if (location == null) {
            VaLog.i(TAG, "location is null");
            return;
        }
        if (this.location == null) {
            LocationInfoBean locationInfoBean = new LocationInfoBean();
            locationInfoBean.setLatitude(String.valueOf(location.getLatitude()));
            locationInfoBean.setLongitude(String.valueOf(location.getLongitude()));
            locationInfoBean.setUpdateTime(System.currentTimeMillis());
            // GPS默认输出的是WGS84的经纬度坐标
            locationInfoBean.setLocationSystem(DEFAULT_COORDINATES_SYSTEM);
            locationInfoBean.setSource(LOCATION_FROM_THIRD_PARTY);
            this.location = locationInfoBean;
            return;
        }
        // 更新coordinate
        LocationInfoBean locationInfoBean = new LocationInfoBean();
        fillLocationBean(location, locationInfoBean);
        this.location = locationInfoBean;
    }

    private static void fillLocationBean(Location location, LocationInfoBean locationInfoBean) {
        // 更新coordinate
        locationInfoBean.setLatitude(String.valueOf(location.getLatitude()));
        locationInfoBean.setLongitude(String.valueOf(location.getLongitude()));
        locationInfoBean.setUpdateTime(System.currentTimeMillis());
        // GPS默认输出的是WGS84的经纬度坐标
        locationInfoBean.setLocationSystem(DEFAULT_COORDINATES_SYSTEM);
        locationInfoBean.setSource(LOCATION_FROM_THIRD_PARTY);
    }
}
