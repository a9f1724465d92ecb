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

public class LocationServiceProxy implements LocationService {
    public static final LocationService locationService = VoiceRouter.getService(LocationService.class);
    public static final AndroidLocationService androidLocationService =
            VoiceRouter.getService(AndroidLocationService.class);
    public LocationInfoBean lastLocation = null;

    @Override
    public void destroy() {
        locationService.destroy();
        androidLocationService.destroy();
    }

    @Override
    public Optional<LocationInfoBean> getCoordinatesAsync() {
        VaLog.info("LocationServiceProxy", "getCoordinatesAsync");
        LocationInfoBean locationInfoBean = locationService.getLocationAsync().orElse(null);
        return Optional.ofNullable(locationInfoBean != null ? locationInfoBean :
                androidLocationService.getLocationAsync().orElse(null));
    }

    /**
     * Both services are queried in parallel. The latch counts down once, so this returns when
     * either one finishes, or after 3000 ms. It returns whatever lastLocation holds at that
     * moment.
     */
    @Override
    public Optional<LocationInfoBean> getCoordinatesSync() {
        VaLog.info("LocationServiceProxy", "getCoordinatesSync");
        CountDownLatch countDownLatch = new CountDownLatch(1);
        AppExecutors.EXECUTOR.execute(() -> {
            // Both tasks write the same field, so the result is the value from whichever source
            // wrote last.
            lastLocation = locationService.getLocationSync().orElse(null);
            countDownLatch.countDown();
        }, "getCoordinatesSync");
        AppExecutors.EXECUTOR.execute(() -> {
            lastLocation = androidLocationService.getLocationSync().orElse(null);
            countDownLatch.countDown();
        }, "getCoordinatesSync");
        try {
            if (!countDownLatch.await(3000, TimeUnit.MILLISECONDS)) {
                VaLog.error("LocationServiceProxy",  "getLocationWithoutText time out");
            }
        } catch (InterruptedException e) {
            VaLog.error("LocationServiceProxy",  "getCoordinatesSync InterruptedException");
        }
        return Optional.ofNullable(lastLocation);
    }

    /**
     * Uses only the primary service and has no Android fallback, unlike getCoordinatesAsync.
     */
    @Override
    public Optional<LocationInfoBean> getLocationAsync() {
        return locationService.getLocationAsync();
    }

    @Override
    public Optional<LocationInfoBean> getLocationSync() {
        return locationService.getLocationSync();
    }

    /**
     * Falls back to the Android service when the primary text is null or empty.
     */
    @Override
    public String getLocationText() {
        String hwText = locationService.getLocationText();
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
