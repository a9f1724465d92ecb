/*
 * Combines two location sources behind one LocationService, preferring locationService and falling
 * back to androidLocationService. getCoordinatesAsync asks the sources one after the other.
 * getCoordinatesSync runs both on the shared executor, waits on a latch and stores the outcome in
 * lastLocation. getLocationText falls back to the second source only when the first gives empty
 * text. The remaining lookups and the permission checks go to locationService alone.
 */
package com.huawei.vassistant.phonebase.util;

import android.text.TextUtils;

import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.service.api.location.AndroidLocationService;
import com.huawei.vassistant.service.api.location.LocationInfoBean;
import com.huawei.vassistant.service.api.location.LocationService;

import java.util.Optional;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

public class LocationServiceProxy implements LocationService {
    /**
     * Both services are looked up once, when the class loads, and are shared by every instance, so
     * destroy on any instance tears them down for all.
     */
    public static final LocationService locationService = VoiceRouter.getService(LocationService.class);
    public static final AndroidLocationService androidLocationService =
            VoiceRouter.getService(AndroidLocationService.class);
    /**
     * Overwritten by each getCoordinatesSync call, including with null when no source answered in
     * time.
     */
    public LocationInfoBean lastLocation = null;

    @Override
    public void destroy() {
        locationService.destroy();
        androidLocationService.destroy();
    }

    @Override
    public Optional<LocationInfoBean> getCoordinatesAsync() {
        VaLog.info("LocationServiceProxy", "getCoordinatesAsync");
        // androidLocationService is asked only when this source yields nothing, so a hit here
        // skips the second lookup.
        LocationInfoBean locationInfoBean = locationService.getLocationAsync().orElse(null);
        return Optional.ofNullable(locationInfoBean != null ? locationInfoBean :
                androidLocationService.getLocationAsync().orElse(null));
    }

    /**
     * Both services are queried in parallel. This returns when either one finds a location, when
     * both have finished, or after 3000 ms. It returns the first location found in this call, if
     * any.
     */
    @Override
    public Optional<LocationInfoBean> getCoordinatesSync() {
        VaLog.info("LocationServiceProxy", "getCoordinatesSync");
        // The count of 2 matches the two tasks; offerLocation can drive it to zero in one step.
        CountDownLatch countDownLatch = new CountDownLatch(2);
        AtomicReference<LocationInfoBean> result = new AtomicReference<>();
        AppExecutors.EXECUTOR.execute(() -> {
            // Both tasks offer to the same per-call holder, so the result is the first location
            // found by either source.
            offerLocation(result, countDownLatch, locationService.getLocationSync().orElse(null));
        }, "getCoordinatesSync");
        AppExecutors.EXECUTOR.execute(() -> {
            offerLocation(result, countDownLatch, androidLocationService.getLocationSync().orElse(null));
        }, "getCoordinatesSync");
        try {
            // On timeout the method still returns whatever was stored so far; a task finishing
            // later writes into a holder that is no longer read.
            if (!countDownLatch.await(3000, TimeUnit.MILLISECONDS)) {
                VaLog.error("LocationServiceProxy",  "getLocationWithoutText time out");
            }
        } catch (InterruptedException e) {
            VaLog.error("LocationServiceProxy",  "getCoordinatesSync InterruptedException");
            Thread.currentThread().interrupt();
        }
        lastLocation = result.get();
        return Optional.ofNullable(lastLocation);
    }

    /**
     * A found location counts the latch down twice, from 2 to 0 in one call, so the waiter wakes
     * at once. A null counts down once, so the waiter wakes only after both sources reported
     * nothing. compareAndSet keeps the first location and ignores later ones.
     */
    private static void offerLocation(AtomicReference<LocationInfoBean> result, CountDownLatch latch,
            LocationInfoBean location) {
        if (location != null) {
            result.compareAndSet(null, location);
            latch.countDown();
        }
        latch.countDown();
    }

    @Override
    public Optional<LocationInfoBean> getLocationAsync() {
        return locationService.getLocationAsync();
    }

    @Override
    public Optional<LocationInfoBean> getLocationSync() {
        return locationService.getLocationSync();
    }

    @Override
    public String getLocationText() {
        String hwText = locationService.getLocationText();
        // TextUtils.isEmpty treats both null and the empty string as missing, so either one
        // triggers the fallback.
        return TextUtils.isEmpty(hwText) ? androidLocationService.getLocationText() : hwText;
    }

    @Override
    public boolean hasPermission() {
        return locationService.hasPermission();
    }

    @Override
    public boolean isLocationAllowed() {
        return locationService.isLocationAllowed();
    }
}
