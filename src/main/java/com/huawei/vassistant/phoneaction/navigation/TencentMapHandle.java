package com.huawei.vassistant.phoneaction.navigation;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.PackageUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phoneaction.payload.navigation.PoiInfoBean;
import com.huawei.vassistant.phoneaction.payload.navigation.PreResponseBean;
import com.huawei.vassistant.phoneaction.payload.navigation.RedirectQueryBean;
import com.huawei.vassistant.phonebase.report.DelayReporter;
import com.huawei.vassistant.phonebase.util.AppUtil;
import com.huawei.vassistant.phonebase.util.DmVaUtils;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.NavigationUtil;

import java.util.List;

/**
 * 腾讯地图处理类
 */
public class TencentMapHandle implements MapHandleInterface {

    private static final String TAG = "TencentMapHandle";

    /**
     * Base of every search URI; the keyword that follows it is always passed through Uri.encode
     * first.
     */
    private static final String SEARCH_KEY = "qqmap://map/search?keyword=";

    private static final String SEARCH_CENTER = "&center=";

    /**
     * Fixed radius used by both keyword search paths, but not by the transit search, which filters
     * by region instead.
     */
    private static final String RADIUS = "&radius=1000";

    /**
     * Appended as the last fragment of every URI this class builds.
     */
    private static final String TENCENT_KEY = "&referer=YOUR_TENCENT_MAP_KEY";

    private static final String TENCENT_REGION = "&region=";

    private static final String TRANSPORTATION_BUS = "公交 ";

    private static final String TRANSPORTATION_SUBWAY = "地铁 ";

    /**
     * Public and nullable; notifyStatus checks it for null, so with no callback set every status
     * is silently dropped.
     */
    public CallBackContract.ExecuteTtsCallBack executeTtsCallBack;

    @Override
    public void init() {
        VaLog.debug(TAG, "init");
    }

    @Override
    public void destroy() {
        VaLog.debug(TAG, "destroy");
    }

    @Override
    public void setExecuteTtsCallBack(@Nullable CallBackContract.ExecuteTtsCallBack callBack) {
        executeTtsCallBack = callBack;
    }

    @Override
    public void locationQuery(String keyName, String center) {
        VaLog.debug(TAG, "locationQuery center{} keyname: {}", center, keyName);
        // An empty or null keyword reports status 1 and launches nothing.
        if (TextUtils.isEmpty(keyName)) {
            VaLog.info(TAG, "keyname is null");
            notifyStatus(1, "");
            return;
        }
        // Without a center the search runs around "CurrentLocation"; with one, the center text is
        // first resolved to coordinates through a POI lookup.
        if (TextUtils.isEmpty(center)) {
            searchByKeyword(keyName);
        } else {
            searchLocationByCenter(keyName, center);
        }
    }

    @Override
    public void transpotationQuery(String region, String name, int sceneType) {
        VaLog.info(TAG, "transpotationQuery");
        // sceneType 1 maps to bus and 0 to subway; any other value reports status 5 and returns
        // before a URI is built.
        if (sceneType == 1) {
            name = TRANSPORTATION_BUS + name;
        } else if (sceneType == 0) {
            name = TRANSPORTATION_SUBWAY + name;
        } else {
            VaLog.e(TAG, "transpotationQuery,searchType is error :" + sceneType);
            notifyStatus(5, "");
            return;
        }
        VaLog.debug(TAG, "transpotationQuery: region = {} name = {}", region, name);
        // Both the prefixed name and the region are encoded so that spaces and Chinese text
        // survive as query values.
        Uri uriContent = Uri.parse(SEARCH_KEY + Uri.encode(name) + TENCENT_REGION + Uri.encode(region) + TENCENT_KEY);
        launchTencentMap(uriContent, false);
    }

    @Override
    public void routeQuery(PoiInfoBean away, PoiInfoBean destination, String naviType,
        int sceneType) {
        VaLog.info(TAG, "startRouteQuery,trafficType:" + naviType);
        // A missing endpoint reports status 1 here, before any URI is built.
        if (away == null || destination == null) {
            VaLog.error(TAG, "startRouteQuery null address");
            notifyStatus(1, "");
            return;
        }
        String trafficType = getNaviType(naviType);
        VaLog.info(TAG, "naviType: " + trafficType);

        Uri uriContent = Uri.parse("qqmap://map/routeplan?type=" + trafficType
            + buildRouteParams(away, destination) + TENCENT_KEY);
        launchTencentMap(uriContent, false);
    }

    @Override
    public void navigationRoadInfoQuery() {
        // This and the other handlers below that only log report status 2 and send nothing to the
        // map app.
        VaLog.info(TAG, "navigationRoadInfoQuery");
        notifyStatus(2, "");
    }

    @Override
    public boolean preResponse(PreResponseBean response) {
        VaLog.info(TAG, "preResponse");
        notifyStatus(2, "");
        // Always returns false, after reporting status 2.
        return false;
    }

    @Override
    public void preferenceUpdate(int navRouteType) {
        VaLog.info(TAG, "preferenceUpdate, type : " + navRouteType);
        notifyStatus(2, "");
    }

    @Override
    public void operateBroadCastMode(int type) {
        VaLog.info(TAG, "operateBroadCastMode, type : " + type);
        notifyStatus(2, "");
    }

    @Override
    public void operateVolumeAdjust(int type) {
        VaLog.info(TAG, "operateVolumeAdjust, type : " + type);
        notifyStatus(2, "");
    }

    @Override
    public void operateTrafficStatus(int type) {
        VaLog.info(TAG, "operateTrafficStatus, type : " + type);
        notifyStatus(2, "");
    }

    @Override
    public void operateFullRoute(int type) {
        VaLog.info(TAG, "operatePreviewMap, type : " + type);
        notifyStatus(2, "");
    }

    @Override
    public void operateRadarDetector(int type) {
        VaLog.info(TAG, "operateRadarDetector, type : " + type);
        notifyStatus(2, "");
    }

    @Override
    public void exitNavigation() {
        // Brings Tencent Map to the front before closeNavi closes it by package name.
        DmVaUtils.pushAppToFront(AppConfig.getAppContext(), "com.tencent.map");
        closeNavi();
    }

    @Override
    public void volumeMute(int muteType) {
        VaLog.info(TAG, "volumeMute, ctrolType : " + muteType);
        notifyStatus(2, "");
    }

    @Override
    public void howLongQuery(int searchType) {
        VaLog.info(TAG, "howLongQuery, locationType : " + searchType);
        notifyStatus(2, "");
    }

    @Override
    public void howFarQuery(int searchType) {
        VaLog.info(TAG, "howFarQuery, locationType : " + searchType);
        notifyStatus(2, "");
    }

    @Override
    public void alongWayQuery(int searchType) {
        VaLog.info(TAG, "alongWayQuery, locationType : " + searchType);
        notifyStatus(2, "");
    }

    @Override
    public void startNavi(PoiInfoBean away, PoiInfoBean destination,
        List<PoiInfoBean> viaPoiInfoBeanList, String naviType) {
        VaLog.info(TAG, "startNavi,trafficType:" + naviType);
        // Unlike in routeQuery, a missing endpoint here returns without calling notifyStatus.
        if (away == null || destination == null) {
            VaLog.error(TAG, "startNavi null address");
            return;
        }
        // getNaviType maps both "3" and "4" to "bus", so these requests open route planning
        // instead of navigation; routeQuery does not read the sceneType 0 passed here.
        if (TextUtils.equals(naviType, "3") || TextUtils.equals(naviType, "4")) {
            VaLog.info(TAG, "need jump to routeQuery");
            routeQuery(away, destination, naviType, 0);
            return;
        }
        String trafficType = getNaviType(naviType);
        VaLog.info(TAG, "naviType: " + trafficType);
        Uri uriContent =
            Uri.parse("qqmap://map/navigation?type=" + trafficType + buildRouteParams(away,
                destination) + TENCENT_KEY);
        // Because audioFeedback is true, a successful launch from here sends no status to the
        // callback.
        launchTencentMap(uriContent, true);
    }

    @Override
    public void redirectQuery(RedirectQueryBean naviType) {
        VaLog.info(TAG, "redirectQuery");
        notifyStatus(2, "");
    }

    @Override
    public void operateMapZoom(int mapZoomType) {
        VaLog.info(TAG, "operateMapZoom, zoomType : " + mapZoomType);
        notifyStatus(2, "");
    }

    // 拼接路线信息
    public final String buildRouteParams(PoiInfoBean away, PoiInfoBean destination) {
        // Latitude comes before longitude in each coord pair, for example
        // "&from=A&fromcoord=39.9,116.4". Names are URI-encoded.
        String fromInfo = "&from=" + Uri.encode(away.getName()) + "&fromcoord=" + away.getLatitude()
            + "," + away.getLongitude();
        String toInfo = "&to=" + Uri.encode(destination.getName()) + "&tocoord=" + destination.getLatitude()
            + "," + destination.getLongitude();
        // Both callers reject null endpoints before calling, since away.getName() would otherwise
        // throw NullPointerException.
        return fromInfo + toInfo;
    }

    // 计算导航类型
    public final String getNaviType(String naviType) {
        String trafficType;
        // "1" gives walk, "2" gives bike, and "3" or "4" give bus; anything else, including null,
        // falls through to "drive".
        if ("1".equals(naviType)) {
            trafficType = "walk";
        } else if ("3".equals(naviType) || "4".equals(naviType)) {
            trafficType = "bus";
        } else if ("2".equals(naviType)) {
            trafficType = "bike";
        } else {
            trafficType = "drive";
        }
        return trafficType;
    }

    public final void searchByKeyword(String keyName) {
        VaLog.debug(TAG, "searchLocation,keyname:{}", keyName);
        // The center is sent as the literal text "CurrentLocation" rather than as coordinates.
        Uri uriContent = Uri.parse(SEARCH_KEY + Uri.encode(keyName) + SEARCH_CENTER + "CurrentLocation" + RADIUS
            + TENCENT_KEY);
        launchTencentMap(uriContent, false);
    }

    public final void searchLocationByCenter(String keyName, String center) {
        VaLog.debug(TAG, "searchLocationByCenter");
        // Only the first POI returned for the center text is used for its coordinates.
        List<PoiInfoBean> poiInfoBeanList =
            MapCommManager.getInstance().queryPoiListByKey(center).getPoiInfoBeanList();
        // If the center matches no POI, status 1 is reported and nothing is launched.
        if (poiInfoBeanList == null || poiInfoBeanList.isEmpty()) {
            VaLog.debug(TAG, "searchLocationByCenter");
            notifyStatus(1, "");
            return;
        }
        VaLog.info(TAG, "searchLocationByCenter");
        // Builds SEARCH_KEY + keyword + "&center=lat,lon" + RADIUS + TENCENT_KEY.
        StringBuilder uriString = new StringBuilder(SEARCH_KEY);
        uriString.append(Uri.encode(keyName));
        uriString.append(buildCenterParam(poiInfoBeanList.get(0)));
        uriString.append(RADIUS);
        uriString.append(TENCENT_KEY);
        Uri uriContent = Uri.parse(uriString.toString());
        launchTencentMap(uriContent, false);
    }

    public final String buildCenterParam(PoiInfoBean poiInfoBean) {
        // Latitude comes first, as in buildRouteParams: latitude 31.2 and longitude 121.5 give
        // "&center=31.2,121.5".
        return SEARCH_CENTER + poiInfoBean.getLatitude() + "," + poiInfoBean.getLongitude();
    }

    public final void launchTencentMap(Uri uriContent, boolean audioFeedback) {
        // When this check fails, the URI is dropped, status 4 is reported, and the app-market
        // entry for Tencent Map is opened instead.
        if (!NavigationUtil.h()) {
            VaLog.info(TAG, "low version, jump app market");
            // 版本号不够，走端侧兜底
            notifyStatus(4, "");
            // 拉起应用市场
            AppUtil.c(AppConfig.getAppContext(),
                PackageUtil.getAppMarketInfo(AppConfig.getAppContext(), "com.tencent.map"));
            return;
        }
        Intent intent = new Intent();
        // Pinning the package makes only Tencent Map receive the qqmap URI, not any other app
        // handling that scheme.
        intent.setPackage("com.tencent.map");
        intent.setData(uriContent);
        // FLAG_ACTIVITY_NEW_TASK is required because startActivity is called on the application
        // context rather than on an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        try {
            AppConfig.getAppContext().startActivity(intent);
            // The delay report runs only after startActivity returns without throwing.
            DelayReporter.b().d(DelayReporter.DelayState.OPERATION_APP);
            // Status 0 is sent only when audioFeedback is false; startNavi passes true, so its
            // launches send no status.
            if (!audioFeedback) {
                notifyStatus(0, "");
            }
        } catch (ActivityNotFoundException exception) {
            // Both failures are only logged, and no status is sent to the callback.
            VaLog.error(TAG, "Failed to start TencentMap: " + exception.getClass());
        } catch (SecurityException exception) {
            VaLog.error(TAG, "permission denial");
        }
    }

    // 关闭导航
    public final void closeNavi() {
        VaLog.info(TAG, "exitNavi");
        DmVaUtils.closeAppByPackageName(AppConfig.getAppContext(), "com.tencent.map");
        // Status 0 is sent right after the close call, without checking its result.
        notifyStatus(0, "");
        if (IaUtils.B()) {
            // The flag is put into MemoryCache before NavigationUtil.a() is called, so it is
            // already set when that call runs.
            MemoryCache.put("needEnterToHome", true);
            NavigationUtil.a();
        }
    }

    public final void notifyStatus(int status, String msg) {
        // Every caller in this class passes an empty message, so only the status code varies.
        if (executeTtsCallBack != null) {
            executeTtsCallBack.executeStatus(status, msg);
        }
    }
}
