// Stand-in for the AutoNavi (Amap) app data service SDK class com.autonavi.data.service.manager.DataProtocolManager:
// the service is not available here; calls do nothing and report nothing.
package com.autonavi.data.service.manager;

public class DataProtocolManager {
    public static com.autonavi.data.service.manager.DataProtocolManager getInstance() {
        return new DataProtocolManager();
    }

    public static com.autonavi.data.service.manager.DataProtocolManager.ServiceAPI getServiceAPI() {
        return new com.autonavi.data.service.manager.DataProtocolManager.ServiceAPI();
    }

    public static void setProtocolMessageCallback(Object p0) {
    }

    public static void destory(android.content.Context p0) {
    }

    public static boolean isServiceConnected() {
        return false;
    }

    public static void setProtocolMessageCallback(com.autonavi.data.service.api.IProtocolMessageCallback p0) {
    }

    public static void setIServiceListener(com.autonavi.data.service.connector.IServiceListener p0) {
    }

    public static void init(android.content.Context p0) {
    }

    public static class ServiceAPI {
        public static void startNavi(com.autonavi.data.service.api.IProtocolCallBack p0) {
        }

        public static void setRouteParams(int p0, com.autonavi.data.service.api.IProtocolCallBack p1) {
        }

        public static void searchBusLine(String p0, String p1, com.autonavi.data.service.api.IProtocolCallBack p2) {
        }

        public static void searchSubwayLine(Object p0, com.autonavi.data.service.api.IProtocolCallBack p1) {
        }

        public static void searchAlong(int p0, com.autonavi.data.service.api.IProtocolCallBack p1) {
        }

        public static void operateMap(int p0, com.autonavi.data.service.api.IProtocolCallBack p1) {
        }

        public static void setTraffic(boolean p0, com.autonavi.data.service.api.IProtocolCallBack p1) {
        }

        public static void previewMap(boolean p0, com.autonavi.data.service.api.IProtocolCallBack p1) {
        }

        public static void exitNavi(Object p0) {
        }

        public static int requestRouteFootNavi(com.autonavi.data.service.model.PoiModel p0, com.autonavi.data.service.api.IProtocolCallBack p1) {
            return 0;
        }

        public static void getAmapStatus(Object p0) {
        }

        public static void execVoiceQuery(com.autonavi.data.service.model.VoiceQueryModel p0, com.autonavi.data.service.api.IProtocolCallBack p1) {
        }

        public static int requestRoute(com.autonavi.data.service.model.RequestRouteModel p0, com.autonavi.data.service.api.IProtocolCallBack p1) {
            return 0;
        }

        public static int requestRouteRideNavi(com.autonavi.data.service.model.RouteRideNaviModel p0, com.autonavi.data.service.api.IProtocolCallBack p1) {
            return 0;
        }

        public static int requestRoutePlan(com.autonavi.data.service.model.RoutePlanModel p0, com.autonavi.data.service.api.IProtocolCallBack p1) {
            return 0;
        }
    }
}
