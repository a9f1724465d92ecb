package com.huawei.vassistant.phoneservice.impl.navigation;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.PackageUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.bean.navigation.NavigationToBean;
import com.huawei.vassistant.commonservice.bean.navigation.PoiInfoBean;
import com.huawei.vassistant.commonservice.bean.navigation.PreResponseBean;
import com.huawei.vassistant.commonservice.bean.navigation.RedirectQueryBean;
import com.huawei.vassistant.commonservice.bean.navigation.RouteQueryBean;
import com.huawei.vassistant.phonebase.report.DelayReporter;
import com.huawei.vassistant.phonebase.util.AppUtil;
import com.huawei.vassistant.phonebase.util.DmVaUtils;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.NavigationUtil;
import com.huawei.vassistant.router.Router;

import java.util.List;

/**
 * The router path is the same package name that every intent and close call in this class targets.
 */
@Router(path = "com.tencent.map")
public class TencentMapServiceImpl extends ChinaBaseMapServiceImpl {

    /**
     * Appended as the referer query parameter at the end of every qqmap URI built here.
     */
    private static final String TENCENT_REFERRER = "YOUR_TENCENT_MAP_KEY";

    private static final String TAG = "TencentMapHandle";

    /**
     * Closes the app by package name and reports code 0. Only when drive mode is on does it store
     * needEnterToHome=true in MemoryCache and then call backToDriveMode. The flag is written
     * first, so it is already stored when backToDriveMode runs.
     */
    private void exitTencentNavi() {
        VaLog.d(TAG, "exitNavi");
        DmVaUtils.closeAppByPackageName(AppConfig.getAppContext(), "com.tencent.map");
        handleTts(0, "");
        if (IaUtils.isDriveModeOn()) {
            MemoryCache.put("needEnterToHome", Boolean.TRUE);
            NavigationUtil.backToDriveMode();
        }
    }

    /**
     * Any other value, including null, falls through to drive; for example "5" or null gives
     * "drive".
     */
    private String getNaviType(String trafficType) {
        // 1: 步行
        // 2: 骑车
        // 3、4: 公交
        // 其他: 驾车
        String naviType;
        if ("1".equals(trafficType)) {
            naviType = "walk";
        } else if ("3".equals(trafficType) || "4".equals(trafficType)) {
            naviType = "bus";
        } else if ("2".equals(trafficType)){
            naviType = "bike";
        } else {
            naviType = "drive";
        }
        return naviType;
    }

    private void searchLocationByKeyword(String poiName) {
        VaLog.debug(TAG, "searchLocation,keyname:{}", poiName);
        StringBuilder sBuilder = new StringBuilder();
        // The search is centred on the current location with a radius of 1000. The keyword is
        // URL-encoded.
        sBuilder.append("qqmap://map/search?keyword=")
                .append(Uri.encode(poiName))
                .append("&center=CurrentLocation&radius=1000&referer=")
                .append(TENCENT_REFERRER);
        // isStart is false here, so a successful launch also reports code 0 through handleTts.
        sendIntentToTencentMap(Uri.parse(sBuilder.toString()), false);
    }

    /**
     * Resolves the centre place name with NavigationUtil.getPoiListByKey and uses only the first
     * match as the search centre. If the list is null or empty, it reports code 1 and launches
     * nothing.
     */
    private void searchLocationByCenter(String poiName, String centerPoiName) {
        VaLog.debug(TAG, "searchLocationByCenter");
        String center = centerPoiName;
        List<PoiInfoBean> mPoiListBean = NavigationUtil.getPoiListByKey(center).getPoiInfoBeanList();
        if (mPoiListBean == null || mPoiListBean.isEmpty()) {
            VaLog.debug(TAG, "handleTts fail");
            handleTts(1, "");
            return;
        }
        VaLog.d(TAG, "sendIntent2TencentMap");
        StringBuilder sBuilder = new StringBuilder();
        // The URI matches the keyword search except that CurrentLocation is replaced by the first
        // match's latitude and longitude.
        sBuilder.append("qqmap://map/search?keyword=")
                .append(Uri.encode(poiName))
                .append(buildCenterParam(mPoiListBean.get(0)))
                .append("&radius=1000&referer=")
                .append(TENCENT_REFERRER);
        sendIntentToTencentMap(Uri.parse(sBuilder.toString()), false);
    }

    @Override
    public void alongWayQuery(int searchType) {
        VaLog.d(TAG, "alongWayQuery, locationType : {}", searchType);
        // Like the other control queries in this class, it only logs and reports code 2.
        handleTts(2, "");
    }

    /**
     * Latitude comes first. For example, a latitude of 39.9 and a longitude of 116.4 give
     * "&center=39.9,116.4".
     */
    public final String buildCenterParam(PoiInfoBean info) {
        StringBuilder sBuilder = new StringBuilder("&center=");
        sBuilder.append(info.getLatitude())
                .append(",")
                .append(info.getLongitude());
        return sBuilder.toString();
    }

    /**
     * Names are URL-encoded, but coordinates are appended as they are, latitude first. For
     * example, a start named A at 39.9,116.4 gives "&from=A&fromcoord=39.9,116.4", followed by the
     * matching to and tocoord pair. Both beans must be non-null, and both callers check this
     * before calling.
     */
    public final String buildFromToParams(PoiInfoBean depLocation, PoiInfoBean destination) {
        StringBuilder sBuilder = new StringBuilder("&from=");
        return sBuilder.append(Uri.encode(depLocation.getName()))
                .append("&fromcoord=")
                .append(depLocation.getLatitude())
                .append(",")
                .append(depLocation.getLongitude())
                .append("&to=")
                .append(Uri.encode(destination.getName()))
                .append("&tocoord=")
                .append(destination.getLatitude())
                .append(",")
                .append(destination.getLongitude())
                .toString();
    }

    public final void startRouteQuery(PoiInfoBean depLocation, PoiInfoBean destination, String trafficType) {
        VaLog.d(TAG, "startRouteQuery,trafficType:{}", trafficType);
        if (depLocation == null || destination == null) {
            VaLog.error(TAG, "startRouteQuery null address");
            handleTts(1, "");
            return;
        }
        String naviType = getNaviType(trafficType);
        VaLog.d(TAG, "naviType:{}", naviType);
        StringBuilder sBuilder = new StringBuilder();
        sBuilder.append("qqmap://map/routeplan?type=")
                .append(naviType)
                .append(buildFromToParams(depLocation, destination))
                .append("&referer=")
                .append(TENCENT_REFERRER);
        sendIntentToTencentMap(Uri.parse(sBuilder.toString()), false);
    }

    @Override
    public void exitNavigation() {
        AmsUtil.bringAppToFront(AppConfig.getAppContext(), "com.tencent.map");
        exitTencentNavi();
    }

    /**
     * Every launch in this class goes through here. If the installed version is not supported, it
     * reports code 4 and opens a web search for the app's display name instead of launching.
     * Otherwise it sends an explicit intent with NEW_TASK, which Android requires when
     * startActivity is called from a context that is not an activity, and with CLEAR_TOP.
     */
    public final void sendIntentToTencentMap(Uri uri, boolean isStart) {
        if (!NavigationUtil.isTencentMapVersionSupported()) {
            VaLog.d(TAG, "low version, jump app market");
            handleTts(4, "");
            AppUtil.searchAppFromWeb(AppConfig.getAppContext(), PackageUtil.getApplicationName(AppConfig.getAppContext(), "com.tencent.map"));
            return;
        }
        Intent intent = new Intent();
        intent.setPackage("com.tencent.map");
        intent.setData(uri);
        final int launchFlags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP;
        intent.setFlags(launchFlags);
        try {
            AppConfig.getAppContext().startActivity(intent);
            // Reached only after startActivity returns without throwing, so a failed launch
            // records no delay end.
            DelayReporter.getInstance().reportEnd(DelayReporter.DelayState.OPERATION_APP);
            // Navigation starts pass isStart true, so code 0 is reported only after non-navigation
            // launches.
            if (!isStart) {
                handleTts(0, "");
            }
        } catch (ActivityNotFoundException e) {
            // A missing activity or a denied permission is only logged, and handleTts is not
            // called in either case.
            VaLog.error(TAG, "Failed to start TencentMap: {}", e.getClass());
        } catch (SecurityException e) {
            VaLog.error(TAG, "permission denial");
        }
    }

    @Override
    public void howFarQuery(int locationType) {
        VaLog.d(TAG, "howFarQuery, locationType : {}", locationType);
        handleTts(2, "");
    }

    @Override
    public void howLongQuery(int searchType) {
        VaLog.d(TAG, "howLongQuery, locationType : {}", searchType);
        handleTts(2, "");
    }

    @Override
    public void locationQuery(String keyname, String center) {
        VaLog.debug(TAG, "locationQuery center{} keyname: {}", center, keyname);
        // An empty or null keyname reports code 1. An empty centre searches around the current
        // location. Otherwise the centre name is resolved to coordinates first.
        if (TextUtils.isEmpty(keyname)) {
            VaLog.d(TAG, "keyname is null");
            handleTts(1, "");
            return;
        }
        if (TextUtils.isEmpty(center)) {
            searchLocationByKeyword(keyname);
            return;
        }
        searchLocationByCenter(keyname, center);
    }

    @Override
    public void navigationRoadInfoQuery() {
        VaLog.d(TAG, "navigationRoadInfoQuery");
        handleTts(2, "");
    }

    @Override
    public void operateBroadCastMode(int modeIndex) {
        VaLog.d(TAG, "operateBroadCastMode, type : {}", modeIndex);
        handleTts(2, "");
    }

    @Override
    public void operateFullRoute(int time) {
        VaLog.d(TAG, "operatePreviewMap, type : {}", time);
        handleTts(2, "");
    }

    @Override
    public void operateMapZoom(int modeIndex) {
        VaLog.d(TAG, "operateMapZoom, zoomType : {}", modeIndex);
        handleTts(2, "");
    }

    @Override
    public void operateRadarDetector(int operate) {
        VaLog.d(TAG, "operateRadarDetector, type : {}", operate);
        handleTts(2, "");
    }

    @Override
    public void operateTrafficStatus(int operate) {
        VaLog.d(TAG, "operateTrafficStatus, type : {}", operate);
        handleTts(2, "");
    }

    @Override
    public void operateVolumeAdjust(int type) {
        VaLog.d(TAG, "operateVolumeAdjust, type : {}", type);
        handleTts(2, "");
    }

    @Override
    public boolean preResponse(PreResponseBean preResponseBean) {
        VaLog.d(TAG, "preResponse");
        handleTts(2, "");
        return false;
    }

    @Override
    public void preferenceUpdate(int operate) {
        VaLog.d(TAG, "preferenceUpdate, type : {}", operate);
        handleTts(2, "");
    }

    @Override
    public void redirectQuery(RedirectQueryBean redirectQueryBean) {
        VaLog.d(TAG, "redirectQuery");
        handleTts(2, "");
    }

    @Override
    public void routeQuery(RouteQueryBean routeQueryBean) {
        // The endpoint null checks happen inside startRouteQuery; this method only unpacks the
        // bean.
        startRouteQuery(routeQueryBean.getDepLocation(), routeQueryBean.getDestination(), routeQueryBean.getTrafficType());
    }

    /**
     * startNavi
     *
     * @param navigationToBean dataBean
     */
    @Override
    public void startNavi(NavigationToBean navigationToBean) {
        PoiInfoBean depLocationBean = navigationToBean.getDepLocation();
        PoiInfoBean destination = navigationToBean.getDestination();
        String trafficType = navigationToBean.getTrafficType();
        VaLog.d(TAG, "startNavi,trafficType: {}", trafficType);
        // Unlike startRouteQuery, a missing endpoint here returns without any handleTts report.
        if (depLocationBean == null || destination == null) {
            VaLog.error(TAG, "startNavi null address");
            return;
        }
        // Bus types 3 and 4 open route planning instead of navigation. For example, trafficType
        // "4" produces a routeplan URI with type=bus through startRouteQuery.
        if (TextUtils.equals(trafficType, "3") || TextUtils.equals(trafficType, "4")) {
            VaLog.d(TAG, "need jump to routeQuery");
            startRouteQuery(depLocationBean, destination, trafficType);
            return;
        }
        String naviType = getNaviType(trafficType);
        VaLog.d(TAG, "naviType: {}", naviType);
        StringBuilder sBuilder = new StringBuilder();
        sBuilder.append("qqmap://map/navigation?type=")
                .append(naviType)
                .append(buildFromToParams(depLocationBean, destination))
                .append("&referer=")
                .append(TENCENT_REFERRER);
        // isStart true means no code 0 report follows a successful navigation launch.
        sendIntentToTencentMap(Uri.parse(sBuilder.toString()), true);
    }

    @Override
    public void transpotationQuery(String city, String route, int type) {
        VaLog.d(TAG, "transpotationQuery");
        String poiName ;
        // Type 1 puts 公交 (bus) before the route and type 0 puts 地铁 (subway). For example, type 0
        // with route "1" searches the keyword "地铁 1" within the encoded city region. Any other
        // type reports 11001 and launches nothing.
        if (type == 1) {
            poiName = "公交 " + route;
        } else if (type == 0) {
            poiName = "地铁 " + route;
        } else {
            VaLog.i(TAG, "transpotationQuery,searchType is error :{}", type);
            handleTts(11001, "");
            return;
        }
        VaLog.debug(TAG, "transpotationQuery: region = {} name = {}", city, poiName);
        StringBuilder sBuilder = new StringBuilder();
        sBuilder.append("qqmap://map/search?keyword=")
                .append(Uri.encode(poiName))
                .append("&region=")
                .append(Uri.encode(city))
                .append("&referer=")
                .append(TENCENT_REFERRER);
        sendIntentToTencentMap(Uri.parse(sBuilder.toString()), false);
    }

    @Override
    public void volumeMute(int ctrolType) {
        VaLog.d(TAG, "volumeMute, ctrolType : {}", ctrolType);
        // The mute request is not sent to the app. It is only logged and reported with code 2.
        handleTts(2, "");
    }
}
