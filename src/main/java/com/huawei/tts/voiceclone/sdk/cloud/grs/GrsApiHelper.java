/*
 * Thin static wrappers over the HMS GrsApi: one-time init with an app name, a blocking URL query,
 * and forced expiry of cached GRS results.
 */
package com.huawei.tts.voiceclone.sdk.cloud.grs;

import android.content.Context;

import com.huawei.hms.framework.network.grs.GrsApi;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;

public class GrsApiHelper {
    public static final String TAG = "GrsApiHelper";

    public static void grsClear() {
        GrsApi.forceExpire();
    }

    public static void grsInit(Context context, String appName) {
        GrsBaseInfo grsBaseInfo = new GrsBaseInfo();
        grsBaseInfo.setAppName(appName);
        GrsApi.grsSdkInit(context, grsBaseInfo);
    }

    public static String grsSyncQueryUrl(String serviceName, String path) {
        return GrsApi.synGetGrsUrl(serviceName, path);
    }
}
