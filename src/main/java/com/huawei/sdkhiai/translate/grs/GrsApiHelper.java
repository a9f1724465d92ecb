package com.huawei.sdkhiai.translate.grs;

import android.content.Context;

import com.huawei.hms.framework.network.grs.GrsApi;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;

/**
 * 主要是对GrsApi中部分接口进行的封装
 */
public class GrsApiHelper {

    private static final String TAG = "GrsApiHelper";

    /**
     * 强制清理本地缓存的GRS相关信息.
     */
    public static void grsClear() {
        GrsApi.forceExpire();
    }

    /**
     * 初始化GRS API.
     *
     * @param context 应用上下文
     * @param appName 应用名
     */
    public static void grsInit(final Context context, final String appName) {
        // Only the app name is set on the base info before it is passed to GrsApi.grsSdkInit.
        GrsBaseInfo grsBaseInfo = new GrsBaseInfo();
        grsBaseInfo.setAppName(appName);
        GrsApi.grsSdkInit(context, grsBaseInfo);
    }

    /**
     * 同步查询方法.
     *
     * @param serverName API key from grs
     * @param country    param, country where the application is used
     *
     * @return the url from grs
     */
    public static String grsSyncQueryUrl(final String serverName, final String country) {
        // Returns whatever GrsApi.synGetGrsUrl yields for the service key and country, with no
        // checks of its own.
        return GrsApi.synGetGrsUrl(serverName, country);
    }

    /**
     * Static helpers only; the private constructor prevents instances.
     */
    private GrsApiHelper() {
    }
}
