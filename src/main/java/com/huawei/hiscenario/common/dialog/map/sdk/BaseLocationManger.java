package com.huawei.hiscenario.common.dialog.map.sdk;

import com.huawei.hiscenario.common.jdk8.OptionalX;
import com.huawei.hiscenario.common.newlog.FastLogger;

/**
 * Base of the location managers: the province, city and district of the last location found.
 * A complete location is cached for the process, so later lookups answer without a new request.
 */
public abstract class BaseLocationManger {
    private static String cachedProvince;

    private static String cachedCity;

    private static String cachedDistrict;

    protected String currentProvince;

    protected String currentCity;

    protected String currentDistrict;

    protected boolean isInit;

    /**
     * Answers from the cache when it holds a location, else requests one; the callback runs once
     * the location is known.
     */
    public void getCurrentLocation(Runnable callback) {
        if (cachedCity != null) {
            currentProvince = cachedProvince;
            currentCity = cachedCity;
            currentDistrict = cachedDistrict;
            isInit = true;
            OptionalX.ofNullable(callback).ifPresent(Runnable::run);
            return;
        }
        try {
            requestLocation(callback);
        } catch (Exception e) {
            FastLogger.error("request location failed");
        }
    }

    /**
     * Starts a location request; subclasses do the work.
     */
    public void requestLocation(Runnable callback) throws Exception {
    }

    /**
     * Stops the location request; subclasses do the work.
     */
    public void releaseLocation() {
    }

    public void cacheLocationInfo() {
        cachedProvince = currentProvince;
        cachedCity = currentCity;
        cachedDistrict = currentDistrict;
    }

    public void removeLocationInfoCache() {
        cachedProvince = null;
        cachedCity = null;
        cachedDistrict = null;
    }

    public void resetLocation() {
        currentProvince = null;
        currentCity = null;
        currentDistrict = null;
        isInit = false;
    }

    public String getCurrentProvince() {
        return currentProvince;
    }

    public String getCurrentCity() {
        return currentCity;
    }

    public String getCurrentDistrict() {
        return currentDistrict;
    }

    public boolean isInit() {
        return isInit;
    }
}
