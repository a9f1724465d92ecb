/*
 * Holds the caller description that BaiduMapManager turns into JSON for the caller query
 * parameter. The SerializedName keys set the short JSON field names, and a nested object carries
 * the map app's package, process state and versions. Top-level values are set through setters,
 * while the nested object is built whole through its constructor.
 */
package com.huawei.vassistant.phoneservice.impl.navigation;

import com.google.gson.annotations.SerializedName;

/**
 * Caller参数
 *
 */
public class CallerBean {
    /**
     * 手机品牌
     */
    @SerializedName("pb")
    private String brand;

    /**
     * 手机型号
     */
    @SerializedName("mb")
    private String model;

    /**
     * 手机操作系统版本号
     */
    @SerializedName("os")
    private String osVersion;

    /**
     * 调用方包名
     */
    @SerializedName("pcn")
    private String packageName;

    /**
     * 调用方版本
     */
    @SerializedName("ver")
    private String versionName;

    /**
     * 调用时间,时间戳
     */
    @SerializedName("ctm")
    private String timestamp;

    /**
     * 地图信息
     */
    @SerializedName("map_info")
    private BaiDuMapInfo mapInfo;

    /**
     * Must be set before toString is called, since toString dereferences mapInfo.
     */
    public void setMapInfo(BaiDuMapInfo mapInfo) {
        this.mapInfo = mapInfo;
    }

    /**
     * Filled with epoch milliseconds as a decimal string by BaiduMapManager.
     */
    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    /**
     * Mirrors the JSON keys for logging only; the request itself uses GsonUtils.toJson, not this
     * method.
     */
    @Override
    public String toString() {
        return "{" +
                "pb='" + brand + '\'' +
                ", mb='" + model + '\'' +
                ", os='" + osVersion + '\'' +
                ", pcn='" + packageName + '\'' +
                ", ver='" + versionName + '\'' +
                ", ctm='" + timestamp + '\'' +
                ", map_info=" + mapInfo.toString() +
                '}';
    }

    /**
     * 百度地图信息
     */
    public static class BaiDuMapInfo {
        /**
         *   百度地图包名
         */
        @SerializedName("app")
        private String app;

        /**
         *   地图进程状态
         */
        @SerializedName("processState")
        private int processState;

        /**
         *   地图 版本code
         */
        @SerializedName("versionCode")
        private int versionCode;

        /**
         *   地图 版本Name
         */
        @SerializedName("versionName")
        private String versionName;

        /**
         * processState takes the 0, 1 or 2 codes from getMapProcessStatus; versionCode is the map
         * app's long version code narrowed to int.
         */
        public BaiDuMapInfo(String app, int processState, int versionCode, String versionName) {
            this.app = app;
            this.processState = processState;
            this.versionCode = versionCode;
            this.versionName = versionName;
        }

        /**
         * Quotes the int fields as well, so this text does not match the JSON form.
         */
        @Override
        public String toString() {
            return "{" +
                    "app='" + app + '\'' +
                    ", processState='" + processState + '\'' +
                    ", versionCode='" + versionCode + '\'' +
                    ", versionName='" + versionName + '\'' +
                    '}';
        }
    }
}
