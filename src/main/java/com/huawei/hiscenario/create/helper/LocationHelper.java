/*
 * Process-wide singleton that caches the city, district, province and init flag from a
 * PetalLocationManager after each location request, and forwards release, cache removal and reset
 * to that manager.
 */
package com.huawei.hiscenario.create.helper;

import com.huawei.hiscenario.common.dialog.map.sdk.BaseLocationManger;
import com.huawei.hiscenario.common.dialog.map.sdk.petal.PetalLocationManager;
import com.huawei.hiscenario.common.jdk8.OptionalX;

public class LocationHelper {
    public static final LocationHelper INSTANCE = new LocationHelper();
    private String currentCity;
    private String currentDistrict;
    private String currentProvince;
    private boolean isInit;
    /**
     * Holds the manager from the latest getCurrentLocation call; it stays null until that method
     * first runs.
     */
    BaseLocationManger petalLocationManager;

    private LocationHelper() {
    }

    public String getCurrentCity() {
        return currentCity;
    }

    public String getCurrentDistrict() {
        return currentDistrict;
    }

    /**
     * Each call replaces the manager with a new one. The fields are copied only in its callback,
     * so the getters return null or false until the first callback arrives, and the optional
     * runnable runs after the copy.
     */
    public void getCurrentLocation(Runnable runnable) {
        petalLocationManager = new PetalLocationManager();
        petalLocationManager.getCurrentLocation(()->{
            currentCity = petalLocationManager.getCurrentCity();
            currentDistrict = petalLocationManager.getCurrentDistrict();
            currentProvince = petalLocationManager.getCurrentProvince();
            isInit = petalLocationManager.isInit();
            OptionalX.ofNullable(runnable).ifPresent(Runnable::run);
        });
    }

    public String getCurrentProvince() {
        return currentProvince;
    }

    public boolean isInit() {
        return isInit;
    }

    /**
     * These delegating calls do nothing before getCurrentLocation has created a manager.
     */
    public void releaseLocation() {
        if (petalLocationManager != null) {
            petalLocationManager.releaseLocation();
        }
    }

    public void removeLocationInfoCache() {
        if (petalLocationManager != null) {
            petalLocationManager.removeLocationInfoCache();
        }
    }

    public void resetLocation() {
        if (petalLocationManager != null) {
            petalLocationManager.resetLocation();
        }
    }
}
