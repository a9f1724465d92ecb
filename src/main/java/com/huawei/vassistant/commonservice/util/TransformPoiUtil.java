/*
 * Converts longitude and latitude pairs between the bd09, gcj02 and wgs84 systems, and every
 * conversion returns a two-element array of longitude then latitude. bd09ToGcj02 and gcj02ToBd09
 * parse string input and apply an offset together with a polar-coordinate adjustment, in opposite
 * order and with opposite signs. wgsToGcj02 goes through transformCoordinate, which returns points
 * outside a fixed bounding box unchanged. Inside the box, it adds shifts built from the series in
 * transformLat and transformLng, scaled by the latitude.
 */
package com.huawei.vassistant.commonservice.util;

import android.text.TextUtils;

import com.huawei.vassistant.base.util.NumberUtil;

/**
 * 经纬度坐标系转换工具（bd09、gcj02、wgs84）
 *
 */
public class TransformPoiUtil {
    private static final double DONT_KNOW_DOWLOAD_ARG = 0.000003;
    private static final double DONT_KNOW_CALC_ARR = 0.00002;
    /**
     * π·3000/180, the scale applied to coordinates before the sine and cosine adjustments in the
     * bd09 conversions.
     */
    private static final double PIE = (3.14159265358979324 * 3000.0) / 180.0;
    private static final double A = 6378245.0;
    private static final double EE = 0.00669342162296594323;
    private static final double MIN_LNG = 72.004;
    private static final double MAX_LNG = 137.8347;
    private static final double MIN_LAT = 0.8293;
    private static final double MAX_LAT = 55.8271;
    private static final double BD_LNG_OFFSET = 0.0065;
    private static final double BD_LAT_OFFSET = 0.006;
    private static final double CALCULATION_160 = 160;
    private static final double CALCULATION_180 = 180;
    private static final double CALCULATION_1 = 1.0;
    private static final double CALCULATION_2 = 2.0;
    private static final double CALCULATION_3 = 3;
    private static final double CALCULATION_6 = 6;
    private static final double CALCULATION_12 = 12;
    private static final double CALCULATION_20 = 20;
    private static final double CALCULATION_30 = 30;
    private static final double CALCULATION_40 = 40;
    private static final double CALCULATION_150 = 150;
    private static final double CALCULATION_300 = 300;
    private static final double CALCULATION_320 = 320;
    private static final double CALCULATION_100 = 100;
    private static final double CALCULATION_0_1 = 0.1;
    private static final double CALCULATION_0_2 = 0.2;
    private static final double CALCULATION_105D = 105.0;
    private static final double CALCULATION_35D = 35.0;

    /**
     * 由百度的bd09坐标转换为国测局gcj02坐标
     *
     * @param longitude 经度
     * @param warp 纬度
     * @return 返回国测局经纬度坐标
     */
    public static double[] bd09ToGcj02(String longitude, String warp) {
        // Input is parsed with 0.0 passed as the default, and the bd09 offsets are removed before
        // converting to polar form.
        double x = NumberUtil.parseDoubleOrDefault(longitude, 0.0) - BD_LNG_OFFSET;
        double y = NumberUtil.parseDoubleOrDefault(warp, 0.0) - BD_LAT_OFFSET;
        // The radius shrinks by a sin(y·PIE) term and the angle shifts by a cos(x·PIE) term.
        // gcj02ToBd09 adds the same terms first and the offsets last.
        double z = Math.sqrt(x * x + y * y) - DONT_KNOW_CALC_ARR * Math.sin(y * PIE);
        double theta = Math.atan2(y, x) - DONT_KNOW_DOWLOAD_ARG * Math.cos(x * PIE);
        double longitudes = z * Math.cos(theta);
        double warps = z * Math.sin(theta);
        double[] data = new double[2];
        data[0] = longitudes;
        data[1] = warps;
        return data;
    }

    /**
     * 由国测局gcj02坐标转换为百度的bd09坐标
     *
     * @param longitude 经度
     * @param warp 纬度
     * @return 返回百度地图坐标
     */
    public static double[] gcj02ToBd09(String longitude, String warp) {
        double x = NumberUtil.parseDoubleOrDefault(longitude, 0.0);
        double y = NumberUtil.parseDoubleOrDefault(warp, 0.0);
        double z = Math.sqrt(x * x + y * y) + DONT_KNOW_CALC_ARR * Math.sin(y * PIE);
        double theta = Math.atan2(y, x) + DONT_KNOW_DOWLOAD_ARG * Math.cos(x * PIE);
        double longitudes = z * Math.cos(theta) + BD_LNG_OFFSET;
        double warps = z * Math.sin(theta) + BD_LAT_OFFSET;
        double[] data = new double[2];
        data[0] = longitudes;
        data[1] = warps;
        return data;
    }

    public static boolean isOutOfChina(double longitude, double warp) {
        // 经度72.004~137.8347,纬度0.8293~55.8271
        return longitude < MIN_LNG || longitude > MAX_LNG || warp < MIN_LAT || warp > MAX_LAT;
    }

    public static double[] transformCoordinate(String types, double wgLong, double wgLat) {
        double mgLat;
        double mgLong;
        // Points outside the box are returned unchanged in either direction.
        if (isOutOfChina(wgLong, wgLat)) {
            double[] data = new double[2];
            data[0] = wgLong;
            data[1] = wgLat;
            return data;
        }
        // The series are evaluated relative to longitude 105 and latitude 35.
        double dLat = transformLat(wgLong - CALCULATION_105D, wgLat - CALCULATION_35D);
        double dLon = transformLng(wgLong - CALCULATION_105D, wgLat - CALCULATION_35D);
        // Converts latitude to radians. magic is 1 − EE·sin²(lat), and it scales both series
        // results from their raw values into degree shifts along with A.
        double radLat = wgLat / CALCULATION_180 * Math.PI;
        double magic = Math.sin(radLat);
        magic = CALCULATION_1 - EE * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        dLat = (dLat * CALCULATION_180) / ((A * (CALCULATION_1 - EE)) / (magic * sqrtMagic) * Math.PI);
        dLon = (dLon * CALCULATION_180) / (A / sqrtMagic * Math.cos(radLat) * Math.PI);
        mgLat = wgLat + dLat;
        mgLong = wgLong + dLon;
        double[] data = new double[2];
        // "wgsToGcj" adds the shift, while any other string subtracts it: with latitude 30 and
        // shifted 30.003, the else branch gives 29.997.
        if (TextUtils.equals(types, "wgsToGcj")) {
            data[0] = mgLong;
            data[1] = mgLat;
        } else {
            data[0] = wgLong * CALCULATION_2 - mgLong;
            data[1] = wgLat * CALCULATION_2 - mgLat;
        }
        return data;
    }

    public static double transformLat(double longs, double warp) {
        // A polynomial in both inputs plus three sine groups, each scaled by 2/3. Math.abs keeps
        // the square root defined for negative longitude offsets.
        double ret = -CALCULATION_100 + CALCULATION_2 * longs + CALCULATION_3 * warp + CALCULATION_0_2 * warp * warp
                + CALCULATION_0_1 * longs * warp + CALCULATION_0_2 * Math.sqrt(Math.abs(longs));
        ret += (CALCULATION_20 * Math.sin(CALCULATION_6 * longs * Math.PI) + CALCULATION_20 * Math.sin(
            CALCULATION_2 * longs * Math.PI)) * CALCULATION_2 / CALCULATION_3;
        ret += (CALCULATION_20 * Math.sin(warp * Math.PI) + CALCULATION_40 * Math.sin(warp / CALCULATION_3
                * Math.PI)) * CALCULATION_2 / CALCULATION_3;
        ret += (CALCULATION_160 * Math.sin(warp / CALCULATION_12 * Math.PI) + CALCULATION_320 * Math.sin(
            warp * Math.PI / CALCULATION_30))  * CALCULATION_2 / CALCULATION_3;
        return ret;
    }

    public static double transformLng(double longs, double warp) {
        // Same structure as transformLat but with different coefficients, and its last two sine
        // groups depend on longitude only.
        double ret = CALCULATION_300 + longs + CALCULATION_2 * warp + CALCULATION_0_1 * longs * longs + CALCULATION_0_1
                * longs * warp + CALCULATION_0_1 * Math.sqrt(Math.abs(longs));
        ret += (CALCULATION_20 * Math.sin(CALCULATION_6 * longs * Math.PI) + CALCULATION_20 * Math.sin(
            CALCULATION_2 * longs * Math.PI)) * CALCULATION_2 / CALCULATION_3;
        ret += (CALCULATION_20 * Math.sin(longs * Math.PI) + CALCULATION_40 * Math.sin(longs / CALCULATION_3 * Math.PI))
                * CALCULATION_2 / CALCULATION_3;
        ret += (CALCULATION_150 * Math.sin(longs / CALCULATION_12 * Math.PI) + CALCULATION_300
                * Math.sin(longs / CALCULATION_30 * Math.PI)) * CALCULATION_2 / CALCULATION_3;
        return ret;
    }

    /**
     * wgs84转国测局gcj02
     *
     * @param betweenLong 经度
     * @param betweenWarp 维度
     * @return 国测局经纬度
     */
    public static double[] wgsToGcj02(double betweenLong, double betweenWarp) {
        // Passes "wgsToGcj" so transformCoordinate adds the shift rather than subtracting it.
        return transformCoordinate("wgsToGcj", betweenLong, betweenWarp);
    }

}
