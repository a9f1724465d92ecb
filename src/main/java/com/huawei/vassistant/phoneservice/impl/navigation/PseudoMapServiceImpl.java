package com.huawei.vassistant.phoneservice.impl.navigation;

import androidx.annotation.Nullable;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.api.navigation.CallBackContract;
import com.huawei.vassistant.commonservice.api.navigation.MapService;
import com.huawei.vassistant.commonservice.bean.navigation.NavigationToBean;
import com.huawei.vassistant.commonservice.bean.navigation.PreResponseBean;
import com.huawei.vassistant.commonservice.bean.navigation.RedirectQueryBean;
import com.huawei.vassistant.commonservice.bean.navigation.RouteQueryBean;

/**
 * 功能描述:伪地图，按需调用，没有就什么都不做，防止调用报空指针
 *
 */
public class PseudoMapServiceImpl implements MapService {
    /**
     * Every method here only logs under this tag and does nothing else, so calls made when no real
     * map service is bound do not throw a NullPointerException.
     */
    private static final String TAG  = "PseudoMapHandle";
    @Override
    public MapService init(String classname) {
        VaLog.b(TAG, "init error");
        return this;
    }

    @Override
    public void redirectQuery(RedirectQueryBean redirectQueryBean) {
        VaLog.b(TAG, "redirectQuery error");
    }

    @Override
    public void routeQuery(RouteQueryBean routeQueryBean) {
        VaLog.b(TAG, "routeQuery error");
    }

    @Override
    public void startNavi(NavigationToBean navigationToBean) {
        VaLog.b(TAG, "startNavi error");
    }

    @Override
    public void transpotationQuery(String city, String route, int type) {
        VaLog.b(TAG, "transpotationQuery error");
    }

    @Override
    public void locationQuery(String city, String poiName) {
        VaLog.b(TAG, "locationQuery error");
    }

    @Override
    public void setExecuteTtsCallBack(@Nullable CallBackContract.ExecuteTtsCallBack listener) {
        VaLog.b(TAG, "setExecuteTtsCallBack error");
    }

    @Override
    public void navigationRoadInfoQuery() {
        VaLog.b(TAG, "navigationRoadInfoQuery error");
    }

    @Override
    public void alongWayQuery(int searchType) {
        VaLog.b(TAG, "alongWayQuery error");
    }

    @Override
    public void howFarQuery(int lightCount) {
        VaLog.b(TAG, "howFarQuery error");
    }

    @Override
    public void howLongQuery(int type) {
        VaLog.b(TAG, "howLongQuery error");
    }

    @Override
    public void operateVolumeAdjust(int type) {
        VaLog.b(TAG, "operateVolumeAdjust error");
    }

    @Override
    public void operateMapZoom(int zoomType) {
        VaLog.b(TAG, "operateMapZoom error");
    }

    @Override
    public void operateTrafficStatus(int operate) {
        VaLog.b(TAG, "operateTrafficStatus error");
    }

    @Override
    public void operateBroadCastMode(int modeIndex) {
        VaLog.b(TAG, "operateBroadCastMode error");
    }

    @Override
    public void preferenceUpdate(int preference) {
        VaLog.b(TAG, "preferenceUpdate error");
    }

    @Override
    public void operateFullRoute(int time) {
        VaLog.b(TAG, "operateFullRoute error");
    }

    @Override
    public void operateRadarDetector(int index) {
        VaLog.b(TAG, "operateRadarDetector error");
    }

    @Override
    public void volumeMute(int ctrolType) {
        VaLog.b(TAG, "volumeMute error");
    }

    @Override
    public void exitNavigation() {
        VaLog.b(TAG, "exitNavigation error");
    }

    @Override
    public void destroy() {
        VaLog.b(TAG, "destroy error");
    }

    @Override
    public boolean preResponse(PreResponseBean preResponseBean) {
        VaLog.b(TAG, "preResponse error");
        return false;
    }
}
