/*
 * Groups empty nested holder classes for map-related constants by category; as shown, none
 * declares any member.
 */
package com.huawei.vassistant.phonebase.util;

/**
 * 地图常量类
 *
 */
public class MapConst {

    public static class GaodeMapConst {
    }

    //百度地图
    public static class BaiduMapConst {

    }

    //华为地图
    public static class HwMapConst {
    }

    public static class TtsConst {
    }

    /**
     * 百度补充常量类
     */
    public static class BaiDuAidlContent {
    }
}
