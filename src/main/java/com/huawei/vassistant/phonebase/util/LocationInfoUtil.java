/*
 * Turns the platform's default location string into a LocationInfoBean. getMyLocationInfo fetches
 * the comma-separated string. convertMyLocationInfo splits it into longitude and latitude and,
 * when six fields are present, into province, city and district. Any of those three left empty is
 * filled by a reverse geocode bounded to 500 ms. A string with too few fields reports a location
 * result of "0" and gives an empty Optional, while geocoder failures only log, so the bean still
 * returns with its coordinates set.
 */
package com.huawei.vassistant.phonebase.util;

import android.location.Address;
import android.location.Geocoder;
import android.text.TextUtils;

import com.huawei.vassistant.commonservice.api.location.LocationInfoBean;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.sdkframe.PlatformAppMgr;

import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * convert myLocation data to LocationInfoBean
 */
public class LocationInfoUtil {
    private LocationInfoUtil() { }

    /**
     * 获取位置字符串
     *
     * @return Optional
     */
    public static Optional<String> getLocationString() {
        // A null string from the platform becomes an empty Optional.
        return Optional.ofNullable(PlatformAppMgr.State.instance.getVaSimpleDefaultLocationString(null));
    }

    /**
     * convertMyLocationInfo
     *
     * @param location location
     * @return LocationInfoBean
     */
    public static Optional<LocationInfoBean> convertMyLocationInfo(String location) {
        VaLog.info("LocationInfoUtil", "convertMyLocationInfo");
        // Expected layout: longitude at index 0, latitude at 1, and province, city and district at
        // 3, 4 and 5; index 2 is never read.
        int sections = 6;
        int minSections = 2;
        int provinceIndex = 3;
        int cityIndex = 4;
        int disIndex = 5;

        // Null is mapped to "", and "".split(",") yields one element, below minSections, so an
        // empty input is reported and gives an empty Optional.
        if (TextUtils.isEmpty(location)) {
            location = "";
        }
        String[] locationInfo = location.split(",");
        if (locationInfo.length < minSections) {
            VaLog.error("LocationInfoUtil", "locationInfo is error");
            CommonOperationReport.reportLocationResult("0");
            return Optional.empty();
        }

        LocationInfoBean locationInfoBean = new LocationInfoBean();

        // 纬度
        String latitude = locationInfo[1];
        // 经度
        String longitude = locationInfo[0];
        locationInfoBean.setLatitude(latitude);
        locationInfoBean.setLongitude(longitude);
        String province = "";
        String city = "";
        String district = "";
        // For example, "116.3,39.9" has two fields, so all three names stay "" and the geocoder
        // runs. "116.3,39.9,x,P,C,D" fills all three and skips it. split drops trailing empty
        // fields, so "116.3,39.9,x,P,C," has five fields and sets none of the three.
        if (locationInfo.length >= sections) {
            province = locationInfo[provinceIndex];
            city = locationInfo[cityIndex];
            district = locationInfo[disIndex];
        }
        locationInfoBean.setProvince(province);
        locationInfoBean.setCity(city);
        locationInfoBean.setDistrict(district);

        // One empty name is enough to call the geocoder, but fillLocationByGeocoder overwrites
        // only the names that are still empty.
        if (TextUtils.isEmpty(province) || TextUtils.isEmpty(city) || TextUtils.isEmpty(district)) {
            fillLocationByGeocoder(latitude, longitude, locationInfoBean);
        }
        return Optional.of(locationInfoBean);
    }

    private static void fillLocationByGeocoder(String originLatitude, String originLongitude, LocationInfoBean locationInfoBean) {
        try {
            long timeout = 500L;
            // The lookup runs on the shared thread pool and asks for one address; get waits at
            // most 500 ms, and a timed-out task is not cancelled here, so its later result is just
            // never read.
            List<Address> infoByGeocoder = PlatformAppMgr.Tools.threadPool.submit(
                    () -> new Geocoder(VassistantConfig.getInstance().getContext(), Locale.getDefault()).getFromLocation(
                            parseCoordinate(originLatitude), parseCoordinate(
                                    originLongitude), 1), "Geocoder").get(timeout, TimeUnit.MILLISECONDS);
            if (infoByGeocoder != null && !infoByGeocoder.isEmpty()) {
                if (TextUtils.isEmpty(locationInfoBean.getProvince())) {
                    locationInfoBean.setProvince(infoByGeocoder.get(0).getAdminArea());
                }
                if (TextUtils.isEmpty(locationInfoBean.getCity())) {
                    locationInfoBean.setCity(infoByGeocoder.get(0).getLocality());
                }
                if (TextUtils.isEmpty(locationInfoBean.getDistrict())) {
                    locationInfoBean.setDistrict(infoByGeocoder.get(0).getSubLocality());
                }
                VaLog.info("LocationInfoUtil", "getLocationInfoByGeocoder success");
            } else {
                VaLog.warn("LocationInfoUtil", "getLocationInfoByGeocoder is empty");
            }
        } catch (InterruptedException | TimeoutException e) {
            VaLog.error("LocationInfoUtil", "Geocoder timout");
        } catch (ExecutionException | IllegalArgumentException e) {
            VaLog.error("LocationInfoUtil", "getMyLocationAdress error");
        }
    }

    private static double parseCoordinate(String originVal) {
        double val = 0.0;
        try {
            // An unparseable coordinate stays 0.0, so "abc" is queried as 0.0 rather than stopping
            // the lookup.
            val = Double.parseDouble(originVal);
        } catch (NumberFormatException ex) {
            VaLog.error("LocationInfoUtil", "NumberFormatException error");
        }
        return val;
    }

    /**
     * getMyLocationInfo
     *
     * @return LocationInfoBean
     */
    public static Optional<LocationInfoBean> getMyLocationInfo() {
        VaLog.info("LocationInfoUtil", "getMyLocationAdress");
        Optional<String> optional = getLocationString();
        // An absent location string gives an empty Optional without the "0" report that a
        // malformed one triggers.
        if (optional.isPresent()) {
            return convertMyLocationInfo(optional.get());
        }
        return Optional.empty();
    }
}
