/*
 * Looks up the RN resource base URL through GrsManager and builds a UserCenterServerRequest bound
 * to it, keeping both in static fields. getInstance creates the singleton and calls
 * refreshServerRequest while the URL is still empty. isNetReady reports whether a URL was
 * obtained, and getUserCenterServerRequest returns the last service built.
 */
package com.huawei.rnsdk.net;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.huawei.rnsdk.grs.GrsManager;
import com.huawei.rnsdk.util.Logger;

public class RNSDKHubNetHandler {
    private static final String TAG = "RNSDKHubNetHandler";

    private static RNSDKHubNetHandler sRNSDKHubNetHandler;

    private static final int GRS_PER_WAIT_TIME = 200;

    private static final int GRS_RETRY_COUNT = 3;

    /**
     * Stays empty until a GRS lookup succeeds; isNetReady and getInstance both test it.
     */
    private static String sBaseUrl = "";

    private static UserCenterServerRequest sUserCenterServer;

    public static synchronized RNSDKHubNetHandler getInstance(Context context) {
        if (sRNSDKHubNetHandler == null) {
            sRNSDKHubNetHandler = new RNSDKHubNetHandler();
        }

        if (TextUtils.isEmpty(sBaseUrl)) {
            refreshServerRequest(context);
        }
        return sRNSDKHubNetHandler;
    }

    public static boolean isNetReady() {
        return !TextUtils.isEmpty(sBaseUrl);
    }

    /**
     * Tries the lookup up to three times. Off the main thread it sleeps 200 ms after each empty
     * result, so three misses cost about 600 ms; on the main thread the retries run back to back.
     * The service is rebuilt afterwards whether or not a URL was found. An interruption during the
     * sleep falls into the catch and skips the rebuild.
     */
    public static void refreshServerRequest(Context context) {
        try {
            for (int i = 0; i < GRS_RETRY_COUNT; i++) {
                sBaseUrl = GrsManager.getInstance().getRNResourceUrl(context);
                if (!TextUtils.isEmpty(sBaseUrl)) {
                    break;
                } else {
                    Logger.e(TAG, "base url is empty");
                }
                if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
                    // 非主线程，200毫秒后重试
                    Thread.sleep(GRS_PER_WAIT_TIME);
                }
            }
            updateUserCenterSeverRequest(context);
        } catch (Exception e) {
            Logger.e(TAG, "refresh retrofit error");
        }
    }

    private static void updateUserCenterSeverRequest(Context context) {
        if (TextUtils.isEmpty(sBaseUrl)) {
            Logger.w(TAG, "updateUserCenterSeverRequest baseUrl is empty");
            // Turns a null lookup result into an empty string, so later isEmpty checks and the log
            // see the same value.
            sBaseUrl = "";
        }

        String finalUrl = sBaseUrl;
        Logger.i(TAG, "updateUserCenterSeverRequest finalUrl: " + finalUrl);

        RestClientWrapper retrofit;
        try {
            retrofit = BaseNetManager.restBuilder(context, true);
            // If building throws, the exception is logged and sUserCenterServer keeps its previous
            // value, which may be null.
            sUserCenterServer = retrofit.baseUrl(finalUrl).create(UserCenterServerRequest.class);
        } catch (Exception e) {
            Logger.e(TAG, "Exception " + e.getMessage());
        }
    }

    public UserCenterServerRequest getUserCenterServerRequest() {
        return sUserCenterServer;
    }
}
