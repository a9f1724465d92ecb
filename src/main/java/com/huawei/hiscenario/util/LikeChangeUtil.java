package com.huawei.hiscenario.util;

import com.huawei.hiscenario.LikeClickListener;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.service.common.hianalytics.BiUtils;
import com.huawei.hiscenario.service.network.NetResultCallback;
import com.huawei.hiscenario.network.service.NetworkService;
import com.huawei.hms.network.httpclient.Response;

public class LikeChangeUtil {
    /**
     * Only "like" operations are reported. Unlike results produce no analytics event. code is the
     * response code and result is "succ" or "fail".
     */
    private static void biOperLogClick(String code, String result, String operType, long resourceId, String title) {
        if ("like".equals(operType)) {
            BiUtils.getHiScenarioClick("click_coolplay_like_scenario", "page_discover_coolplay_scenario", BiUtils.getTraceId(), BiUtils.getContentCoolPlayJson(String.valueOf(resourceId), title), result, code, "");
        }
    }

    /**
     * like true sends "like" and like false sends "unlike". The return is always !like, whatever
     * the request outcome. A resource id of -1 skips the request but still returns.
     */
    public static boolean likeStatusChange(long resourceId, String title, long tabId, boolean like, LikeClickListener likeClickListener) {
        if (like) {
            if (resourceId != -1) {
                requestForUserOperation(resourceId, title, tabId, "like", likeClickListener);
            }
            return false;
        }
        if (resourceId != -1) {
            requestForUserOperation(resourceId, title, tabId, "unlike", likeClickListener);
        }
        return true;
    }

    /**
     * The listener is told only on an OK response, and the UI like state toggles then.
     */
    private static void requestForUserOperation(long resourceId, String title, long tabId, String operType, LikeClickListener likeClickListener) {
        NetworkService.proxy().userOperation(resourceId, tabId, operType).enqueue(new NetResultCallback<Void>() {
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
