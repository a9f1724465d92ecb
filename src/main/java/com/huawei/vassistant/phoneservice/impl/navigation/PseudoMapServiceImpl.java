/*
 * Implements MapService with methods that do nothing: every override writes an error-level log
 * entry under one tag and then returns. Callers can hold this object in place of a real map
 * handler and call any method on it. Only init and preResponse return a value. init returns this
 * object and preResponse returns false, so callers get a usable reference or a plain negative
 * answer.
 */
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
     * Every method below logs under this one tag, so all calls that reach this object appear
     * together in the log.
     */
    private static final String TAG  = "PseudoMapHandle";
    @Override
    public MapService init(String classname) {
        VaLog.error(TAG, "init error");
        // Returning this rather than null lets a caller chain further calls on the result without
        // a null check.
        return this;
    }

    @Override
    public void redirectQuery(RedirectQueryBean redirectQueryBean) {
        VaLog.error(TAG, "redirectQuery error");
    }

    @Override
    public void routeQuery(RouteQueryBean routeQueryBean) {
        VaLog.error(TAG, "routeQuery error");
    }

    @Override
    public void startNavi(NavigationToBean navigationToBean) {
        VaLog.error(TAG, "startNavi error");
    }

    @Override
    public void transpotationQuery(String city, String route, int type) {
        VaLog.error(TAG, "transpotationQuery error");
    }

    @Override
    public void locationQuery(String city, String poiName) {
        VaLog.error(TAG, "locationQuery error");
    }

    /**
     * The listener is not stored, so no TTS callback is ever invoked from this object.
     */
    @Override
    public void setExecuteTtsCallBack(@Nullable CallBackContract.ExecuteTtsCallBack listener) {
        VaLog.error(TAG, "setExecuteTtsCallBack error");
    }

    @Override
    public void navigationRoadInfoQuery() {
        VaLog.error(TAG, "navigationRoadInfoQuery error");
    }

    @Override
    public void alongWayQuery(int searchType) {
        VaLog.error(TAG, "alongWayQuery error");
    }

    @Override
    public void howFarQuery(int lightCount) {
        VaLog.error(TAG, "howFarQuery error");
    }

    @Override
    public void howLongQuery(int type) {
        VaLog.error(TAG, "howLongQuery error");
    }

    @Override
    public void operateVolumeAdjust(int type) {
        VaLog.error(TAG, "operateVolumeAdjust error");
    }

    @Override
    public void operateMapZoom(int zoomType) {
        VaLog.error(TAG, "operateMapZoom error");
    }

    @Override
    public void operateTrafficStatus(int operate) {
        VaLog.error(TAG, "operateTrafficStatus error");
    }

    @Override
    public void operateBroadCastMode(int modeIndex) {
        VaLog.error(TAG, "operateBroadCastMode error");
    }

    @Override
    public void preferenceUpdate(int preference) {
        VaLog.error(TAG, "preferenceUpdate error");
    }

    @Override
    public void operateFullRoute(int time) {
        VaLog.error(TAG, "operateFullRoute error");
    }

    @Override
    public void operateRadarDetector(int index) {
        VaLog.error(TAG, "operateRadarDetector error");
    }

    @Override
    public void volumeMute(int ctrolType) {
        VaLog.error(TAG, "volumeMute error");
    }

    @Override
    public void exitNavigation() {
        VaLog.error(TAG, "exitNavigation error");
    }

    /**
     * The object holds nothing to release, so destroy only logs.
     */
    @Override
    public void destroy() {
        VaLog.error(TAG, "destroy error");
    }

    @Override
    public boolean preResponse(PreResponseBean preResponseBean) {
        VaLog.error(TAG, "preResponse error");
        // false is the only answer this object gives, whatever bean is passed.
        return false;
    }
}
