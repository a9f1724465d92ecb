/*
 * Supplies device coordinates and a reverse-geocoded address line to callers of the location
 * service, but only when the privacy check and the location status check both pass. The quick path
 * returns the last known network or GPS fix at once and starts a blocking refresh on a background
 * executor. The blocking path registers a listener for one provider and waits up to three seconds
 * on a shared latch, which the listener counts down when a fix arrives. Each fix is written into
 * the single cached locationInfo bean that every getter returns. The listener unregisters itself
 * after its first fix, and destroy clears the cache and removes both listeners.
 */
package com.huawei.vassistant.phoneservice.impl.location;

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

import com.huawei.hiassistant.platform.base.util.BaseUtils;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.PrivacyHelper;
import com.huawei.vassistant.router.Router;
import com.huawei.vassistant.service.api.location.AndroidLocationService;
import com.huawei.vassistant.service.api.location.LocationInfoBean;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@Router(target = AndroidLocationService.class)
public class LocationServiceImpl implements AndroidLocationService {
    private static final String TAG = "LocationServiceImpl";
    /**
     * These limits are passed to requestLocationUpdates: at most one update per 600000 ms (ten
     * minutes) or per 1000 m of movement.
     */
    private static final long MIN_TIME_BW_UPDATES = 600000;
    private static final float MIN_DIST_BW_UPDATES = 1000.0f;
    /**
     * Maximum wait in milliseconds on the latch in requestCoordinate. A synchronous lookup can
     * block about 3 s for the network provider, and about 6 s in all when nothing is cached and
     * GPS is tried as well.
     */
    private static final long TIME_OUT_THRESHOLD = 3000;
    private static final String PROVIDER_TYPE_GPS = "gps";
    private static final String PROVIDER_TYPE_NETWORK = "network";
    /**
     * One listener per provider is reused across requests. Its isRequested and isRegistered flags
     * record whether a registration is pending and whether one is active.
     */
    private final InnerLocationListener gpsListener = new InnerLocationListener(PROVIDER_TYPE_GPS);
    private final InnerLocationListener networkListener = new InnerLocationListener(PROVIDER_TYPE_NETWORK);
    /**
     * The latest fix, shared by all callers. It is written by updateLocation from caller threads
     * and from listener callbacks, and returned by every getter, so it may hold a fix from an
     * earlier request.
     */
    private volatile LocationInfoBean locationInfo = null;
    /**
     * This latch is replaced by requestCoordinate once it has been counted down, so overlapping
     * waiters share it. onLocationChanged counts down whichever one is current.
     */
    private volatile CountDownLatch latch;

    /**
     * Registers the listener on a background executor and returns at once. It does nothing when
     * location is not allowed or when the manager does not list this provider.
     */
    @SuppressLint("MissingPermission")
    private void registerListener(@NonNull InnerLocationListener listener) {
        VaLog.debug(TAG, "registerListener {}", listener);
        if (!isLocationAllowed() || !listener.hasProvider()) {
            return;
        }
        // The flag is set before the async hop so that unregisterListener, which clears it under
        // the same lock, can cancel a registration that has not run yet. The task checks the flag
        // again before registering.
        listener.isRequested = true;
        getLocationManager().ifPresent(manager -> {
            AppExecutors.runAsync(() -> {
                synchronized (listener) {
                    if (!listener.isRequested) {
                        return;
                    }
                    try {
                        VaLog.info(TAG, "registerLocationUpdates");
                        manager.requestLocationUpdates(listener.providerType, MIN_TIME_BW_UPDATES,
                                MIN_DIST_BW_UPDATES, listener);
                        // Marked only on success, so unregisterListener calls removeUpdates only
                        // for a registration that actually exists.
                        listener.isRegistered = true;
                    } catch (IllegalArgumentException | SecurityException exception) {
                        VaLog.error(TAG, "registerListener Exception");
                    }
                }
            }, TAG);
        });
    }

    /**
     * Clears isRequested under the listener lock, which cancels any registration still waiting to
     * run, and calls removeUpdates only when isRegistered is set. It is called from destroy and by
     * the listener itself after its first fix.
     */
    private void unregisterListener(@NonNull InnerLocationListener listener) {
        VaLog.debug(TAG, "destroyListener {}", listener);
        synchronized (listener) {
            listener.isRequested = false;
            if (!listener.isRegistered) {
                return;
            }
            getLocationManager().ifPresent(manager -> {
                try {
                    manager.removeUpdates(listener);
                    listener.isRegistered = false;
                } catch (IllegalArgumentException | SecurityException exception) {
                    VaLog.error(TAG, "removeLocationUpdates Exception");
                }
            });
        }
    }

    /**
     * Drops the cached fix so later getters start empty, then removes both provider registrations.
     */
    @Override
    public void destroy() {
        VaLog.info(TAG, "destroy");
        locationInfo = null;
        unregisterListener(gpsListener);
        unregisterListener(networkListener);
    }

    /**
     * Alias of getLocationAsync; the coordinate and location variants return the same cached bean.
     */
    @Override
    public Optional<LocationInfoBean> getCoordinatesAsync() {
        return getLocationAsync();
    }

    @Override
    public Optional<LocationInfoBean> getCoordinatesSync() {
        return getLocationSync();
    }

    /**
     * Returns at once with the last known fix, preferring network over GPS, then schedules
     * getLocationSync to refresh the cache for later callers. The value returned here does not
     * wait for that refresh. When neither provider has a last known fix, whatever is already
     * cached is returned, which may be empty.
     */
    @Override
    public Optional<LocationInfoBean> getLocationAsync() {
        VaLog.info(TAG, "getLocationAsync");
        if (!isLocationAllowed()) {
            return Optional.empty();
        }
        try {
            LocationManager locationManager = getLocationManager().orElse(null);
            if (locationManager != null) {
                Location location = locationManager.getLastKnownLocation(PROVIDER_TYPE_NETWORK);
                if (location == null) {
                    location = locationManager.getLastKnownLocation(PROVIDER_TYPE_GPS);
                }
                updateLocation(location);
            }
        } catch (IllegalArgumentException | SecurityException exception) {
            VaLog.error(TAG, "getLocationAsync exception");
        }
        AppExecutors.defaultExecutor.execute(this::getLocationSync, "getLocationAsync");
        return Optional.ofNullable(locationInfo);
    }

    @Override
    public Optional<LocationInfoBean> getLocationSync() {
        if (!isLocationAllowed()) {
            return Optional.empty();
        }
        requestCoordinate(networkListener).ifPresent(location -> locationInfo = location);
        if (locationInfo == null) {
            requestCoordinate(gpsListener).ifPresent(location -> locationInfo = location);
        }
        return Optional.ofNullable(locationInfo);
    }

    @Override
    public String getLocationText() {
        if (!isLocationAllowed()) {
            return "";
        }
        Optional<LocationInfoBean> locationBean = getLocationSync();
        if (!locationBean.isPresent()) {
            VaLog.error(TAG, "empty location");
            return "";
        }
        // updateLocation stores coordinates with String.valueOf, so parsing them back gives the
        // same double, for example "31.2304" becomes 31.2304.
        double latitude = Double.parseDouble(locationBean.get().getLatitude());
        double longitude = Double.parseDouble(locationBean.get().getLongitude());
        Geocoder geocoder = new Geocoder(AppConfig.getAppContext(), Locale.ENGLISH);
        try {
            List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
            if (addresses == null || addresses.isEmpty()) {
                VaLog.error(TAG, "empty addrs");
                return "";
            }
            for (Address addr : addresses) {
                String address = addr.getAddressLine(0);
                if (!TextUtils.isEmpty(address)) {
                    return address;
                }
            }
            return "";
        } catch (IOException exception) {
            VaLog.error(TAG, "getAddress IOException");
            return "";
        }
    }

    /**
     * Returns true only when both fine and coarse location permissions are granted; if either is
     * missing it returns false.
     */
    @Override
    public boolean hasPermission() {
        VaLog.debug(TAG, "hasPermission");
        Context context = AppConfig.getAppContext();
        int finePermission = context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);
        VaLog.debug(TAG, " ACCESS_FINE_LOCATION permission is : {}", finePermission);
        int coarsePermission = context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
        VaLog.debug(TAG, " ACCESS_COARSE_LOCATION permission is : {}", coarsePermission);
        if (finePermission != PackageManager.PERMISSION_GRANTED
                || coarsePermission != PackageManager.PERMISSION_GRANTED) {
            VaLog.warn(TAG, "please request ACCESS_FINE_LOCATION and ACCESS_COARSE_LOCATION permission first");
            return false;
        }
        return true;
    }

    /**
     * This gate is used by every public lookup and by registerListener. The privacy check must
     * pass and getLocationStatus must return 0; any other code is logged and treated as not
     * allowed.
     */
    @Override
    public boolean isLocationAllowed() {
        if (!PrivacyHelper.canPrivacyPass()) {
            VaLog.error(TAG, "location not Allowed for Privacy not passed");
            return false;
        }
        int errorCode = getLocationStatus();
        if (errorCode != 0) {
            VaLog.error(TAG, "location not Allowed with errorCode :" + errorCode);
            return false;
        }
        return true;
    }

    /**
     * Registers the listener, waits on the shared latch, then reads the provider's last known
     * location whether or not the wait timed out, and returns the cache. A timeout, a missing
     * provider, a SecurityException or an interrupt is only logged, so an older cached fix, or
     * nothing, is returned.
     */
    @SuppressLint("MissingPermission")
    private Optional<LocationInfoBean> requestCoordinate(@NonNull InnerLocationListener listener) {
        VaLog.debug(TAG, "getCoordinate With {}", listener);
        LocationManager locationManager = getLocationManager().orElse(null);
        if (locationManager == null) {
            VaLog.warn(TAG, "getCoordinateWithNetwork locationManager is null.");
            return Optional.empty();
        }
        try {
            // Waits for a location update, then reads the provider's last known location.
            CountDownLatch currentLatch;
            synchronized (this) {
                // A latch is reused while its count is still 1. Concurrent network and GPS
                // requests therefore wait on the same latch, and the first fix from either
                // provider releases them all. Only a spent latch is replaced.
                if (latch == null || latch.getCount() == 0) {
                    latch = new CountDownLatch(1);
                }
                currentLatch = latch;
            }
            // Registration comes after the latch is in place, so even a fix that arrives at once
            // counts down the latch this call is waiting on.
            registerListener(listener);
            if (!currentLatch.await(TIME_OUT_THRESHOLD, TimeUnit.MILLISECONDS)) {
                VaLog.error(TAG, listener + " getCoordinate timeout");
            }
            // Reads the provider's last known location rather than the fix the listener stored, so
            // the cache ends with that value. If it is null, the cache keeps whatever the listener
            // stored.
            Location location = locationManager.getLastKnownLocation(listener.providerType);
            updateLocation(location);
        } catch (IllegalArgumentException illegalException) {
            VaLog.error(TAG, listener + " doesn't exist");
        } catch (SecurityException securityException) {
            VaLog.error(TAG, listener + " SecurityException");
        } catch (InterruptedException e) {
            VaLog.error(TAG, listener + " InterruptedException");
        }
        return Optional.ofNullable(locationInfo);
    }

    /**
     * Creates the bean on the first fix and afterwards changes the same instance in place, so a
     * bean handed out earlier also shows later fixes. A null location leaves the cache unchanged.
     */
    private void updateLocation(Location location) {
        if (location == null) {
            VaLog.warn(TAG, "location is null");
            return;
        }
        if (locationInfo == null) {
            LocationInfoBean newLocationInfo = new LocationInfoBean();
            newLocationInfo.setLatitude(String.valueOf(location.getLatitude()));
            newLocationInfo.setLongitude(String.valueOf(location.getLongitude()));
            locationInfo = newLocationInfo;
        } else {
            locationInfo.setLatitude(String.valueOf(location.getLatitude()));
            locationInfo.setLongitude(String.valueOf(location.getLongitude()));
        }
    }

    /**
     * Wraps the LOCATION_SERVICE system service through BaseUtils.getTargetInstance. Callers treat
     * an empty result as no location manager and skip their work.
     */
    private Optional<LocationManager> getLocationManager() {
        return BaseUtils.getTargetInstance(AppConfig.getAppContext().getSystemService(Context.LOCATION_SERVICE),
                LocationManager.class);
    }

    /**
     * isRegistered is read and written under this instance's lock in registerListener and
     * unregisterListener. isRequested is volatile because registerListener sets it outside that
     * lock.
     */
    private class InnerLocationListener implements LocationListener {
        private final String providerType;
        private boolean isRegistered;
        private volatile boolean isRequested;

        public InnerLocationListener(String providerType) {
            this.providerType = providerType;
        }

        /**
         * True only when the location manager exists and its provider list contains this
         * provider's name; false in every other case.
         */
        private boolean hasProvider() {
            return getLocationManager().map(LocationManager::getAllProviders).flatMap(
                    items -> Optional.of(items.contains(providerType))).orElse(false);
        }

        /**
         * Stores the fix, releases any caller waiting in requestCoordinate, then unregisters, so
         * each registration delivers one fix. A null location is ignored and the registration
         * stays active.
         */
        @Override
        public void onLocationChanged(Location location) {
            VaLog.info(TAG, "onLocationChanged");
            if (location == null) {
                VaLog.warn(TAG, "onLocationChanged: location is null");
                return;
            }
            updateLocation(location);
            // The latch is null until requestCoordinate first runs; in that case the fix is still
            // stored.
            if (latch != null) {
                latch.countDown();
            }
            unregisterListener(this);
        }

        @Override
        public void onProviderDisabled(String provider) {
            VaLog.debug(TAG, "onProviderDisabled, provider {}", provider);
        }

        @Override
        public void onProviderEnabled(String provider) {
            VaLog.debug(TAG, "onProviderEnabled, provider = {}", provider);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            VaLog.debug(TAG, "onStatusChanged, provider= {} , status= {}", provider, status);
        }

        @Override
        public String toString() {
            return "InnerLocationListener{"
                    + "providerType='" + providerType + '\''
                    + ", isRegistered=" + isRegistered
                    + '}';
        }
    }
}
