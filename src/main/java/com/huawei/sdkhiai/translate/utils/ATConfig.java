package com.huawei.sdkhiai.translate.utils;

import android.content.Context;

/**
 * ATConfig Static Class.
 */
public class ATConfig {

    /**
     * max thread pool count.
     */
    public static final int MAX_THREAD_POOL_COUNT = 5;

    private static final String TAG = "ATConfig";

    /**
     * These statics have no volatile or locking, so set them before other threads read them.
     */
    private static boolean isExperiencePlan;

    private static String serialNumber;

    /**
     * Shared app context for the SDK. It is null until setAppContext runs, and HttpClient reads it
     * when building a client.
     */
    private static Context mAppContext;

    private static String mGrsUrl;

    private static String mDeviceId;

    /**
     * Stays 0 until setRegion is called.
     */
    private static int mRegion;

    /**
     * No instances; all state is static.
     */
    private ATConfig() {

    }

    /**
     * getAppContext.
     *
     * @return Context App Context.
     */
    public static Context getAppContext() {
        return mAppContext;
    }

    /**
     * setAppContext.
     *
     * @param appContext App Context.
     */
    public static void setAppContext(Context appContext) {
        mAppContext = appContext;
    }

    /**
     * get ExperiencePlan.
     *
     * @return boolean Is it Experience Plan.
     */
    public static boolean isExperiencePlan() {
        return isExperiencePlan;
    }

    /**
     * setExperiencePlan.
     *
     * @param isExp is EP.
     */
    public static void setExperiencePlan(boolean isExp) {
        isExperiencePlan = isExp;
    }

    /**
     * get grs url .
     *
     * @return string grs url.
     */
    public static String getGrsUrl() {
        SDKNmtLog.sd(TAG, "mGrsUrl: " + mGrsUrl);
        return mGrsUrl;
    }

    /**
     * set grs url .
     *
     * @param url set grs url.
     */
    public static void setGrsUrl(String url) {
        mGrsUrl = url;
    }

    /**
     * get region.
     *
     * @return int region.
     */
    public static int getRegion() {
        SDKNmtLog.sd(TAG, "mRegion: " + mRegion);
        return mRegion;
    }

    /**
     * set region.
     *
     * @param region set region.
     */
    public static void setRegion(int region) {
        mRegion = region;
    }

    /**
     * get Udid.
     *
     * @return String Device ID.
     */
    public static String getUdid() {
        return mDeviceId;
    }

    /**
     * set udid.
     *
     * @param udid set udid.
     */
    public static void setUdid(String udid) {
        mDeviceId = udid;
    }

}
