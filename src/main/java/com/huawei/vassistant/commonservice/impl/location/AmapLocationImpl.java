/*
 * Supplies the device location from the AMap SDK behind AmapLocationService. One lazily built
 * client and one InnerLocationListener are shared by every method, and each successful parse is
 * also stored in the locationInfo field as a fallback. getLocationSync starts a fix on an executor
 * thread and waits on a one-count latch that the listener releases, then stops updates.
 * getLocationAsync does not wait: it restarts the client and returns its last known location, or
 * the cached bean. destroy tears the client down so the next call rebuilds it.
 */
package com.huawei.vassistant.commonservice.impl.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AnonymizeUtils;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.api.location.AmapLocationService;
import com.huawei.vassistant.commonservice.api.location.LocationInfoBean;
import com.huawei.vassistant.commonservice.api.location.SimpleLocationInfo;
import com.huawei.vassistant.router.Router;

import java.util.Optional;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 高德精准定位impl
 *
 */
@Router(target = AmapLocationService.class)
public class AmapLocationImpl implements AmapLocationService {
    private static final String TAG = "AmapLocationImpl";
    /**
     * Number of extra restarts allowed for failing callbacks while a sync request is waiting.
     */
    private static final int RETRY_TIMES = 3;
    /**
     * Default wait in milliseconds for getLocationSync().
     */
    private static final int TIMEOUT_MS = 3000;
    /**
     * Passed to setInterval in milliseconds.
     */
    private static final long DELAY = 5000L;

    /**
     * the location client object, created lazily
     */
    public AMapLocationClient locationClient = null;

    /**
     * Last successfully parsed location, overwritten by every parseLocation call and cleared by
     * destroy.
     */
    public LocationInfoBean locationInfo = null;

    /**
     * Registered on the client in applyLocationOption; it carries the per-request latch, retry
     * count and result.
     */
    public InnerLocationListener listener = new InnerLocationListener();

    @Override
    public void destroy() {
        // The cache is cleared even without permission; the client is destroyed only when
        // permission is granted.
        locationInfo = null;
        if (!hasPermission()) {
            return;
        }
        Optional.ofNullable(locationClient).ifPresent(this::destroyClient);
    }

    @Override
    public Optional<LocationInfoBean> getLocationAsync() {
        VaLog.d(TAG, "getLocationAsync");
        if (!isLocationAllowed()) {
            return Optional.empty();
        }
        // If AMap gives no usable fix, the cached bean from an earlier parse is used, and it may
        // be null.
        LocationInfoBean localInfoBean = this.getLocationWithAmap().orElse(locationInfo);
        if (localInfoBean == null) {
            VaLog.i(TAG, "getLocationAsync failed: locationInfo is null");
            return Optional.empty();
        }
        return Optional.of(localInfoBean);
    }

    @Override
    public Optional<LocationInfoBean> getLocationSync() {
        VaLog.d(TAG, "getLocationSync");
        return getLocationSync(TIMEOUT_MS);
    }

    @Override
    public String getLocationText() {
        if (!isLocationAllowed()) {
            return "";
        }
        return getLocationSync().map(SimpleLocationInfo::getAddress).orElse("");
    }

    @Override
    public boolean hasPermission() {
        Context context = AppConfig.getAppContext();
        // Only the coarse location permission is checked.
        boolean isPower = (context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED);
        if (!isPower) {
            VaLog.i(TAG, "please request ACCESS_COARSE_LOCATION permission first");
            return false;
        }
        return true;
    }

    /**
     * parse location.
     *
     * @param amapLocation amapLocation location
     * @return return Location bean
     */
    public final LocationInfoBean parseLocation(AMapLocation amapLocation) {
        LocationInfoBean locationInfoBean = new LocationInfoBean();
        locationInfoBean.setLatitude(String.valueOf(amapLocation.getLatitude()));
        locationInfoBean.setLongitude(String.valueOf(amapLocation.getLongitude()));
        locationInfoBean.setAddress(amapLocation.getAddress());
        locationInfoBean.setProvince(amapLocation.getProvince());
        locationInfoBean.setCity(amapLocation.getCity());
        locationInfoBean.setLocationSystem(amapLocation.getCoordType());
        locationInfoBean.setDistrict(amapLocation.getDistrict());
        locationInfoBean.setSource(1);
        locationInfoBean.setUpdateTime(System.currentTimeMillis());
        // Any successful parse, including one from a listener callback, replaces the shared
        // fallback.
        this.locationInfo = locationInfoBean;
        return locationInfoBean;
    }

    public final Optional<LocationInfoBean> getLocationWithAmap() {
        VaLog.debug(TAG, "getLocationWithAmap");
        this.initLocationClient();
        // With no latch, callbacks caused by the restart below neither retry nor count anything
        // down.
        listener.setLatch(null);
        Optional<AMapLocation> amapLocation = Optional.ofNullable(locationClient)
            .map(this::getLastKnownLocation);
        AMapLocation location = amapLocation.orElse(null);
        if (location == null) {
            VaLog.i(TAG, "get location info by Amap is null");
            return Optional.empty();
        } else if (location.getErrorCode() == 0) {
            VaLog.d(TAG, "get location info by Amap success");
            return Optional.of(parseLocation(location));
        } else {
            VaLog.i(TAG, "get location info by Amap fail with errorcode is {}", location.getErrorCode());
            return Optional.empty();
        }
    }

    public final void initLocationClient() {
        // The client is built once and reused until destroyClient sets the field back to null.
        if (this.locationClient != null) {
            VaLog.debug(TAG, "locationClient has init");
            return;
        }
        AMapLocationClientOption.setOpenAlwaysScanWifi(false);
        this.locationClient = new AMapLocationClient(AppConfig.getAppContext());
        AMapLocationClientOption clientOption = new AMapLocationClientOption();
        clientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        clientOption.setInterval(DELAY);
        clientOption.setNeedAddress(true);
        clientOption.setMockEnable(true);
        clientOption.setLocationCacheEnable(true);
        // One-shot mode: each start asks for a single fix rather than periodic updates.
        clientOption.setOnceLocation(true);
        clientOption.setGeoLanguage(AMapLocationClientOption.GeoLanguage.ZH);
        clientOption.setOnceLocationLatest(true);
        // The field was just assigned, so this always sets the options and registers the listener.
        Optional.ofNullable(locationClient).ifPresent((client) -> applyLocationOption(clientOption, client));
    }

    public final void destroyClient(AMapLocationClient client) {
        // The listener is removed before onDestroy, and clearing the field lets initLocationClient
        // build a new client later.
        client.unRegisterLocationListener(listener);
        client.onDestroy();
        this.locationClient = null;
    }

    public final void runStartLocation(CountDownLatch latch) {
        this.startLocationWithAmap(latch);
    }

    /**
     * use getLastKnownLocation directly for location
     *
     * @param client AMapLocationClient
     * @return amap location entity
     */
    public final AMapLocation getLastKnownLocation(AMapLocationClient client) {
        // The restart asks for a fresh fix, but the location is read at once, so it can predate
        // this restart.
        this.restartLocation();
        return client.getLastKnownLocation();
    }

    public final void applyLocationOption(AMapLocationClientOption option, AMapLocationClient client) {
        client.setLocationOption(option);
        // set location listener
        client.setLocationListener(this.listener);
    }

    public final void removeLocationUpdates() {
        VaLog.debug(TAG, "removeLocationUpdates");
        if (!isLocationAllowed()) {
            return;
        }
        // Stops the client only when it reports itself started.
        Optional.ofNullable(locationClient).ifPresent(AmapLocationImpl::stopLocationIfStarted);
    }

    public final void restartLocation() {
        // Does nothing when no client exists.
        Optional.ofNullable(locationClient).ifPresent(AmapLocationImpl::restartLocationClient);
    }

    public final void startLocationWithAmap(CountDownLatch latch) {
        VaLog.debug(TAG, "startLocationWithAmap");
        this.initLocationClient();
        // Latch, retry count and old result are all reset before the restart, so the callback from
        // this start sees only this request's state.
        listener.setLatch(latch);
        listener.resetRetryTimes();
        listener.clearLocationInfo();
        this.restartLocation();
    }

    public static void stopLocationIfStarted(AMapLocationClient client) {
        if (client.isStarted()) {
            client.stopLocation();
        }
    }

    public static void restartLocationClient(AMapLocationClient client) {
        // Stopping first forces a new request even when the client is already running.
        client.stopLocation();
        client.startLocation();
    }

    @Override
    public Optional<LocationInfoBean> getLocationSync(long timeout) {
        VaLog.d(TAG, "getLocationSync with {}", timeout);
        if (!isLocationAllowed()) {
            return Optional.empty();
        }
        // A count of one, because the listener counts down once per finished request.
        CountDownLatch latch = new CountDownLatch(1);
        try {
            // The start runs on another thread so this thread can block on the latch.
            AppExecutors.execute(() -> this.runStartLocation(latch), TAG);
            // A timeout is only logged; the code goes on and reads whatever result exists.
            if (!latch.await(timeout, TimeUnit.MILLISECONDS)) {
                VaLog.error(TAG, "getLocationSync timeout");
            }
        } catch (InterruptedException e) {
            VaLog.error(TAG, "InterruptedException");
            // Restores the interrupt flag that await cleared.
            Thread.currentThread().interrupt();
        }
        // Takes the listener result for this request; when it is null after a failure or timeout,
        // the cached field is used and may hold an older fix.
        LocationInfoBean locationInfoBean = Optional.ofNullable(listener)
                .map(InnerLocationListener::getLocationInfo)
                .orElse(locationInfo);
        // remove LocationUpdates after get location
        removeLocationUpdates();
        if (locationInfoBean == null) {
            VaLog.i(TAG, "getLocationSync failed: locationInfo is null");
            return Optional.empty();
        }
        return Optional.of(locationInfoBean);
    }

    /**
     * listen the location information
     */
    public class InnerLocationListener implements AMapLocationListener {
        /**
         * Set only by startLocationWithAmap; getLocationWithAmap sets it to null.
         */
        public CountDownLatch latch = null;

        /**
         * The number of retries when getting location information to failed
         */
        public int retryTimes = 0;

        public LocationInfoBean locationInfo;

        public LocationInfoBean getLocationInfo() {
            return locationInfo;
        }

        public void clearLocationInfo() {
            locationInfo = null;
        }

        public void resetRetryTimes() {
            retryTimes = 0;
        }

        public void setLatch(CountDownLatch latch) {
            this.latch = latch;
        }

        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            VaLog.d(TAG, "onLocationChanged");
            // A null client means it was destroyed, so late callbacks are ignored.
            if (aMapLocation == null || locationClient == null) {
                VaLog.i(TAG, "amapLocation or locationClient is null");
                return;
            }
            int errorCode = aMapLocation.getErrorCode();
            VaLog.d(TAG, "errorCode is {}", errorCode);
            // Details are logged unmasked only when VaLog.isDebug() is true; otherwise every other
            // character is masked.
            if (VaLog.isDebug()) {
                VaLog.debug(TAG, " errorInfo:{}, detail:{}",
                        aMapLocation.getErrorInfo(), aMapLocation.getLocationDetail());
            } else {
                VaLog.d(TAG, " errorInfo:{}, detail:{}",
                        AnonymizeUtils.maskEveryOtherChar(aMapLocation.getErrorInfo()),
                        AnonymizeUtils.maskEveryOtherChar(aMapLocation.getLocationDetail()));
            }
            // Retries only while a sync caller waits. Example: the first three failing callbacks
            // raise retryTimes to 3 and restart; a fourth failure falls through, stores nothing,
            // and releases the latch with a null result.
            if (latch != null && errorCode != 0 && retryTimes < RETRY_TIMES) {
                VaLog.debug(TAG, "retryTimes is {}", retryTimes);
                retryTimes++;
                AmapLocationImpl.this.restartLocation();
                return;
            }
            // Only a successful fix updates the listener result, and through parseLocation, the
            // shared cache.
            if (errorCode == 0) {
                this.locationInfo = parseLocation(aMapLocation);
            }
            // The retry count is reset for the next request, the waiting caller is released if
            // there is one, and updates are stopped.
            resetRetryTimes();
            Optional.ofNullable(latch).ifPresent(CountDownLatch::countDown);
            AmapLocationImpl.this.removeLocationUpdates();
        }
    }
}
