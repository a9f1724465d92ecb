/*
 * Builds and sends one analytics event about an account authentication request. reportHmsResult
 * reads the login state from the HmsService obtained through VoiceRouter, maps the request
 * outcome, reads the current network type and checks whether a valid cached account exists. It
 * then adds the caller's error message, request type, cost time and consecutive failure count, and
 * passes the map to Reporter under INVOKE_HMS.
 */
package com.huawei.vassistant.commonservice.api.hms;

import com.huawei.vassistant.base.report.Reporter;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.util.VaNetWorkUtil;
import com.huawei.vassistant.commonservice.util.AccountUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * AccountReport
 *
 */
public class AccountReport {
    private static final int ACCOUNT_LOGIN = 0;
    private static final int ACCOUNT_NO_LOGIN = 1;
    private static final int HAS_CACHE = 1;
    private static final int HAS_NO_CACHE = 0;
    private static final int INVOKE_HMS = 50001;
    private static final int REQUEST_FAIL = 2;
    // 请求结果，0：成功；1：请求超时；2：失败。
    private static final int REQUEST_SUCCESS = 0;
    private static final int REQUEST_TIMEOUT = 1;

    /**
     * The class has only static members, so no instance is ever created.
     */
    private AccountReport() {
    }

    /**
     * Returns "offline" when no network is available. Otherwise it returns "mobile" if cellular is
     * connected and "wifi" for any other connection.
     */
    private static String getNetWorkState() {
        if (!VaNetWorkUtil.queryNetworkAvailable()) {
            return "offline";
        } else {
            return VaNetWorkUtil.isCellularConnected() ? "mobile" : "wifi";
        }
    }
    /**
     * 鉴权结果上报
     * @param isRequestSuccess 请求是否成功
     */
    public static void reportHmsResult(boolean isRequestSuccess, String errorMsg, String requestType,
        long costTime, int continuousFailedCount) {
        final Map<String, Object> map = new HashMap<>();
        map.put("isLogin",
            VoiceRouter.createService(HmsService.class).isLogin() ? ACCOUNT_LOGIN : ACCOUNT_NO_LOGIN);
        // Maps the boolean to REQUEST_SUCCESS (0) or REQUEST_FAIL (2).
        map.put("requestResult", isRequestSuccess ? REQUEST_SUCCESS : REQUEST_FAIL);
        map.put("networkState", getNetWorkState());
        map.put("hasCache", AccountUtil.isAccountValid() ? HAS_CACHE : HAS_NO_CACHE);
        map.put("errorMsg", errorMsg);
        map.put("requestType", requestType);
        map.put("costTime", costTime);
        map.put("continuousFailedCount", continuousFailedCount);
        Reporter.reportWithMap(1, true, INVOKE_HMS, map);
    }

}
