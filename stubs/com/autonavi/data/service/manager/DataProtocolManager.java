// Stand-in for AutoNavi's (Amap) data service SDK DataProtocolManager: the client of the Amap app's data
// service (navigation, route, search and map commands). Amap's data service is not on this device: the service
// never connects, and every command answers its callback at once with a failure JSON (code "-1"); the route
// requests return -1.
package com.autonavi.data.service.manager;

import android.content.Context;

import com.autonavi.data.service.api.IProtocolCallBack;
import com.autonavi.data.service.api.IProtocolMessageCallback;
import com.autonavi.data.service.connector.IServiceListener;
import com.autonavi.data.service.model.PoiModel;
import com.autonavi.data.service.model.RequestRouteModel;
import com.autonavi.data.service.model.RoutePlanModel;
import com.autonavi.data.service.model.RouteRideNaviModel;
import com.autonavi.data.service.model.VoiceQueryModel;

public class DataProtocolManager {
    private static final DataProtocolManager INSTANCE = new DataProtocolManager();

    private final ServiceAPI serviceApi = new ServiceAPI();

    public static DataProtocolManager getInstance() {
        return INSTANCE;
    }

    public ServiceAPI getServiceAPI() {
        return serviceApi;
    }

    public void init(Context context) {
    }

    public void destory(Context context) {
    }

    public boolean isServiceConnected() {
        return false;
    }

    public void setIServiceListener(IServiceListener listener) {
    }

    public void setProtocolMessageCallback(IProtocolMessageCallback callback) {
    }

    public static class ServiceAPI {
        private static final String UNAVAILABLE = "{\"code\":\"-1\",\"message\":\"amap data service not available\"}";

        private static int fail(IProtocolCallBack callBack) {
            if (callBack != null) {
                callBack.onJSONResult(-1, UNAVAILABLE);
            }
            return -1;
        }

        public void getAmapStatus(IProtocolCallBack callBack) {
            fail(callBack);
        }

        public void startNavi(IProtocolCallBack callBack) {
            fail(callBack);
        }

        public void exitNavi(IProtocolCallBack callBack) {
            fail(callBack);
        }

        public void setRouteParams(int routeSwitch, IProtocolCallBack callBack) {
            fail(callBack);
        }

        public void searchBusLine(String city, String busLineName, IProtocolCallBack callBack) {
            fail(callBack);
        }

        public void searchSubwayLine(String city, IProtocolCallBack callBack) {
            fail(callBack);
        }

        public void searchAlong(int searchType, IProtocolCallBack callBack) {
            fail(callBack);
        }

        public void operateMap(int operate, IProtocolCallBack callBack) {
            fail(callBack);
        }

        public void setTraffic(boolean isShown, IProtocolCallBack callBack) {
            fail(callBack);
        }

        public void previewMap(boolean isAll, IProtocolCallBack callBack) {
            fail(callBack);
        }

        public void execVoiceQuery(VoiceQueryModel model, IProtocolCallBack callBack) {
            fail(callBack);
        }

        public int requestRoute(RequestRouteModel model, IProtocolCallBack callBack) {
            return fail(callBack);
        }

        public int requestRouteFootNavi(PoiModel endPoi, IProtocolCallBack callBack) {
            return fail(callBack);
        }

        public int requestRouteRideNavi(RouteRideNaviModel model, IProtocolCallBack callBack) {
            return fail(callBack);
        }

        public int requestRoutePlan(RoutePlanModel model, IProtocolCallBack callBack) {
            return fail(callBack);
        }
    }
}
