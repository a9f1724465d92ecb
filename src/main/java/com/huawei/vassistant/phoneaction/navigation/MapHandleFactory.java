/*
 * Maps a map app package name to the handler that serves it and attaches the TTS callback before
 * returning it.
 */
package com.huawei.vassistant.phoneaction.navigation;

/**
 * 创建地图处理类的工厂类
 *
 */
public class MapHandleFactory {
    /**
     * 根据包名创建对应的地图处理类
     *
     * @param executeTtsCallBack tts 文本播报 的回调
     * @param packageName        当前地图的包名
     * @return 对应的地图处理类
     */
    public static MapHandleInterface createMapHandle(CallBackContract.ExecuteTtsCallBack executeTtsCallBack, String packageName) {
        MapHandleInterface tempMapHandler;
        // Three known package names get dedicated handlers and any other name gets a
        // PseudoMapHandle. GaodeMapHandle is a shared instance, so its callback is replaced on
        // each call, while the other handlers are new each time. A null packageName throws
        // NullPointerException here.
        switch (packageName) {
            case "com.autonavi.minimap":
                tempMapHandler = GaodeMapHandle.getInstance();
                break;
            case "com.baidu.BaiduMap":
                tempMapHandler = new BaiduMapHandle();
                break;
            case "com.tencent.map":
                tempMapHandler = new TencentMapHandle();
                break;
            default:
                tempMapHandler = new PseudoMapHandle();
                break;
        }
        tempMapHandler.setExecuteTtsCallBack(executeTtsCallBack);
        return tempMapHandler;
    }
}
