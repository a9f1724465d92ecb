/*
 * Turns an incoming link carrying poiname, lat and lon into a marker view intent for whichever of
 * two supported map apps NavigationUtil chooses. If neither is chosen, it uses an app-store search
 * for map apps instead. It starts the result at once and closes, so it never shows a screen of its
 * own.
 */
package com.huawei.vassistant.ui.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.SuperLinkUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.AppUtil;
import com.huawei.vassistant.phonebase.util.NavigationUtil;
import com.huawei.vassistant.platform.ui.common.base.BaseActivity;
import com.huawei.vassistant.voiceui.R;

import java.util.ArrayList;
import java.util.Arrays;

public class MapRedirectActivity extends BaseActivity {

    /**
     * Baidu Map is listed before Amap as the preference passed to getNavigateApp. Query values are
     * URI-encoded before going into the target URI; for example, lat 39.9 and lon 116.4 give Baidu
     * "location=39.9,116.4" in the gcj02 frame.
     */
    public final Intent buildNavigationIntent(Intent srcIntent) {
        ArrayList<String> sortedMap = new ArrayList<>(
            Arrays.asList("com.baidu.BaiduMap", "com.autonavi.minimap"));
        String navigateApp = NavigationUtil.getNavigateApp(sortedMap);
        Uri intentUri = srcIntent.getData();
        String poiName = Uri.encode(SuperLinkUtil.getQueryParamSafe(intentUri, "poiname"));
        String lat = Uri.encode(SuperLinkUtil.getQueryParamSafe(intentUri, "lat"));
        String lon = Uri.encode(SuperLinkUtil.getQueryParamSafe(intentUri, "lon"));
        String navigationUri;
        Intent navigationIntent = new Intent();
        // The two formats differ. One takes poiname, lat and lon as separate parameters. The other
        // takes lat and lon as a single location pair plus the name as title, so poiname "a b"
        // becomes title=a%20b.
        if ("com.autonavi.minimap".equals(navigateApp)) {
            navigationUri = String.format("androidamap://viewMap?"
                + "sourceApplication=com.huawei.vassistant&poiname=%s&lat=%s&lon=%s&dev=0",
                poiName, lat, lon);
        } else if ("com.baidu.BaiduMap".equals(navigateApp)) {
            navigationUri = String.format("baidumap://map/marker?"
                + "location=%s,%s&title=%s&src=com.huawei.vassistant&coord_type=gcj02",
                lat, lon, poiName);
        } else {
            VaLog.info("MapRedirectActivity", "unSupport map packageName");
            // The fallback search intent is returned as built, without the setData and setPackage
            // steps below.
            return AppUtil.buildAppSearchIntent(getString(R.string.market_search_map));
        }
        navigationIntent.setData(Uri.parse(navigationUri));
        // Setting the package limits the view URI to the chosen map app.
        navigationIntent.setPackage(navigateApp);
        return navigationIntent;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intentNavigation = buildNavigationIntent(getIntent());
        // Started from the application context. finish follows straight away, whatever intent was
        // built.
        AmsUtil.startActivitySafely(AppConfig.getAppContext(), intentNavigation);
        finish();
    }
}
