/*
 * Converts longitude/latitude pairs between the coordinate systems named in the class comment
 * using closed-form formulas. bd09ToGcj02 and gcj02ToBd09 parse string inputs and apply a fixed
 * shift plus small radius and angle corrections scaled by X_PI. wgsToGcj goes through
 * convertCoord, which returns a point unchanged if outOfChina is true for it. Otherwise
 * convertCoord adds offsets from transformLat and transformLon, rescaled by the point's latitude.
 * All methods are static, keep no state and return arrays in {longitude, latitude} order.
 */
package com.huawei.vassistant.phoneaction.navigation;

import android.text.TextUtils;

/**
 * BD-09 百度地图 GCJ-02  高德地图 WGS-84  GPS定位设备一般使用WGS-84坐标系
 * 各地图坐标系不同需要转换，下面提供了百度转高德，和谷歌转高德的方法，其余转换参考工具类添加即可。
 */
public class TransformPoiUtil {
    private static final double AE2 = 0.00669342162296594323;

    private static final double A = 6378245.0;

    private static final double X_PI = Math.PI * 3000.0 / 180.0;

    private static final String WGS_2_GCJ = "wgsToGcj";

    /**
     * 百度转高德
     *
     * @param longitude 经度
     * @param latitude 纬度
     * @return 经纬度数组
     */
    public static double[] bd09ToGcj02(String longitude, String latitude) {
        // The 0.0065/0.006 shift is removed first and then the corrections are subtracted;
        // gcj02ToBd09 runs the same steps in reverse order with the opposite signs.
        double x = Double.parseDouble(longitude) - 0.00650;
        double y = Double.parseDouble(latitude) - 0.00600;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
        return new double[] {z * Math.cos(theta), z * Math.sin(theta)};
    }

    /**
     * 高德转百度
     *
     * @param longitude 经度
     * @param latitude 纬度
     * @return 经纬度数组
     */
    public static double[] gcj02ToBd09(String longitude, String latitude) {
        // Non-numeric text makes Double.parseDouble throw NumberFormatException, and null makes it
        // throw NullPointerException.
        double lon = Double.parseDouble(longitude);
        double lat = Double.parseDouble(latitude);
        double z = Math.sqrt(lon * lon + lat * lat) + 0.00002 * Math.sin(lat * X_PI);
        double theta = Math.atan2(lat, lon) + 0.000003 * Math.cos(lon * X_PI);
        return new double[] {z * Math.cos(theta) + 0.0065, z * Math.sin(theta) + 0.006};
    }

    /**
     * WGS-84转GCJ-02
     *
     * @param longitude 经度
     * @param latitude 纬度
     * @return 经纬度数组
     */
    public static double[] wgsToGcj(double longitude, double latitude) {
        // Passing WGS_2_GCJ selects the branch of convertCoord that adds the offset; any other
        // type string subtracts it.
        return convertCoord(WGS_2_GCJ, longitude, latitude);
    }

    public static double transformLat(double latitude, double longitude) {
        // A polynomial term plus three sine series; Math.abs keeps the square root defined for
        // negative inputs, and convertCoord rescales the raw result.
        double lat = -100.0 + 2.0 * latitude + 3.0 * longitude + 0.2 * longitude * longitude
                + 0.1 * latitude * longitude + 0.2 * Math.sqrt(Math.abs(latitude));
        lat += (20.0 * Math.sin(6.0 * latitude * Math.PI) + 20.0 * Math.sin(2.0 * latitude * Math.PI)) * 2.0
                / 3.0;
        lat += (20.0 * Math.sin(longitude * Math.PI) + 40.0 * Math.sin(longitude / 3.0 * Math.PI)) * 2.0 / 3.0;
        lat += (160.0 * Math.sin(longitude / 12.0 * Math.PI) + 320 * Math.sin(longitude * Math.PI / 30.0)) * 2.0 / 3.0;
        return lat;
    }

    public static double transformLon(double latitude, double longitude) {
        double lon = 300.0 + latitude + 2.0 * longitude + 0.1 * latitude * latitude + 0.1 * latitude * longitude
                + 0.1 * Math.sqrt(Math.abs(latitude));
        lon += (20.0 * Math.sin(6.0 * latitude * Math.PI) + 20.0 * Math.sin(2.0 * latitude * Math.PI)) * 2.0 / 3.0;
        lon += (20.0 * Math.sin(latitude * Math.PI) + 40.0 * Math.sin(latitude / 3.0 * Math.PI)) * 2.0 / 3.0;
        lon += (150.0 * Math.sin(latitude / 12.0 * Math.PI) + 300.0 * Math.sin(latitude / 30.0 * Math.PI)) * 2.0 / 3.0;
        return lon;
    }

    /**
     * 判断是否是国内
     *
     * @param lon 经度
     * @param lat 纬度
     * @return 是否是国内
     */
    public static boolean outOfChina(double lon, double lat) {
        // Points outside either range count as out, and the boundary values themselves count as
        // in; e.g. longitude 2.35 is out because it is below 72.004.
        if (lon < 72.004 || lon > 137.8347) {
            return true;
        }
        if (lat < 0.8293 || lat > 55.8271) {
            return true;
        }
        return false;
    }

    /**
     * 地图坐标系转换
     *
     * @param type 转换类型
     * @param oldLongitude 当前经度
     * @param oldLatitude 当前纬度
     * @return 转换后坐标系
     */
    public static double[] convertCoord(String type, double oldLongitude, double oldLatitude) {
        // 判断是否在国内
        if (outOfChina(oldLongitude, oldLatitude)) {
            // Returns a new array holding the inputs unchanged.
            return new double[] {oldLongitude, oldLatitude};
        }
        // Both offsets are computed from the point taken relative to (105, 35).
        double dLat = transformLat(oldLongitude - 105.0, oldLatitude - 35.0);
        double dLon = transformLon(oldLongitude - 105.0, oldLatitude - 35.0);
        double radLat = oldLatitude / 180.0 * Math.PI;
        double magic = Math.sin(radLat);
        // magic becomes 1 − AE2·sin²(latitude), and both denominators below use it to rescale the
        // raw offsets.
        magic = 1 - AE2 * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        dLat = (dLat * 180.0) / ((A * (1 - AE2)) / (magic * sqrtMagic) * Math.PI);
        dLon = (dLon * 180.0) / (A / sqrtMagic * Math.cos(radLat) * Math.PI);
        double newLat = oldLatitude + dLat;
        double newLon = oldLongitude + dLon;
        if (TextUtils.equals(type, WGS_2_GCJ)) {
            return new double[] {newLon, newLat};
        } else {
            // Other types subtract the offset, mirroring the shifted point across the original;
            // e.g. oldLon 116.40 with newLon 116.41 gives 116.39.
            return new double[] {oldLongitude * 2.0 - newLon, oldLatitude * 2.0 - newLat};
        }
    }
}
