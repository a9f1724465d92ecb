package com.huawei.hiscenario;

import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.service.network.NetResultCallback;
import com.huawei.hms.network.httpclient.Response;
import com.huawei.wisescenario.ugc.bean.CommonResp;

/**
 * The answer to a like or unlike of a post. The post list already shows the new state, so the
 * answer is only logged.
 */
public class LikeCallback extends NetResultCallback<CommonResp> {
    public final String scenarioName;
    public final int pageType;
    public final int position;
    public final String postId;

    public LikeCallback(String scenarioName, int pageType, int position, String postId) {
        this.scenarioName = scenarioName;
        this.pageType = pageType;
        this.position = position;
        this.postId = postId;
    }

    @Override
    public void onNetResponse(Response<CommonResp> response) {
        if (response.isOK()) {
            FastLogger.info("ugc like of post {} ({}) done, page {} position {}", postId, scenarioName, pageType, position);
        } else {
            FastLogger.error("ugc like of post {} failed, code={}", postId, response.getCode());
        }
    }

    @Override
    public void onFailure(Throwable throwable) {
        FastLogger.error("ugc like of post {} failed", postId);
    }
}
