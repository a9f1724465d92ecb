/*
 * Static lookups that turn a device model ID into one attribute of the matching Product, each
 * going through findProduct's first-match scan. When nothing matches, each method returns a fixed
 * fallback: "" for strings, -1 for ints and false for support.
 */
package com.huawei.hiaudiodevicekit.utils.product;

import android.text.TextUtils;

public class ProductHelper {

    /**
     * 获取DeviceType
     */
    public static String getDeviceType(String moduleId) {
        Product product = findProduct(moduleId);
        if (product != null) {
            return product.getDeviceType();
        }
        return "";
    }

    /**
     * 获取当前设备的降噪模式
     * <p/>
     * {@link Product#getNoiseCtrlModes()}
     */
    public static int getNoiseCtrlModes(String moduleId) {
        Product product = findProduct(moduleId);
        if (product != null) {
            return product.getNoiseCtrlModes();
        }
        // This is the same -1 that a known model such as PUFFER returns, so -1 alone does not show
        // whether the model was found.
        return -1;
    }

    public static Product findProduct(String moduleId) {
        // Null or empty input skips the scan and returns null. Otherwise values() is walked in
        // declaration order and the first case-insensitive match wins; for example "000038"
        // returns WALRUS_HONOR even though WALRUS_HONOR_OVERSEA has the same ID.
        if (!TextUtils.isEmpty(moduleId)) {
            for (Product p : Product.values()) {
                if (moduleId.equalsIgnoreCase(p.getModelId())) {
                    return p;
                }
            }
        }
        return null;
    }

    /**
     * 获取产品ID
     */
    public static String getProductId(String moduleId) {
        // findProduct already returns null for null or empty input, so the result for such input
        // is "" with or without this check.
        if (!TextUtils.isEmpty(moduleId)) {
            Product product = findProduct(moduleId);
            if (product != null) {
                return product.getProductId();
            }
        }
        return "";
    }

    /**
     * 获取协议类型
     * <p>
     * {@link Product#getProtocolType()}
     */
    public static int getProtocolType(String moduleId) {
        Product product = findProduct(moduleId);
        if (product != null) {
            return product.getProtocolType();
        }
        return -1;
    }

    /**
     * 获取shape
     */
    public static String getShapeType(String moduleId) {
        Product product = findProduct(moduleId);
        if (product != null) {
            return product.getShapeType();
        }
        return "";
    }

    /**
     * 当前机型是否支持
     */
    public static boolean isSupportDevice(String moduleId) {
        Product product = findProduct(moduleId);
        if (product != null) {
            return product.isSupportDevice();
        }
        return false;
    }

}
