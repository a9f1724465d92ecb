package com.huawei.hiscenario;

import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.network.service.NetworkService;
import com.huawei.hiscenario.service.common.hianalytics.BiUtils;
import com.huawei.hiscenario.service.network.NetResultCallback;
import com.huawei.hms.network.httpclient.Response;

/**
 * Sends a like or unlike of a discovery scene to the cloud; the page changes its like state only
 * when the cloud accepted it. Likes are reported to analytics.
 */
public final class LikeReporter {
    private LikeReporter() {
    }

    public static void reportLike(long resourceId, String title, long tabId, boolean like, PageCallback callback) {
        String operType = like ? "like" : "unlike";
        NetworkService.proxy().userOperation(resourceId, tabId, operType).enqueue(new NetResultCallback<Void>() {
            @Override
            public void onNetResponse(Response<Void> response) {
                boolean isOk = response.isOK();
                if (isOk) {
                    callback.onLikeChanged();
                } else {
                    FastLogger.info("like request not ok, responseCode = {}", response.getCode());
                }
                report(operType, String.valueOf(response.getCode()), isOk ? "succ" : "fail", resourceId, title);
            }

            @Override
            public void onFailure(Throwable throwable) {
                FastLogger.info("like request failed");
                report(operType, "-1", "fail", resourceId, title);
            }
        });
    }

    private static void report(String operType, String code, String result, long resourceId, String title) {
        if ("like".equals(operType)) {
            BiUtils.getHiScenarioClick("click_coolplay_like_scenario", "page_discover_coolplay_scenario",
                BiUtils.getTraceId(), BiUtils.getContentCoolPlayJson(String.valueOf(resourceId), title), result, code, "");
        }
    }
}
