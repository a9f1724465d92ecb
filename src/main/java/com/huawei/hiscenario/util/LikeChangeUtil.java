package com.huawei.hiscenario.util;

import com.huawei.hiscenario.LikeClickListener;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.service.common.hianalytics.BiUtils;
import com.huawei.hiscenario.service.network.NetResultCallback;
import com.huawei.hiscenario.network.service.NetworkService;
import com.huawei.hms.network.httpclient.Response;

public class LikeChangeUtil {
    /**
     * Only "like" operations are reported. Unlike results produce no analytics event. str is the
     * response code and str2 is "succ" or "fail".
     */
    private static void biOperLogClick(String str, String str2, String str3, long j, String str4) {
        if ("like".equals(str3)) {
            BiUtils.getHiScenarioClick("click_coolplay_like_scenario", "page_discover_coolplay_scenario", BiUtils.getTraceId(), BiUtils.getContentCoolPlayJson(String.valueOf(j), str4), str2, str, "");
        }
    }

    /**
     * z true sends "like" and z false sends "unlike". The return is always !z, whatever the
     * request outcome. A resource id of -1 skips the request but still returns.
     */
    public static boolean likeStatusChange(long j, String str, long j2, boolean z, LikeClickListener likeClickListener) {
        if (z) {
            if (j != -1) {
                requestForUserOperation(j, str, j2, "like", likeClickListener);
            }
            return false;
        }
        if (j != -1) {
            requestForUserOperation(j, str, j2, "unlike", likeClickListener);
        }
        return true;
    }

    /**
     * The listener is told only on an OK response, and the UI like state toggles then.
     */
    private static void requestForUserOperation(long resourceId, String title, long j2, String operType, LikeClickListener likeClickListener) {
        NetworkService.proxy().userOperation(resourceId, j2, operType).enqueue(new NetResultCallback<Void>() {
            @Override
            public void onNetResponse(Response<Void> response) {
                if (response.isOK()) {
                    FastLogger.info("the likes is Ok!");
                    likeClickListener.onLikeStatusChanged();
                    LikeChangeUtil.biOperLogClick(String.valueOf(response.getCode()), "succ", operType, resourceId, title);
                    return;
                }
                FastLogger.info("the response is not Ok, responseCode = {}", Integer.valueOf(response.getCode()));
                LikeChangeUtil.biOperLogClick(String.valueOf(response.getCode()), "fail", operType, resourceId, title);
            }

            @Override
            public void onFailure(Throwable th) {
                FastLogger.info("the result is error, and please try it again!");
                // "-1" marks a failure with no HTTP response code.
                LikeChangeUtil.biOperLogClick("-1", "fail", operType, resourceId, title);
            }
        });
    }
}
