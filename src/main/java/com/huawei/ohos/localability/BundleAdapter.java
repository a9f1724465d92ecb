/*
 * Static front over BundleMgrProxy.INSTANCE for bundle queries, plus getDeviceInfo, which builds a
 * DeviceInfo from two system properties. Each property is read by its newer key first. Only when
 * that returns an empty string is it read again by an older key.
 */
package com.huawei.ohos.localability;

import android.util.Log;
import android.util.Pair;

import com.huawei.ohos.localability.base.BundleInfo;
import com.huawei.ohos.localability.base.BundleMgrProxy;
import com.huawei.ohos.localability.base.BundlePackInfo;
import com.huawei.ohos.localability.base.DeviceInfo;

import java.util.Optional;

/**
 * 本地适配BundleMgr
 */
public class BundleAdapter {

    /**
     * 查询BundleInfo.
     *
     * @param appKey bundleName.
     * @param flag   flag.
     * @return BundleInfo.
     */
    public static Optional<BundleInfo> getBundleInfo(String appKey, int flag) {
        return BundleMgrProxy.INSTANCE.getBundleInfo(appKey, flag);
    }

    /**
     * 查询BundlePackInfo.
     *
     * @param appKey bundleName.
     * @param flag   flag.
     * @return BundlePackInfo.
     */
    public static BundlePackInfo getBundlePackInfo(String appKey, int flag) {
        return BundleMgrProxy.INSTANCE.getBundlePackInfo(appKey, flag);
    }

    /**
     * 判断Bundle是否安装.
     *
     * @param appKey bundleName.
     * @return true/false.
     */
    public static boolean isBundleInstalled(String appKey) {
        return BundleMgrProxy.INSTANCE.isBundleInstalled(appKey);
    }

    /**
     * 获取设备信息
     *
     * @return DeviceInfo
     */
    public static DeviceInfo getDeviceInfo() {
        String deviceTypeKey = "hw_sc.build.os.devicetype";
        String apiVersionKey = "hw_sc.build.os.apiversion";
        // A null result skips the fallback and becomes the device type as is; only an empty string
        // triggers the older key.
        String newDeviceType = BundleMgrProxy.INSTANCE.getSystemProperty(deviceTypeKey);
        String deviceType;
        int apiVersion = 0;
        if (newDeviceType != null && newDeviceType.isEmpty()) {
            Log.e("BundleMgrProxy", "get device type failed by the key " + deviceTypeKey
                    + ", and get it again by the old key ro.build.characteristic instead.");

            String oldDeviceType = BundleMgrProxy.INSTANCE.getSystemProperty("ro.build.characteristics");
            deviceType = oldDeviceType;
            // Older values are mapped to the newer names: watch to wearable, fitnessWatch to
            // liteWearable and default to phone. Any other value, including null, is kept
            // unchanged.
            switch (oldDeviceType == null ? "" : oldDeviceType) {
                case "watch":
                    deviceType = "wearable";
                    break;
                case "fitnessWatch":
                    deviceType = "liteWearable";
                    break;
                case "default":
                    deviceType = "phone";
                    break;
                default:
                    break;
            }
        } else {
            deviceType = newDeviceType;
        }
        String strApiVersion = BundleMgrProxy.INSTANCE.getSystemProperty(apiVersionKey);
        // Same empty-string-only fallback rule as for the device type.
        if (strApiVersion != null && strApiVersion.isEmpty()) {
            Log.e("BundleMgrProxy", "get api version failed by the key " + apiVersionKey +
                    ", and get it again by the old key ro.build.ohos.apiversion instead.");
            strApiVersion = BundleMgrProxy.INSTANCE.getSystemProperty("ro.build.ohos.apiversion");
        }
        // Null or empty leaves apiVersion at 0. Otherwise the text is parsed, so "7" gives 7, and
        // text that is not a decimal integer throws NumberFormatException out of this method.
        if (strApiVersion != null && !"".equals(strApiVersion)) {
            apiVersion = Integer.valueOf(strApiVersion);
        }
        return new DeviceInfo(deviceType, apiVersion);
    }

    /**
     * getVersionRange.
     *
     * @param version 版本信息
     * @return Pair.
     */
    public static Pair<Integer, Integer> getVersionRange(String version) {
        return BundleMgrProxy.INSTANCE.getVersionRange(version);
    }
}
